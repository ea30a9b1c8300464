/*
 * Draws a freshly loaded avatar bitmap as a circular drawable on whichever view the image loader
 * wrapped. Every bitmap is shown the same way, whatever the loadedFrom source.
 */
package com.quavazo.view;

import android.graphics.Bitmap;
import android.view.View;

import androidx.core.graphics.drawable.RoundedBitmapDrawable;
import androidx.core.graphics.drawable.RoundedBitmapDrawableFactory;

import io.rong.imageloader.core.assist.LoadedFrom;
import io.rong.imageloader.core.display.BitmapDisplayer;
import io.rong.imageloader.core.imageaware.ImageAware;

/**
 * Shows a loaded avatar as a circle.
 */
public class CircleBitmapDisplayerSelf implements BitmapDisplayer {
    @Override
    public void display(Bitmap bitmap, ImageAware imageAware, LoadedFrom loadedFrom) {
        // The wrapped view can be null, in which case no Resources are passed and the drawable is
        // still created from the bitmap alone.
        View view = imageAware.getWrappedView();
        RoundedBitmapDrawable drawable = RoundedBitmapDrawableFactory.create(
                view != null ? view.getResources() : null, bitmap);
        // Circular mode sets the corner radius to half the bitmap's smaller side, so a non-square
        // avatar shows as a centred circle.
        drawable.setCircular(true);
        imageAware.setImageDrawable(drawable);
    }
}
