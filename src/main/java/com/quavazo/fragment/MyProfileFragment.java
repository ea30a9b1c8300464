/*
 * Shows the signed-in user's own profile screen. Once the activity exists it fetches the profile
 * from the server, then fills the name, age, location, avatar and photo grid from it, and sets up
 * the premium, invite and suggestion areas from the host activity's VIP state. Network replies
 * arrive in onNetResponse, keyed by command number: 11001 for the profile fetch and
 * REQUEST_UPDATE_PHOTO for a photo upload, and both end by rebuilding the grid from mProfileData.
 * Adding a photo goes through the popup, the camera or gallery, onActivityResult,
 * compress-and-upload, and finally the upload reply. Returning from the edit or settings screens
 * triggers a fresh fetch.
 */
package com.quavazo.fragment;

import androidx.core.app.SharedElementCallback;

import android.Manifest;
import android.app.Activity;
import android.app.ActivityOptions;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.GridLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.cardview.widget.CardView;
import androidx.viewpager.widget.ViewPager;

import com.bumptech.glide.Glide;
import lib.toast.util.ToastUtils;

import com.appsflyer.CreateOneLinkHttpTask;
import com.makeramen.roundedimageview.RoundedImageView;
import com.yanzhenjie.permission.AndPermission;
import com.quavazo.R;
import com.quavazo.activity.BrowsePirtureActivity;
import com.quavazo.activity.DiscoverActivity;
import com.quavazo.activity.EditProfileActivity;
import com.quavazo.activity.HomeActivity;
import com.quavazo.activity.SettingsActivity;
import com.quavazo.activity.SuggestionActivity;
import com.quavazo.activity.UserProfileActivity;
import com.quavazo.activity.VerifyPhotoActivity;
import com.quavazo.adapter.ProfileVipFeatureAdapter;
import com.quavazo.api.okhttps.LoadingDialog;
import com.quavazo.bean.ParamsBuilder;
import com.quavazo.common.AFUtils;
import com.quavazo.common.AppConsts;
import com.quavazo.common.CommonUtils;
import com.quavazo.common.DateUtils;
import com.quavazo.common.GsonUtil;
import com.quavazo.common.LogUtils;
import com.quavazo.common.MyServicePreferences;
import com.quavazo.common.PaymentManager;
import com.quavazo.model.ModelSuperImpl;
import com.quavazo.model.UserInfoModel;

import de.hdodenhof.circleimageview.CircleImageView;

import java.io.File;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Several methods cast getActivity() to HomeActivity to call IsVip, showPayWayPop and
 * updateRecommand, so this fragment must be hosted by that activity.
 */
public class MyProfileFragment extends BaseFragment implements View.OnClickListener {
  /**
   * Request codes for screens opened for a result; REQUEST_UPDATE_PHOTO is also reused as the
   * network command number for photo uploads, which is how onNetResponse recognises the upload
   * reply.
   */
  public static final int REQUEST_EDIT = 1001;
  public static final int REQUEST_UPDATE_PHOTO = 1002;
  public static final int REQUEST_SETTING = 1003;
  public static final int REQUEST_VERIFY = 1004;
  /**
   * initView clears this right before reading it, so the VIP branch there takes the invite-card
   * path.
   */
  public boolean isSendCode;
  /**
   * Share text built from the generated invite link; it is rebuilt on each successful link
   * request.
   */
  public String mInviteStr;

  public TextView mTvProfile, mTvLabelMyPhoto, mTvPremium, mTvVerify, mTvSettings, mTvEdit, mTvUserName, mTvUserInfo, mTvFirstAction, mTvSecondAction, mCancelTV, mTvGetCloserGold;
  public View mRootView;

  public CircleImageView mUserPhoto;

  public PopupWindow mActionPop;

  public CardView mCvVipSuggest, mCvSendInvite;

  public Button mBtGetCold;

  public ImageView mDiscoverIV;
  public ViewPager mVpVipFeatures;

  public GridLayout mGlMyPhotos;

  /**
   * Local path of the photo being added. It is set by the camera launcher before capture, or from
   * the gallery URI in onActivityResult, and addUserPhotos loads it into the newest tile.
   */
  public String mCameraPicPath;

