/*
 * Lets a new user review and edit a list of profile tags during sign-up, then hands the list to
 * the hosting NewUserInfoActivity. onCreateView inflates the layout, wires the buttons and builds
 * the tag-input dialog, which also sets the shared inflater. onActivityCreated then reads the name
 * and starting tags from the arguments and renders each tag as a removable chip. mUserTagList and
 * the chips in mLlTags change together: confirming the dialog adds to both, and a chip's delete
 * icon removes from both.
 */
package com.quavazo.fragment;

import android.app.AlertDialog;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.quavazo.R;
import com.quavazo.activity.NewUserInfoActivity;
import com.quavazo.common.CommonUtils;
import com.quavazo.common.DialogUtils;

import java.util.List;

/**
 * 新用户注册：填写用户标签
 */

public class NewUserAddTagFragment extends BaseFragment{
    public LinearLayout mRootView;
    public TextView mTvUserName;
    public LinearLayout mLlTags;
    public TextView mTvAddTag;
    public EditText mEtTags;
    public TextView mTvTagsCount;
    public Button mBtSave;

    public String mUserName;
    /**
     * Filled from the "userTags" argument and changed in place by add and delete; this same field
     * is what gets passed to the activity on save.
     */
    public List<String> mUserTagList;

    /**
     * Built once and reused, so every open shows the same input view; confirmTag clears the field
     * after each accepted tag.
     */
    public AlertDialog mTagInputDlg;

    /**
     * Set in initTagInptuDialog and also used by addTagItem to inflate chips, so the dialog must
     * be built before any chip is added.
     */
    public LayoutInflater mInflater;

    @Override
    public void onNetResponse(int code, String response) {

    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // Runs after onCreateView, so the views and mInflater that initData and addTagItem rely on
        // already exist.
        initData();
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        mRootView = (LinearLayout) inflater.inflate(R.layout.fragment_new_user_tag_info, container, false);

        // 初始化界面控件
        initView();

        // 初始化添加标签的弹出对话框
        initTagInptuDialog();

        return mRootView;
    }

    /*
     * 初始化界面控件
     */
    private void initView() {
        mTvUserName = mRootView.findViewById(R.id.tv_user_name);
        mLlTags = mRootView.findViewById(R.id.ll_user_tag);
        mTvAddTag = mRootView.findViewById(R.id.tv_add_tag);
        mTvAddTag.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mTagInputDlg.show();
            }
        });
        mBtSave = mRootView.findViewById(R.id.bt_save);
        mBtSave.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                saveUserData();
            }
        });
    }

    /*
     * 初始化数据
     */
    private void initData() {
        // Expects both arguments to be present; a missing "userTags" list would fail in the loop
        // below.
        mUserTagList = getArguments().getStringArrayList("userTags");
        mUserName = getArguments().getString("userName");
        mTvUserName.setText("Hey," + mUserName);

        // 添加用户标签
        for(String tagText : mUserTagList) {
            // addTagItem skips empty strings, so a blank stored tag produces no chip but stays in
            // mUserTagList.
            addTagItem(tagText);
        }
    }

    /*
     * 初始化添加标签的弹出对话框
     */
    private void initTagInptuDialog() {
        // Returns early when the dialog already exists, so repeated calls keep the first dialog
        // and its views.
        if(mTagInputDlg != null) {
            return;
        }

        mInflater = LayoutInflater.from(getContext());
        LinearLayout tagInputView = (LinearLayout) mInflater.inflate(R.layout.dlg_add_tag, null);

        mTagInputDlg = (AlertDialog) DialogUtils.genDialog(getActivity(), tagInputView);
        mEtTags = tagInputView.findViewById(R.id.et_tags);
        mEtTags.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                // Shows the current character count through the label_tag_text_count format
                // string, e.g. typing "hiking" fills its placeholder with "6".
                String tagCountText = String.format(getString(R.string.label_tag_text_count), String.valueOf(charSequence.length()));
                mTvTagsCount.setText(tagCountText);
            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        });
        // Looked up after the watcher is registered but before the dialog can be shown, so the
        // watcher never runs before the label is assigned.
        mTvTagsCount = tagInputView.findViewById(R.id.tv_tag_count);

        TextView tvCancel = tagInputView.findViewById(R.id.tv_cancel);
        tvCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mTagInputDlg.dismiss();
            }
        });

        TextView tvConfirm = tagInputView.findViewById(R.id.tv_confirm);
        tvConfirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Dismisses even when confirmTag ignored empty input, so an empty confirm behaves
                // like cancel.
                confirmTag();
                mTagInputDlg.dismiss();
            }
        });
    }

    /*
     * 确定用户标签
     */
    private void confirmTag() {
        String tagText = mEtTags.getText().toString();
        // Empty input adds nothing and leaves the field as it is.
        if(CommonUtils.isEmptyString(tagText)) {
            return;
        }
        // Added to the list and to the chip row together so they stay aligned; duplicate text is
        // not checked.
        mUserTagList.add(tagText);
        addTagItem(tagText);
        // Clearing also fires onTextChanged, which resets the count label to zero for the next
        // open.
        mEtTags.setText("");
    }

    /*
     * 添加标签对象
     */
    private void addTagItem(String tagText) {
        if(CommonUtils.isEmptyString(tagText)) {
            return;
        }
        FrameLayout tagItemView = (FrameLayout) mInflater.inflate(R.layout.item_user_tag_edit, null);
        LinearLayout.LayoutParams tagParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        // Top margin of 20 in raw pixels separates each chip from the one above.
        tagParams.setMargins(0,20,0,0);

        TextView tvTag = tagItemView.findViewById(R.id.tv_tag);
        ImageView ivDelete = tagItemView.findViewById(R.id.iv_delete);
        // Stores the tag text on the delete icon so its click handler knows which list entry to
        // remove.
        ivDelete.setTag(tagText);
        ivDelete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Removes the icon's direct parent from the row, which relies on the icon sitting
                // directly inside the chip root that was added.
                mLlTags.removeView((View) v.getParent());
                String removeItem = (String) v.getTag();
                // List.remove(Object) drops only the first equal entry, so with duplicate tags one
                // copy goes, matching the one chip removed.
                mUserTagList.remove(removeItem);
                if(!mTvAddTag.isShown()) {
                    // Any delete makes the add link visible again.
                    mTvAddTag.setVisibility(View.VISIBLE);
                }
            }
        });

        tvTag.setText(tagText);
        mLlTags.addView(tagItemView, tagParams);
        // Checked after adding, so adding the fifth child hides the add link; e.g. four chips plus
        // one confirmed tag gives five and the link disappears.
        if(mLlTags.getChildCount() >= 5) {
            mTvAddTag.setVisibility(View.GONE);
        }
    }

    /*
     * 用户填写的结果传递到activity中
     */
    public void saveUserData() {
        ((NewUserInfoActivity)getActivity()).updateUserTag(mUserTagList);
    }
}
