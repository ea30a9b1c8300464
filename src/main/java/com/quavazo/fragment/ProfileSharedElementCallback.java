/*
 * Maps the first shared-element name to the view with id iv_perfect_info inside child 1 of the
 * given fragment's photo grid, reading the grid through the fragment's public field, for use as a
 * shared-element callback.
 */
package com.quavazo.fragment;

import androidx.core.app.SharedElementCallback;

import android.view.View;

import com.quavazo.R;

import java.util.List;
import java.util.Map;

public class ProfileSharedElementCallback extends SharedElementCallback {

    public final MyProfileFragment fragment;

    public ProfileSharedElementCallback(MyProfileFragment fragment) {
        super();
        this.fragment = fragment;
    }

    @Override
    public void onMapSharedElements(List<String> names, Map<String, View> sharedElements) {
        View view = fragment.mGlMyPhotos.getChildAt(1);
        View roundedImageView = view.findViewById(R.id.iv_perfect_info);
        String photo = names.get(0);
        sharedElements.put(photo, roundedImageView);
    }

}
