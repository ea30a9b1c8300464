/*
 * Takes the user through a series of retention screens before deleting the account, tracked by a
 * step counter from 0 to 5. "Continue" moves one step forward, step 1 needs typed feedback before
 * it moves on, and at step 5 it opens a yes/no dialog. The main button leaves the flow and, at
 * some steps, opens another screen. Choosing yes posts the typed feedback as the deletion reason,
 * and any server reply starts the local account deletion.
 */
package com.quavazo.activity;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.google.gson.JsonObject;
import com.quavazo.R;
import com.quavazo.bean.ParamsBuilder;
import com.quavazo.common.CommonUtils;
import com.quavazo.common.DialogUtils;
import com.quavazo.common.GsonUtil;
import com.quavazo.model.ModelSuperImpl;

import io.rong.imkit.RongIM;

import java.util.HashMap;

public class DeleteAccountActivity extends BaseActivity implements View.OnClickListener {

    public ImageView mIvBack;
    public TextView mTvNoticeTop;
    public ImageView mIvNotice;
    public TextView mTvNoticeCenter;
    public EditText mEtAdvices;
    public TextView mTvContentError;
    public Button mBtUpdate;
    public TextView mTvContinue;

    /**
     * Final yes/no confirmation. "No" closes the screen without deleting, and "yes" sends the
     * deletion request.
     */
    public AlertDialog mDeleteDlg;

    /**
     * Only the continue handler changes this, adding one at a time, so it stays between 0 and 5,
     * and updateLayout and buttonClick both branch on it.
     */
    public int mCurrentStep = 0;

    @Override
    public int getContentViewId() {
        return R.layout.activity_delete_account;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initView();
        initTagInptuDialog();
        initCallListener();
    }

