/*
 * Screen for a blocked account: the back key is consumed, and the only way out is the contact
 * button, which opens FeedbackActivity with the extra isFromBlock set to true.
 */
package com.quavazo.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;

import androidx.annotation.Nullable;

import com.quavazo.R;

public class SystemBlockActivity extends BaseActivity {
    public Button mBtContact;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initView();
    }

    @Override
    public int getContentViewId() {
        return R.layout.activity_system_block;
    }

    private void initView() {
        mBtContact = (Button) findViewById(R.id.bt_contact_support);
        mBtContact.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(SystemBlockActivity.this, FeedbackActivity.class);
                // This screen is not finished, so leaving the feedback screen returns the user
                // here.
                intent.putExtra("isFromBlock", true);
                startActivity(intent);
            }
        });
    }

    // The back key is swallowed so a blocked user cannot leave this screen
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            return true;
        }
        // Every key other than back gets the default handling.
        return super.onKeyDown(keyCode, event);
    }

    /**
     * This screen sends no requests, so there is no reply to handle.
     */
    @Override
    public void onNetResponse(int command, String response) {

    }
}
