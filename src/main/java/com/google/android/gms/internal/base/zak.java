/*
 * LruCache of Drawables keyed by any Object; sizeOf is not overridden, so each entry counts as one
 * and at most ten are kept.
 */
package com.google.android.gms.internal.base;

import androidx.collection.LruCache;

import android.graphics.drawable.Drawable;

public final class zak
  extends LruCache<Object, Drawable>
{
  public zak()
  {
    super(10);
  }
}
