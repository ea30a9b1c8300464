package com.quavazo.adapter;

import android.content.Context;
import android.widget.ArrayAdapter;

import androidx.annotation.NonNull;

/**
 * Passes the context, row layout and text view id straight to a raw, untyped ArrayAdapter.
 */
public class ImageNumberAdapter extends ArrayAdapter {

    public ImageNumberAdapter(@NonNull Context context, int resource, int textViewResourceId) {
        super(context, resource, textViewResourceId);
    }
}
