/*
 * Shows a static VIP-features screen: it inflates the layout and looks up the features list and
 * the suggestion card, with no listeners and no requests.
 */
package com.quavazo.activity;

import android.os.Bundle;
import android.widget.LinearLayout;

import androidx.annotation.Nullable;
import androidx.cardview.widget.CardView;

import com.quavazo.R;

public class VipFeatureActivity extends BaseActivity {
    public LinearLayout mLlFeatures;
    public CardView mCvSuggestion;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initView();
    }

    @Override
    public int getContentViewId() {
        return R.layout.activity_view_all_feature;
    }

    /**
     * The views are only looked up; nothing is bound to them here.
     */
    private void initView() {
        mLlFeatures = (LinearLayout) findViewById(R.id.ll_vip_features);
        mCvSuggestion = (CardView) findViewById(R.id.cv_suggestion);
    }

    private void initData() {
    }

    /**
     * This screen sends no requests, so there is no reply to handle.
     */
    @Override
    public void onNetResponse(int command, String response) {

    }
}
