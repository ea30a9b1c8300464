/*
 * Lists fixed FAQ questions and opens the detail screen for the tapped position. The question list
 * is static and shared by every instance. The subscription entry is removed from it before
 * display, which leaves four entries whose positions 0 to 3 FAQDetailsActivity maps to its
 * answers.
 */
package com.quavazo.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.quavazo.R;
import com.quavazo.adapter.FAQItemAdapter;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class FAQActivity extends BaseActivity implements View.OnClickListener {

    public RecyclerView mRvInfoList;
    public FAQItemAdapter mFaqItemAdapter;
    public ImageView mIvBack;
    public SmartRefreshLayout mRefreshLayout;

    /**
     * Static, so the removal in initView lasts for the life of the process.
     */
    public static List<String> mFaqList = new ArrayList<String>(
            Arrays.asList(
                    "How you can help Closer be better.",
                    "How do I choose people nearby?",
                    "I want to cancel my subscription.",
                    "Can I give you my suggestion about your app?",
                    "The gender in my profile is wrong,how do I change it?"
            ));

    @Override
    public int getContentViewId() {
        return R.layout.activity_faq;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initView();
    }

    private void initView() {
        mIvBack = (ImageView) findViewById(R.id.iv_back);
        mIvBack.setOnClickListener(this);
        mRvInfoList = (RecyclerView) findViewById(R.id.rv_info_list);
        mRvInfoList.setLayoutManager(new LinearLayoutManager(this));
        mRefreshLayout = (SmartRefreshLayout) findViewById(R.id.refreshLayout);
        // Refresh and load-more are both turned off because the list is fixed.
        mRefreshLayout.setEnableRefresh(false);
        mRefreshLayout.setEnableLoadMore(false);
        // The adapter receives the shared list, and the remove below acts on that same list. On
        // later launches the entry is already gone, so remove(Object) just returns false.
        mFaqItemAdapter = new FAQItemAdapter(this, mFaqList);
        // 总共有5个
        mFaqList.remove("I want to cancel my subscription.");
        mFaqItemAdapter.setOnItemClickListener(new FAQItemAdapter.OnRecyclerViewItemClickListener() {
            @Override
            public void onItemClick(int position) {
                Intent intent = new Intent(FAQActivity.this, FAQDetailsActivity.class);
                // Position is the index in the trimmed list, and FAQDetailsActivity switches on
                // it.
                intent.putExtra("faqPosition", position);
                startActivity(intent);
            }
        });
        mRvInfoList.setAdapter(mFaqItemAdapter);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_back:
                finish();
                break;
        }
    }

    @Override
    public void onNetResponse(int command, String response) {
    }
}