  /**
   * Path of the compressed copy sent in the last upload; empty when compression produced nothing.
   * The file is deleted when the upload reply arrives.
   */
  public String mCompressPath;

  public ProfileVipFeatureAdapter mVipfeatureAdapter;

  /**
   * Grid slot, counted in insertion order, that shows mCameraPicPath instead of the server URL; -1
   * means none. It is set to 0 before an upload and reset after one use.
   */
  public int addPosition = -1;

  /**
   * Latest profile, replaced by the fetch reply, the upload reply, updateProfile or the verify
   * screen; it stays null until a fetch parses.
   */
  public UserInfoModel.ProfileBean mProfileData;

  @Override
  @Nullable
  public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
    // initView and prepareTransCallBack look views up in mRootView, so it must be inflated first.
    mRootView = inflater.inflate(R.layout.fragment_my_profile, container, false);
    initView();
    initPopWindow();
    prepareTransCallBack();
    return mRootView;
  }

  @Override
  public void onActivityCreated(@Nullable Bundle savedInstanceState) {
    super.onActivityCreated(savedInstanceState);
    // The profile is requested only once the host activity exists, because the request builds
    // headers from the context and shows a dialog.
    getMyProfile();
  }

  private void initView() {
    isSendCode = false;
    mUserPhoto = mRootView.findViewById(R.id.iv_user_photo);
    mTvUserName = mRootView.findViewById(R.id.tv_user_name);
    mTvUserInfo = mRootView.findViewById(R.id.tv_user_info);
    mTvSettings = mRootView.findViewById(R.id.tv_settings);
    mTvSettings.setOnClickListener(this);

    mTvProfile = mRootView.findViewById(R.id.tv_profile);
    mTvProfile.setOnClickListener(this);

    mTvEdit = mRootView.findViewById(R.id.tv_edit);
    mTvEdit.setOnClickListener(this);
    mTvEdit.setVisibility(View.VISIBLE);

    mGlMyPhotos = mRootView.findViewById(R.id.gl_photos);

    mDiscoverIV = mRootView.findViewById(R.id.iv_top_discover);
    mDiscoverIV.setOnClickListener(this);
    mUserPhoto.setOnClickListener(this);

    mVpVipFeatures = mRootView.findViewById(R.id.vp_vip_feature);
    mBtGetCold = mRootView.findViewById(R.id.bt_get_gold);
    mBtGetCold.setOnClickListener(this);
    mTvGetCloserGold = mRootView.findViewById(R.id.label_get_closer_gold);

    mCvVipSuggest = mRootView.findViewById(R.id.cv_suggestion);
    mCvVipSuggest.setOnClickListener(this);
    mTvLabelMyPhoto = mRootView.findViewById(R.id.label_my_photos);
    mTvLabelMyPhoto.setOnClickListener(this);

    mCvSendInvite = mRootView.findViewById(R.id.cv_invite);
    mCvSendInvite.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {


        LoadingDialog.getInstance().show(getContext());
        // Link generation is asynchronous, and both callbacks dismiss the loading dialog shown
        // above. On success the link is appended to a fixed message and handed to
        // CommonUtils.shareText.
        AFUtils.getInstance().generateInviteLink(getActivity(), mProfileData.getUser_id(), new CreateOneLinkHttpTask.ResponseListener() {
          @Override
          public void onResponse(String s) {
            LogUtils.error("invite Link:"+s);
            mInviteStr = "7 Days premium membership is free for you, go and try it!\n" + s;
            LoadingDialog.getInstance().dismiss();
            CommonUtils.shareText(getActivity(), mInviteStr);
          }

          @Override
          public void onResponseError(String errorMessage) {
            ToastUtils.show(errorMessage);
            LoadingDialog.getInstance().dismiss();
          }
        });



      }
    });

    mTvVerify = mRootView.findViewById(R.id.tv_verification);
    mTvVerify.setOnClickListener(this);

    mTvPremium = mRootView.findViewById(R.id.tv_premium);
    mTvPremium.setOnClickListener(this);

    // Built before the VIP check so the pager has an adapter whether or not it ends up visible.
    initFeatureViewPager();

    // For a VIP, this branch ends in checkIapStatus through updateInviteStatus, which hides the
    // invite card and shows the suggestion card whatever the stored invite count, overriding the
    // choices made just before.
    if (((HomeActivity) getActivity()).IsVip()) {
      mTvPremium.setCompoundDrawablesWithIntrinsicBounds(0, R.mipmap.icon_me_premium_highlight, 0, 0);
      mVpVipFeatures.setVisibility(View.GONE);
      mBtGetCold.setVisibility(View.GONE);

      if (isSendCode) {
        mCvVipSuggest.setVisibility(View.VISIBLE);
        mCvSendInvite.setVisibility(View.GONE);
      } else {
        mCvVipSuggest.setVisibility(View.GONE);
        mCvSendInvite.setVisibility(View.VISIBLE);
      }

      if (MyServicePreferences.getInstance(getActivity()).getinviteNumber() > 0) {
        updateInviteStatus(false);
      } else {
        updateInviteStatus(true);
      }
    } else {
      // Non-VIP: the feature pager and the buy button are shown, and both cards are hidden.
      mVpVipFeatures.setVisibility(View.VISIBLE);
      mBtGetCold.setVisibility(View.VISIBLE);
      mCvVipSuggest.setVisibility(View.GONE);
      mCvSendInvite.setVisibility(View.GONE);

      mTvPremium.setCompoundDrawablesWithIntrinsicBounds(0, R.mipmap.icon_me_premium, 0, 0);
    }
  }

  /**
   * Maps the outgoing shared element to the image in grid child 1. With fewer than nine photos,
   * child 0 is the add tile, so child 1 is the tile for the last entry of the photo list. The
   * first transition name supplied is used as the key.
   */
  private void prepareTransCallBack() {
    setExitSharedElementCallback(new SharedElementCallback() {
      @Override
      public void onMapSharedElements(List<String> names, Map<String, View> sharedElements) {
        View view = mGlMyPhotos.getChildAt(1);
        View roundedImageView = view.findViewById(R.id.iv_photo);
        String photo = names.get(0);
        sharedElements.put(photo, roundedImageView);
      }
    });
  }

  /**
   * 初始化viewpager
   */
  private void initFeatureViewPager() {
    // PaymentManager.labelList drives the loop, and noticelList and profileIconList are read by
    // the same index, so all three must be at least as long as labelList. The adapter is built
    // once and kept; only attaching it to the pager repeats.
    LayoutInflater inflater = LayoutInflater.from(getActivity());
    if (mVipfeatureAdapter == null) {
      ArrayList<View> views = new ArrayList<>();
      for (int i = 0; i < PaymentManager.labelList.size(); i++) {
        LinearLayout view = (LinearLayout) inflater.inflate(R.layout.item_vip_feature, null);
        TextView labelTV = view.findViewById(R.id.tv_feature_title);
        TextView noticeTV = view.findViewById(R.id.tv_feature_desc);
        ImageView iconIV = view.findViewById(R.id.iv_feature);

        labelTV.setText(PaymentManager.labelList.get(i));
        noticeTV.setText(PaymentManager.noticelList.get(i));
        iconIV.setImageResource(PaymentManager.profileIconList.get(i));
        views.add(view);
      }
      mVipfeatureAdapter = new ProfileVipFeatureAdapter(getActivity(), views);
      // The tapped page index goes straight to showPayWayPop, the same kind of index the buy
      // button sends from getCurrentItem.
      mVipfeatureAdapter.setItemClickListener(new ProfileVipFeatureAdapter.onItemClickListener() {
        @Override
        public void itemClick(int pos) {
          ((HomeActivity) getActivity()).showPayWayPop(pos);
        }
      });
    }
    mVpVipFeatures.setAdapter(mVipfeatureAdapter);
    // Keeps two pages on each side of the current one alive; the 30-pixel margin separates the
    // pages.
    mVpVipFeatures.setOffscreenPageLimit(2);
    mVpVipFeatures.setPageMargin(30);
  }

  /**
   * Sets the cards from the flag, then checkIapStatus overrides them, so the final state is always
   * invite hidden, suggestion shown and buy button hidden.
   */
  public void updateInviteStatus(boolean isInvite) {
    if (isInvite) {
      mCvSendInvite.setVisibility(View.VISIBLE);
      mCvVipSuggest.setVisibility(View.GONE);
    } else {
      mCvSendInvite.setVisibility(View.GONE);
      mCvVipSuggest.setVisibility(View.VISIBLE);
    }
    checkIapStatus();
  }

  /**
   * Forces this layout without checking VIP state; initData calls it as well, so it runs each time
   * the profile is displayed.
   */
  public void checkIapStatus() {
    mCvSendInvite.setVisibility(View.GONE);
    mCvVipSuggest.setVisibility(View.VISIBLE);
    mBtGetCold.setVisibility(View.GONE);
  }

  /**
   * A missing activity is treated like a non-VIP user. In the VIP branch checkIapStatus runs
   * twice, once inside updateInviteStatus, with the same outcome.
   */
  public void updatePaymentView() {
    if (getActivity() == null || !((HomeActivity) getActivity()).IsVip()) {
      mTvPremium.setCompoundDrawablesWithIntrinsicBounds(0, R.mipmap.icon_me_premium, 0, 0);
      mVpVipFeatures.setVisibility(View.VISIBLE);
      mBtGetCold.setVisibility(View.VISIBLE);
      mCvVipSuggest.setVisibility(View.GONE);
      mCvSendInvite.setVisibility(View.GONE);
    } else {
      mVpVipFeatures.setVisibility(View.GONE);
      mBtGetCold.setVisibility(View.GONE);
      mTvPremium.setCompoundDrawablesWithIntrinsicBounds(0, R.mipmap.icon_me_premium_highlight, 0, 0);

      if (MyServicePreferences.getInstance(getActivity()).getinviteNumber() > 0) {
        updateInviteStatus(false);
      } else {
        updateInviteStatus(true);
      }
      checkIapStatus();
    }
  }


  @Override
  public void onResume() {
    super.onResume();
  }

  /**
   * Built once and reused; its three rows share this fragment's onClick.
   */
  private void initPopWindow() {
    if (mActionPop == null) {
      LayoutInflater layI = LayoutInflater.from(getContext());
      LinearLayout popView = (LinearLayout) layI.inflate(R.layout.pop_photo_action, null);
      mTvFirstAction = popView.findViewById(R.id.tv_first_action);
      mTvFirstAction.setOnClickListener(this);
      mTvSecondAction = popView.findViewById(R.id.tv_second_action);
      mTvSecondAction.setOnClickListener(this);
      mCancelTV = popView.findViewById(R.id.tv_cancel);
      mCancelTV.setOnClickListener(this);

      mTvFirstAction.setText(R.string.label_take_photo);
      mTvSecondAction.setText(R.string.label_chosse_from_library);

      mActionPop = new PopupWindow();
      mActionPop.setContentView(popView);
      mActionPop.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
      mActionPop.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
      // A background drawable together with outside touch lets a tap outside the popup dismiss it.
      mActionPop.setBackgroundDrawable(new ColorDrawable());
      mActionPop.setFocusable(true);
      mActionPop.setOutsideTouchable(true);
      mActionPop.setOnDismissListener(new PopupWindow.OnDismissListener() {
        @Override
        public void onDismiss() {
          // Restores full window alpha, undoing the 0.5 dim applied by the add-photo tile.
          CommonUtils.setBackgroundAlpha(1, getActivity());
        }
      });
    }
  }

  /**
   * Sends the visit time in the JSON body, and the reply returns through onNetResponse with
   * command 11001. A JSON error only drops visited_at; the request is still sent.
   */
  private void getMyProfile() {
    JSONObject reqJson = new JSONObject();
    HashMap<String, String> headMap = CommonUtils.buildHeaderMap(getContext());
    try {
      reqJson.put("visited_at", CommonUtils.getVisitTime());
    } catch (JSONException e) {
      e.printStackTrace();
    }
    ModelSuperImpl.netWork().gankPost("https://app.example/api/users/profiles", ParamsBuilder.build().json(reqJson.toString()).heads(headMap).command(11001).isShowDialog(true), this);
  }

  /**
   * The second parameter carries the response body. On 11001 the profile is parsed from its
   * profile key. With no photos the user is sent to the forced upload screen under REQUEST_EDIT,
   * whose result triggers a re-fetch; otherwise the first photo URL is stored as the avatar.
   */
  @Override
  public void onNetResponse(int command, String error) {
    if (command == 11001) {
      LogUtils.info("profile" + error);
      try {
        JSONObject js = new JSONObject(error);
        String profile = js.getString("profile");
        mProfileData = GsonUtil.deser(profile, UserInfoModel.ProfileBean.class);
        if (mProfileData.getPhotos() != null && mProfileData.getPhotos().size() > 0) {
          MyServicePreferences.getInstance(getActivity()).setAvatar(mProfileData.getPhotos().get(0).getUrl_string());
        } else {
          CommonUtils.forceUploadPhotoWithResult(MyProfileFragment.this, REQUEST_EDIT);
        }
      } catch (JSONException e) {
        e.printStackTrace();
      }
      // This runs even if parsing threw, using whatever mProfileData already holds, if any.
      if (mProfileData != null) {
        initData();
      }
    } else if (command == REQUEST_UPDATE_PHOTO) {
      try {
        if (!CommonUtils.isEmptyString(mCompressPath)) {
          // The compressed copy is removed now that the upload has finished.
          new File(mCompressPath).delete();
        }

        // The upload reply carries the whole updated profile, which replaces mProfileData before
        // the grid is rebuilt.
        JSONObject js = new JSONObject(error);
        String profile = js.getString("profile");
        mProfileData = GsonUtil.deser(profile, UserInfoModel.ProfileBean.class);
      } catch (JSONException e) {
        e.printStackTrace();
      }
      // Runs even when parsing failed, using the profile held before.
      addUserPhotos();
    }
  }

  /**
   * Fills the header, avatar, grid and icons. getAge holds a date in DateUtils.PATTERN_DAY form,
   * which is parsed to a Date and turned into years by CommonUtils.getAge.
   */
  private void initData() {
    mTvUserName.setText(mProfileData.getName());
    Date date = DateUtils.parseDate(mProfileData.getAge(), DateUtils.PATTERN_DAY);
    int age = CommonUtils.getAge(date);
    if (!CommonUtils.isEmptyString(mProfileData.getLocation())) {
      // For example, age 28 shows as 28, a slash and the location; without a location only the age
      // is shown.
      mTvUserInfo.setText(age + " / " + mProfileData.getLocation());
    } else {
      mTvUserInfo.setText(String.valueOf(age));
    }

    if (mProfileData.getPhotos() != null && mProfileData.getPhotos().size() > 0) {
      // The placeholder is chosen by gender while the first photo loads: "woman" gets the girl
      // icon, any other value the boy icon.
      int photoRes = "woman".equals(mProfileData.getGender()) ? R.mipmap.icon_girl : R.mipmap.icon_boy;
      Glide.with(this).load(mProfileData.getPhotos().get(0).getUrl_string()).placeholder(photoRes).into(mUserPhoto);
    }

    addUserPhotos();

    // Flagged accounts keep the discover button's space but hide it (INVISIBLE, not GONE), so the
    // layout does not shift.
    if (!mProfileData.isScammer()) {
      mDiscoverIV.setVisibility(View.VISIBLE);
    } else {
      mDiscoverIV.setVisibility(View.INVISIBLE);
    }

    checkIapStatus();

    // The edit icon is highlighted only when verifyProfileData finds every listed field filled.
    if (verifyProfileData()) {
      mTvProfile.setCompoundDrawablesWithIntrinsicBounds(0, R.mipmap.icon_me_edit_profile_highlight, 0, 0);
    } else {
      mTvProfile.setCompoundDrawablesWithIntrinsicBounds(0, R.mipmap.icon_me_edit_profile, 0, 0);
    }
    if (mProfileData.getVerify() != null) {
      try {
        // getVerify is serialized back to JSON to read its status. Only "accepted" highlights the
        // icon, and a missing status key throws into the catch, leaving the icon unchanged.
        JSONObject jsonObjec = new JSONObject(GsonUtil.ser(mProfileData.getVerify()));
        String status = jsonObjec.getString("status");
        if (status.equals("accepted")) {
          mTvVerify.setCompoundDrawablesWithIntrinsicBounds(0, R.mipmap.icon_me_verify_highlight, 0, 0);
        } else {
          mTvVerify.setCompoundDrawablesWithIntrinsicBounds(0, R.mipmap.icon_me_verify, 0, 0);
        }
      } catch (JSONException e) {
        e.printStackTrace();
      }

    }
  }

  /**
   * The profile counts as complete only if every listed text field is non-empty and every listed
   * list has at least one entry; the first gap returns false. A null profile returns true.
   */
  private boolean verifyProfileData() {
    if (mProfileData != null) {
      if (CommonUtils.isEmptyString(mProfileData.getAbout())) {
        return false;
      } else if (CommonUtils.isEmptyString(mProfileData.getJob())) {
        return false;
      } else if (CommonUtils.isEmptyString(mProfileData.getCompany())) {
        return false;
      } else if (CommonUtils.isEmptyString(mProfileData.getNet_worth())) {
        return false;
      } else if (CommonUtils.isEmptyString(mProfileData.getHeight())) {
        return false;
      } else if (CommonUtils.isEmptyString(mProfileData.getBody_type())) {
        return false;
      } else if (CommonUtils.isEmptyString(mProfileData.getSexuality())) {
        return false;
      } else if (CommonUtils.isEmptyString(mProfileData.getEthnicity())) {
        return false;
      } else if (CommonUtils.isEmptyString(mProfileData.getPetsString())) {
        return false;
      } else if (CommonUtils.isEmptyString(mProfileData.getIntensionString())) {
        return false;
      }else if (CommonUtils.isEmptyString(mProfileData.getIsNewToArea())) {
        return false;
      }else if (CommonUtils.isEmptyString(mProfileData.getWillTry())) {
        return false;
      } else if (mProfileData.getMovies() == null || mProfileData.getMovies().size() == 0) {
        return false;
      } else if (mProfileData.getSongs() == null || mProfileData.getSongs().size() == 0) {
        return false;
      } else if (mProfileData.getTravels() == null || mProfileData.getTravels().size() == 0) {
        return false;
      } else if (mProfileData.getSports() == null || mProfileData.getSports().size() == 0) {
        return false;
      } else if (mProfileData.getTags() == null || mProfileData.getTags().size() == 0) {
        return false;
      }
    }
    return true;
  }

  /**
   * Rebuilds the grid from scratch: photos in reverse list order, capped at nine, then an add tile
   * inserted at position 0 when fewer than nine children exist. Example with photos p0, p1, p2:
   * the children become add, p2, p1, p0. With nine or more photos there is no add tile.
   */
  private void addUserPhotos() {
    mGlMyPhotos.removeAllViews();
    LayoutInflater layi = LayoutInflater.from(getContext());
    FrameLayout.LayoutParams frParam = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
        ViewGroup.LayoutParams.WRAP_CONTENT);
    frParam.setMargins(0, 0, 20, 20);
    int count = 0;
    if (mProfileData.getPhotos() != null && mProfileData.getPhotos().size() > 0) {
      for (int k = mProfileData.getPhotos().size() - 1; k >= 0; k--) {
        UserInfoModel.ProfileBean.PhotosBean bean = mProfileData.getPhotos().get(k);
        CardView root = (CardView) layi.inflate(R.layout.item_user_photos, null);
        // The tag keeps list index k, and the click converts it to a position in the reversed list
        // viewPhoto builds. For example, size 3 and k 2 give 3-2-1 = 0, which is p2 again.
        root.setTag(k);
        root.setOnClickListener((v) -> {
          int pos = mProfileData.getPhotos().size() - (int) root.getTag() - 1;
          viewPhoto(pos, v);
        });
        RoundedImageView riv = root.findViewById(R.id.iv_photo);
        // count is 0 on the first tile, the last list entry, so after an upload that tile shows
        // the local file rather than the server URL. Clearing addPosition makes later rebuilds use
        // the URL.
        if ((addPosition) == count) {
          Glide.with(getContext()).load(mCameraPicPath).into(riv);
          addPosition = -1;
        } else {
          Glide.with(getContext()).load(bean.getUrl_string()).into(riv);
        }
        mGlMyPhotos.addView(root, frParam);

        count++;
        if (count >= 9) {
          break;
        }
      }
    }

    //添加相片按钮
    if (mGlMyPhotos.getChildCount() < 9) {
      CardView root = (CardView) layi.inflate(R.layout.item_user_photos, null);
      root.setTag("add");
      root.setOnClickListener(new View.OnClickListener() {
        @Override
        public void onClick(View v) {
          // Dims the window and shows the camera/gallery popup at the bottom; the popup's dismiss
          // listener restores the alpha.
          CommonUtils.setBackgroundAlpha(0.5f, getActivity());
          mActionPop.showAtLocation(mRootView, Gravity.BOTTOM, 0, 0);
        }
      });
      RoundedImageView riv = root.findViewById(R.id.iv_photo);
      riv.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
      riv.setImageResource(R.mipmap.icon_me_add_photo);
      mGlMyPhotos.addView(root, 0, frParam);
    }
  }

  @Override
  public void onClick(View v) {
    switch (v.getId()) {
      case R.id.cv_suggestion:
        startActivity(new Intent(getActivity(), SuggestionActivity.class));
        break;
      case R.id.tv_edit:
        Intent intentEditInfo = new Intent(getActivity(), EditProfileActivity.class);
        intentEditInfo.putExtra("user_profile", mProfileData);
        startActivityForResult(intentEditInfo, REQUEST_EDIT);
        break;
      case R.id.tv_settings:
        Intent intentSettings = new Intent(getActivity(), SettingsActivity.class);
        intentSettings.putExtra("user_profile", mProfileData);
        startActivityForResult(intentSettings, REQUEST_SETTING);
        break;
      case R.id.tv_first_action:
        // The camera starts only after the camera permission is granted, and the returned target
        // path is kept for the TAKE_PICTURE result. The denial handler is empty.
        AndPermission.with(this).runtime().permission(Manifest.permission.CAMERA).onGranted(permissions -> {
          mCameraPicPath = CommonUtils.taskingPicture(this, "quavazo");
        }).onDenied(permissions -> {

        }).start();
        break;
      case R.id.tv_second_action:
        CommonUtils.pickPicture(this);
        break;
      case R.id.tv_cancel:
        mActionPop.dismiss();
        break;
      case R.id.tv_profile:
        // Opens the same editor with the same request code as tv_edit.
        Intent intent = new Intent(getActivity(), EditProfileActivity.class);
        intent.putExtra("user_profile", mProfileData);
        startActivityForResult(intent, REQUEST_EDIT);
        break;
      case R.id.iv_top_discover:
        Intent intentDiscover = new Intent(getActivity(), DiscoverActivity.class);
        startActivity(intentDiscover);
        break;
      case R.id.bt_get_gold:
        ((HomeActivity) getActivity()).showPayWayPop(mVpVipFeatures.getCurrentItem());
        break;
      case R.id.tv_premium:
        // Only non-VIP users get the payment popup, which is given the pager's current page index.
        if (!((HomeActivity) getActivity()).IsVip()) {
          ((HomeActivity) getActivity()).showPayWayPop(mVpVipFeatures.getCurrentItem());
        }
        break;
      case R.id.iv_user_photo:
        Intent userIntent = new Intent(getActivity(), UserProfileActivity.class);
        userIntent.putExtra("user_profile", mProfileData);
        userIntent.putExtra("matched", false);
        userIntent.putExtra("isSelf", true);
        // On API 21 and above the avatar animates as a shared element named TRANSITIONIMAGE; older
        // devices get a plain start.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
          ActivityOptions options = ActivityOptions.makeSceneTransitionAnimation(getActivity(), mUserPhoto, "TRANSITIONIMAGE");
          startActivity(userIntent, options.toBundle());
        } else {
          startActivity(userIntent);
        }
        break;
      case R.id.tv_verification:
        Intent intentVerify = new Intent(getActivity(), VerifyPhotoActivity.class);
        intentVerify.putExtra("user_profile", mProfileData);
        startActivityForResult(intentVerify, REQUEST_VERIFY);
        break;
      default:
        break;
    }
  }

  @Override
  public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
    super.onActivityResult(requestCode, resultCode, data);
    // Handled before the result-code check, so returning from the editor or the forced upload
    // screen refreshes the profile and recommendations even when cancelled.
    if (requestCode == REQUEST_EDIT) {
      getMyProfile();
      ((HomeActivity) getActivity()).updateRecommand();
    }

    if (resultCode != Activity.RESULT_OK) {
      return;
    }

    // ADD_IMAGE: picked from the gallery, TAKE_PICTURE: taken with the camera
    if (requestCode == AppConsts.ADD_IMAGE) {
      Uri uri = data.getData();
      // The gallery URI is resolved to a file path so it can be compressed and uploaded.
      mCameraPicPath = CommonUtils.getImageAbsolutePath(getActivity(), uri);
      addPosition = 0;
      uploadImage(mCameraPicPath);
    } else if (requestCode == AppConsts.TAKE_PICTURE) {
      // Reuses the path chosen when the camera was launched.
      addPosition = 0;
      uploadImage(mCameraPicPath);
    } else if (requestCode == REQUEST_SETTING) {
      getMyProfile();
      ((HomeActivity) getActivity()).updateRecommand();
    } else if (requestCode == REQUEST_VERIFY) {
      // The verify screen returns the updated profile, which replaces the stored copy; the verify
      // icon changes on the next initData.
      mProfileData = (UserInfoModel.ProfileBean) data.getSerializableExtra("user_profile");
    }
  }

  /**
   * Lets other code push a profile in. Views are touched only while the fragment is attached;
   * otherwise the bean is just stored.
   */
  public void updateProfile(UserInfoModel.ProfileBean bean) {
    mProfileData = bean;
    if (isAdded() && mProfileData != null) {
      initData();
    }
  }

  /**
   * Closes the popup and compresses into the compress subfolder of the attachment folder under the
   * same file name, uploading the original if compression yields an empty path. The file goes
   * under the part name photos, with is_avatar and replace false and resource_id 0; the reply
   * arrives as REQUEST_UPDATE_PHOTO.
   */
  private void uploadImage(String path) {
    mActionPop.dismiss();


    File srcFile = new File(path);
    String name = srcFile.getName();
    mCompressPath = CommonUtils.compressImage(path, CommonUtils.getStoreAttachmentFolder() + "compress" + File.separator + name);
    if (!CommonUtils.isEmptyString(mCompressPath)) {
      srcFile = new File(mCompressPath);
    }


    HashMap<String, Object> paramMap = new HashMap<>();
    paramMap.put("is_avatar", false);
    paramMap.put("replace", false);
    paramMap.put("resource_id", 0);

    HashMap<String, String> headMap = CommonUtils.buildHeaderMap(getContext());
    ArrayList<File> fileList = new ArrayList<>();
    fileList.add(srcFile);
    ModelSuperImpl.netWork().uploadPic("https://app.example/api/resources/user-photos/upload", ParamsBuilder.build().heads(headMap).params(paramMap).command(REQUEST_UPDATE_PHOTO), this, "photos", fileList);
  }

  private void viewPhoto(int position, View sharedElement) {

    // URLs are collected in reverse list order, matching the grid, so position indexes the same
    // photo that was tapped.
    ArrayList<String> urlStrings = new ArrayList<>();
    for (int y = mProfileData.getPhotos().size() - 1; y >= 0; y--) {
      urlStrings.add(mProfileData.getPhotos().get(y).getUrl_string());
    }
    Intent intents = new Intent(getActivity(), BrowsePirtureActivity.class);
    intents.putStringArrayListExtra("imageList", urlStrings);
    intents.putExtra("position", position);
    startActivity(intents);
  }
}
