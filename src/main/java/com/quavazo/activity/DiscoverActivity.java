/*
 * Shows a list of discoverable apps fetched from a server or, when opened through a link carrying
 * a numeric user_id, first fetches that user's profile and opens the profile screen. Both network
 * calls send their reply to onNetResponse, keyed by the request command. On the profile path, the
 * list is loaded only after that path ends: either the profile reply fails to parse or the profile
 * screen returns. Tapping an item opens its home address in a viewer. The more action opens a
 * centered popup whose play button uses the position stored by the item click.
 */
package com.quavazo.activity;

import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;

import com.google.gson.reflect.TypeToken;
import com.quavazo.R;
import com.quavazo.adapter.DiscoverItemAdapter;
import com.quavazo.bean.ParamsBuilder;
import com.quavazo.common.CommonUtils;
import com.quavazo.common.GsonUtil;
import com.quavazo.model.DiscoverItemModel;
import com.quavazo.model.ModelSuperImpl;
import com.quavazo.model.UserInfoModel;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class DiscoverActivity extends BaseActivity implements View.OnClickListener {

    public static final int REQUEST_GET_DISCOVER = 1000;
    public static final int REQUEST_GET_OTHER_PROFILE = 1001;
    /**
     * Request code for the profile screen; onActivityResult loads the discover list when that
     * screen returns.
     */
    public static final int REQUEST_IN_PROFILE = 100;

    public ImageView mIvBack;
    public RecyclerView mRvUserList;
    public SmartRefreshLayout mRefreshLayout;

    public ArrayList<DiscoverItemModel> mDiscoverList = new ArrayList<>();
    public DiscoverItemAdapter mDiscoverItemAdapter;

    public PopupWindow mPlayPop;
    public TextView mTvPopName, mTvContent;
    public ImageView mIvPopLogo;

    /**
     * Index into mDiscoverList of the item whose popup is open; onMoreClick sets it, and
     * showPlayPop and the popup's play button read it.
     */
    public int mCurrentPositon;

    @Override
    public int getContentViewId() {
        return R.layout.activity_discover;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initView();
        // Skips the list when the profile request went out; the list is then loaded later from
        // onNetResponse or onActivityResult.
        if (!checkNavToProfile()) {
            initPopWindow();
            getDiscoverList();
        }
        initCallListener();
    }

    /**
     * Returns true only when the intent data has a user_id and the profile request was sent. A
     * non-numeric value such as user_id=abc makes Integer.valueOf in getUserProfile throw
     * NumberFormatException, so this returns false and onCreate loads the list instead.
     */
    private boolean checkNavToProfile() {
        Uri data = getIntent().getData();
        if (data != null) {
            String profile = data.getQueryParameter("user_id");
            if (profile != null) {
                try {
                    getUserProfile(profile);
                    return true;
                } catch (NumberFormatException e) {
                    e.printStackTrace();
                }
            }
        }
        return false;
    }

    private void initView() {
        mIvBack = (ImageView) findViewById(R.id.iv_back);
        mIvBack.setOnClickListener(this);
        mRvUserList = findViewById(R.id.rv_user_list);
        mRefreshLayout = findViewById(R.id.refreshLayout);
        // Pull-to-refresh is off, so the list is fetched only through getDiscoverList.
        mRefreshLayout.setEnableRefresh(false);
        mRvUserList.setLayoutManager(new LinearLayoutManager(this));
    }

    private void initPopWindow() {
        // Builds the popup only once, so the repeated calls from onNetResponse and
        // onActivityResult reuse the same window and views.
        if (mPlayPop == null) {
            if (mPlayPop == null) {
                CardView popupView = (CardView) LayoutInflater.from(this).inflate(R.layout.pop_discover_play, null);
                mTvPopName = (TextView) popupView.findViewById(R.id.tv_name);
                mIvPopLogo = (ImageView) popupView.findViewById(R.id.iv_logo);
                mTvContent = (TextView) popupView.findViewById(R.id.tv_content);
                Button btCancel = (Button) popupView.findViewById(R.id.bt_cancel);
                btCancel.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        mPlayPop.dismiss();
                    }
                });
                Button btPlay = (Button) popupView.findViewById(R.id.bt_play);
                btPlay.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Opens the home address of the item last chosen by onMoreClick.
                        DiscoverItemModel discoverItemModel = mDiscoverList.get(mCurrentPositon);
                        String home = discoverItemModel.getHome();
                        Intent intent = new Intent();
                        intent.setAction("android.intent.action.VIEW");
                        Uri content_url = Uri.parse(home);
                        intent.setData(content_url);
                        startActivity(intent);
                    }
                });
                mPlayPop = new PopupWindow();
                mPlayPop.setContentView(popupView);
                // The popup is 60 narrower than the screen width reported by CommonUtils.
                int width = CommonUtils.getScreenWidth(DiscoverActivity.this) - 60;
                mPlayPop.setWidth(width);
                mPlayPop.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
                // A background drawable, together with the focusable and outside-touchable
                // settings, lets a touch outside the popup dismiss it.
                mPlayPop.setBackgroundDrawable(new ColorDrawable());
                mPlayPop.setFocusable(true);
                mPlayPop.setOutsideTouchable(true);

                mPlayPop.setOnDismissListener(new PopupWindow.OnDismissListener() {
                    @Override
                    public void onDismiss() {
                        // Undoes the 0.5 dimming applied in showPlayPop, whichever way the popup
                        // was closed.
                        CommonUtils.setBackgroundAlpha(1f, DiscoverActivity.this);
                    }
                });
            }
        }
    }

    private void getDiscoverList() {
        // An empty JSON object is sent as the request body.
        JSONObject jObj = new JSONObject();
        String app_list_url;
        // The boolean resource product_enable picks which of the two list endpoints is called.
        if (getResources().getBoolean(R.bool.product_enable)) {
            app_list_url = "https://open.nearby-app.example/service/app/list";
        } else {
            app_list_url = "https://developer.nearby-app.example/service/app/list";
        }
        HashMap<String, String> headerMap = CommonUtils.buildHeaderMap(this);
        // The reply is handled in onNetResponse under REQUEST_GET_DISCOVER.
        ModelSuperImpl.netWork().gankPost(app_list_url, ParamsBuilder.build().json(jObj.toString())
                .heads(headerMap)
                .command(REQUEST_GET_DISCOVER).isShowDialog(true), this);
    }

    private void initData() {
        // The adapter and its click listener are created once; later calls only rebind the adapter
        // and refresh it.
        if (mDiscoverItemAdapter == null) {
            mDiscoverItemAdapter = new DiscoverItemAdapter(this, mDiscoverList);
            mDiscoverItemAdapter.setOnItemClickListener(new DiscoverItemAdapter.OnRecyclerViewItemClickListener() {
                @Override
                public void onMoreClick(int position) {
                    mCurrentPositon = position;
                    showPlayPop();
                }

                @Override
                public void onPlaylick(int position) {
                    DiscoverItemModel discoverItemModel = mDiscoverList.get(position);
                    String home = discoverItemModel.getHome();
                    Intent intent = new Intent();
                    intent.setAction("android.intent.action.VIEW");
                    Uri content_url = Uri.parse(home);
                    intent.setData(content_url);
                    startActivity(intent);
                }
            });
        }
        mRvUserList.setAdapter(mDiscoverItemAdapter);
        mDiscoverItemAdapter.notifyDataSetChanged();
    }

    private void showPlayPop() {
        // Fills the popup from the item at mCurrentPositon and dims the activity to half opacity
        // while the popup is shown.
        DiscoverItemModel discoverItemModel = mDiscoverList.get(mCurrentPositon);
        mTvPopName.setText(discoverItemModel.getName());
        Glide.with(this).load(discoverItemModel.getLogo()).into(mIvPopLogo);
        mTvContent.setText(discoverItemModel.getDetail());
        CommonUtils.setBackgroundAlpha(0.5f, this);
        mPlayPop.showAtLocation(getWindow().getDecorView(), Gravity.CENTER, 0, 0);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_back:
                finish();
                break;
        }
    }

    /**
     * Sends the id as a one-element friends array: "42" becomes {"friends":[42]}. A non-numeric id
     * throws NumberFormatException from Integer.valueOf before any request is made, and
     * checkNavToProfile catches it.
     */
    public void getUserProfile(String userId) {
        JSONObject params = new JSONObject();
        JSONArray data = new JSONArray();
        List<Integer> mEncodedUserIds = new ArrayList<>();
        mEncodedUserIds.add(Integer.valueOf(userId));
        try {
            data.put(Integer.valueOf(userId));
            params.put("friends", data);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        HashMap<String, String> headerMap = CommonUtils.buildHeaderMap(this);
        ModelSuperImpl.netWork().gankPost("https://nearby-app.example/api/friends", ParamsBuilder.build()
                .json(params.toString())
                .heads(headerMap)
                .command(REQUEST_GET_OTHER_PROFILE).isShowDialog(false), this);
    }

    @Override
    public void onNetResponse(int command, String response) {
        switch (command) {
            case REQUEST_GET_DISCOVER:
                try {
                    // Parsing as a JSONArray first makes any non-array reply throw JSONException
                    // and skip the Gson step, which leaves the previous list in place. initData
                    // still runs afterwards.
                    JSONArray userList = new JSONArray(response);
                    mDiscoverList = GsonUtil.deser(response, new TypeToken<ArrayList<DiscoverItemModel>>() {
                    }.getType());
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                initData();
                break;
            case REQUEST_GET_OTHER_PROFILE:
                try {
                    // Expects an object whose profiles field holds an array. getString returns
                    // that array as text, which is then parsed again. Only the first profile is
                    // used, and an empty array throws JSONException.
                    JSONObject profileList = new JSONObject(response);
                    String profiles = profileList.getString("profiles");
                    JSONArray jArr = new JSONArray(profiles);
                    UserInfoModel.ProfileBean profileBean = GsonUtil.deser(jArr.get(0).toString(), UserInfoModel.ProfileBean.class);
                    Intent intent = new Intent(this, UserProfileActivity.class);
                    intent.putExtra("user_profile", profileBean);
                    startActivityForResult(intent, REQUEST_IN_PROFILE);
                } catch (JSONException e) {
                    e.printStackTrace();
                    initPopWindow();
                    getDiscoverList();
                }
                break;
        }
    }

    @Override
    public void onActivityResult(final int requestCode, final int resultCode, @Nullable final Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Returning from the profile screen loads the list whatever the resultCode is.
        switch (requestCode) {
            case REQUEST_IN_PROFILE:
                initPopWindow();
                getDiscoverList();
                break;
        }
    }
}