    /**
     * Built once in onCreate. Both buttons dismiss the dialog first, so it does not stay on screen
     * while the screen finishes or the request runs.
     */
    private void initTagInptuDialog() {
        if (mDeleteDlg == null) {
            LinearLayout content = (LinearLayout) LayoutInflater.from(this).inflate(R.layout.dlg_delete_account, null);
            mDeleteDlg = (AlertDialog) DialogUtils.genDialog(this, content);
            TextView tvNo = (TextView) content.findViewById(R.id.tv_no);
            tvNo.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    mDeleteDlg.dismiss();
                    finish();
                }
            });

            TextView tvYes = (TextView) content.findViewById(R.id.tv_yes);
            tvYes.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    mDeleteDlg.dismiss();
                    deleteAccount();
                }
            });
        }
    }

    private void initView() {
        mIvBack = (ImageView) findViewById(R.id.iv_back);
        mIvBack.setOnClickListener(this);
        mTvNoticeTop = (TextView) findViewById(R.id.tv_notice_top);
        mIvNotice = (ImageView) findViewById(R.id.iv_notice);
        mEtAdvices = (EditText) findViewById(R.id.et_advices);
        mTvContentError = (TextView) findViewById(R.id.tv_content_error);
        mTvNoticeCenter = (TextView) findViewById(R.id.tv_notice_center);
        mBtUpdate = (Button) findViewById(R.id.bt_update);
        mBtUpdate.setOnClickListener(this);
        mTvContinue = (TextView) findViewById(R.id.tv_continue);
        mTvContinue.setOnClickListener(this);
    }

    /**
     * Shows the screen for the current step. Steps 1 to 3 set visibility, while steps 4 and 5
     * change only images and text, relying on the visibility step 3 left in place, since steps
     * only advance one at a time.
     */
    private void updateLayout() {
        switch (mCurrentStep) {
            case 0:
                mIvNotice.setImageResource(R.mipmap.icon_delete_photo_two);
                mTvNoticeCenter.setText(R.string.label_lose_profile_notice);
                mBtUpdate.setText(R.string.label_stay_few_more_day);
                mTvContinue.setText(R.string.label_not_like_it);
                break;
            case 1:
                // Step 1 swaps the notice image for the feedback form: a top notice, the advice
                // field and its error text.
                mIvNotice.setVisibility(View.GONE);
                mTvNoticeCenter.setVisibility(View.GONE);
                mTvNoticeTop.setVisibility(View.VISIBLE);
                mTvNoticeTop.setText(R.string.label_get_advice_notice);
                mEtAdvices.setVisibility(View.VISIBLE);
                mTvContentError.setVisibility(View.VISIBLE);
                mBtUpdate.setText(R.string.label_give_it_othet_shot);
                mTvContinue.setText(R.string.label_delete_account);
                break;
            case 2:
                // Step 2 hides the feedback form again and brings back the image and center
                // notice.
                mIvNotice.setVisibility(View.VISIBLE);
                mIvNotice.setImageResource(R.mipmap.icon_delete_photo);
                mTvNoticeCenter.setVisibility(View.VISIBLE);
                mTvNoticeCenter.setText(R.string.labeL_delete_notice_more_user);
                mTvNoticeTop.setVisibility(View.GONE);
                mEtAdvices.setVisibility(View.GONE);
                mTvContentError.setVisibility(View.GONE);
                mBtUpdate.setText(R.string.label_stay_one_more_day);
                mTvContinue.setText(R.string.label_no);
                break;
            case 3:
                mIvNotice.setVisibility(View.VISIBLE);
                mIvNotice.setImageResource(R.mipmap.icon_delete_photo_three);
                mTvNoticeCenter.setVisibility(View.VISIBLE);
                mTvNoticeCenter.setText(R.string.label_check_like_me_notice);
                mTvNoticeTop.setVisibility(View.GONE);
                mEtAdvices.setVisibility(View.GONE);
                mTvContentError.setVisibility(View.GONE);
                mBtUpdate.setText(R.string.label_check_who_like_me);
                mTvContinue.setText(R.string.label_no);
                break;
            case 4:
                mIvNotice.setImageResource(R.mipmap.icon_delete_photo_four);
                mTvNoticeCenter.setText(R.string.label_find_with_chatroom_notice);
                mBtUpdate.setText(R.string.label_take_me_to_chatroom);
                mTvContinue.setText(R.string.label_no);
                break;
            case 5:
                mIvNotice.setImageResource(R.mipmap.icon_delete_photo_two);
                mTvNoticeCenter.setText(R.string.label_sorry_to_go_notice);
                mBtUpdate.setText(R.string.label_back_to_closer);
                mTvContinue.setText(R.string.label_good_bye);
                break;
            default:
                break;
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_back:
                finish();
                break;
            case R.id.tv_continue:
                // Below step 5 a tap moves one step forward; at step 5 it opens the confirmation
                // dialog instead.
                if (mCurrentStep < 5) {
                    if (mCurrentStep == 1) {
                        // At step 1 the tap does nothing until the advice field has text. For
                        // example, typing a reason and tapping moves to step 2, while an empty
                        // field keeps step 1.
                        if (!CommonUtils.isEmptyString(mEtAdvices.getText().toString())) {
                            mCurrentStep++;
                            updateLayout();
                        }
                    } else {
                        mCurrentStep++;
                        updateLayout();
                    }
                } else {
                    mDeleteDlg.show();
                }
                break;
            case R.id.bt_update:
                buttonClick();
                break;
        }
    }

    /**
     * Steps 0, 1, 2 and 5 just close the flow. Step 3 opens HomeActivity with tabPosition 2, and
     * step 4 joins chat room "10000"; both then close this screen.
     */
    private void buttonClick() {
        switch (mCurrentStep) {
            case 0:
                finish();
                break;
            case 1:
                finish();
                break;
            case 2:
                finish();
                break;
            case 3:
                Intent intent = new Intent(this, HomeActivity.class);
                intent.putExtra("tabPosition", 2);
                startActivity(intent);
                finish();
                break;
            case 4:
                RongIM.getInstance().startChatRoomChat(this, "10000", false);
                finish();
                break;
            case 5:
                finish();
                break;
            default:
                break;
        }
    }

    private void deleteAccount() {
        // The reason comes from the advice field, which step 1 required to be non-empty, and goes
        // through getStrValue before being sent.
        String reason = CommonUtils.getStrValue(mEtAdvices.getText().toString());
        JsonObject jsonObject = new JsonObject();
        jsonObject.addProperty("reason", reason);
        String json = GsonUtil.ser(jsonObject);
        HashMap<String, String> headers = CommonUtils.buildHeaderMap(this);
        // Uses command 0 and shows a progress dialog while the request runs.
        ModelSuperImpl.netWork().gankPost("https://chatapp.example/api/users/delete",
                ParamsBuilder.build().json(json).heads(headers)
                        .command(0).isShowDialog(true), this);
    }

    @Override
    public void onNetResponse(int command, String resp) {
        // Ignores command and resp, so any reply delivered here, whatever its content, runs the
        // local account deletion.
        CommonUtils.deleteAccount(this);
    }

}
