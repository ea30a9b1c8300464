/*
 * Shows the answer to one FAQ entry, chosen by the faqPosition extra, and sets the title and body
 * text from string resources. Only the first entry also shows an underlined rate link, which calls
 * CommonUtils.openPlaystore. The contact link opens the feedback screen.
 */
package com.quavazo.activity;

import android.content.Intent;
import android.graphics.Paint;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.quavazo.R;
import com.quavazo.common.CommonUtils;

public class FAQDetailsActivity extends BaseActivity implements View.OnClickListener {

    public TextView mTvTitle, mTvContactUs, mTvRateUs, mTvFaqInfo, mTvFaqNote;
    public LinearLayout mLlFaqInfo;
    public ImageView mIvFaqNotice;
    public ImageView mIvBack;

    @Override
    public int getContentViewId() {
        return R.layout.activity_faq_details;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initView();
        initData();
    }

    private void initView() {
        mIvBack = (ImageView) findViewById(R.id.iv_back);
        mIvBack.setOnClickListener(this);
        mTvTitle = (TextView) findViewById(R.id.tv_title);
        mLlFaqInfo = (LinearLayout) findViewById(R.id.ll_faq_info);
        mTvFaqNote = (TextView) findViewById(R.id.tv_faq_note);
        mIvFaqNotice = (ImageView) findViewById(R.id.iv_faq_notice);
        mTvContactUs = (TextView) findViewById(R.id.tv_contact_us);
        mTvContactUs.setOnClickListener(this);
        mTvFaqInfo = (TextView) findViewById(R.id.tv_faq_info);
        mTvRateUs = (TextView) findViewById(R.id.tv_rate_us);
    }

    private void initData() {
        // A missing extra defaults to 0, the first entry. Positions 0 to 3 match the four entries
        // left in FAQActivity's list after the subscription entry is removed. Any other value
        // leaves the title and text as the layout sets them.
        int faqPosition = getIntent().getIntExtra("faqPosition", 0);
        switch (faqPosition) {
            case 0:
                mTvTitle.setText(R.string.label_faq_help_closer_be_better);
                mTvFaqInfo.setText(R.string.msg_faq_notice_one);
                // The rate link is made visible only here; for other positions it keeps the
                // visibility set in the layout.
                mTvRateUs.setVisibility(View.VISIBLE);
                // setFlags replaces all paint flags with the underline flag, which clears
                // anti-aliasing, so the next line turns it back on.
                mTvRateUs.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
                mTvRateUs.getPaint().setAntiAlias(true);
                mTvRateUs.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        CommonUtils.openPlaystore(FAQDetailsActivity.this);
                    }
                });
                break;
            case 1:
                mTvTitle.setText(R.string.label_faq_choose_people_nearby);
                mTvFaqInfo.setText(R.string.msg_faq_notice_four);
                break;
            case 2:
                mTvTitle.setText(R.string.label_faq_give_suggestion);
                mTvFaqInfo.setText(R.string.msg_faq_notice_five);
                break;
            case 3:
                mTvTitle.setText(R.string.label_faq_chage_gender);
                mTvFaqInfo.setText(R.string.msg_faq_notice_six);
                break;
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_back:
                finish();
                break;
            case R.id.tv_contact_us:
                Intent intent = new Intent(this, FeedbackActivity.class);
                // The same isFromBlock extra is sent whichever FAQ entry is shown.
                intent.putExtra("isFromBlock", true);
                startActivity(intent);
                break;
        }
    }

    @Override
    public void onNetResponse(int command, String response) {
    }
}
