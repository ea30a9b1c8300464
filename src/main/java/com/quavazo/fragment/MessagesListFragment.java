/*
 * Inflates fragment_matches_list as its view and does nothing else. It sends no requests, so its
 * callbacks do no work of their own.
 */
package com.quavazo.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.quavazo.R;

public class MessagesListFragment extends BaseFragment {

    public View mRootView;


    /**
     * Left empty because this fragment never issues a request.
     */
    @Override
    public void onNetResponse(int requestTag, String json) {

    }


    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        mRootView = inflater.inflate(R.layout.fragment_matches_list, container, false);

        return mRootView;
    }

}
