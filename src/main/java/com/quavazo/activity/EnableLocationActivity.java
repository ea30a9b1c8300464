/*
 * Asks the user to turn on location. The update button opens the system location settings; when
 * that screen returns, the activity closes if GPS is on and shows a notice otherwise.
 */
package com.quavazo.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;

import androidx.annotation.Nullable;

import lib.toast.util.ToastUtils;

import com.quavazo.R;
import com.quavazo.common.CommonUtils;

public class EnableLocationActivity extends BaseActivity implements View.OnClickListener {

    public ImageView mIvBack;
    public Button mBtUpdate;

    public int GPS_LOCATION_REQUEST = 1000;

    @Override
    public int getContentViewId() {
        return R.layout.activity_enable_location;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initView();
    }

    private void initView() {
        mIvBack = (ImageView) findViewById(R.id.iv_back);
        // The back icon is hidden, so the iv_back case in onClick cannot be reached through it,
        // and the screen's own views close it only once location is enabled.
        mIvBack.setVisibility(View.GONE);
        mBtUpdate = (Button) findViewById(R.id.bt_update);
        mBtUpdate.setOnClickListener(this);
    }

    @Override
    public void onNetResponse(int command, String response) {
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_back:
                finish();
                break;
            case R.id.bt_update:
                startActivityForResult(new Intent(android.provider.Settings.ACTION_LOCATION_SOURCE_SETTINGS), GPS_LOCATION_REQUEST);
                break;
        }
    }

    @Override
    public void onActivityResult(final int requestCode, final int resultCode, @Nullable final Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // resultCode is ignored and the GPS state is checked directly. Returning from settings
        // with location still off keeps the user here and shows a toast.
        if (requestCode == GPS_LOCATION_REQUEST) {
            if (CommonUtils.checkGPSIsOpen(this)) {
                finish();
            } else {
                ToastUtils.show(R.string.label_enable_location_notice);
            }
        }
    }
}
