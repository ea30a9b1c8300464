package com.google.android.gms.internal.base;

import a.g.i_2;

import android.graphics.drawable.Drawable;

/**
 * Keys are typed Object and values Drawable; the no-argument constructor always passes 10 to the
 * superclass.
 */
public final class zak
  extends i_2<Object, Drawable>
{
  public zak()
  {
    super(10);
  }
}
