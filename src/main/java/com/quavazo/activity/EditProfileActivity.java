/*
 * Lets the user edit their own profile: free-text fields, wheel pickers for single-choice
 * attributes, five interest lists, removable tag chips and a grid of up to nine photos. onCreate
 * takes the profile from the launching intent or, when there is none, fetches it and builds the
 * screen when the reply arrives; initData then fills the views and creates the popups and the tag
 * dialog once. Every editor writes into the shared mProfileBean, which updateProfile wraps under a
 * "profile" key and posts when Done is tapped. Photo actions either post requests or start the
 * camera or library picker, and each photo reply replaces mProfileBean and rebuilds the grid
 * through onNetResponse.
 */
package com.quavazo.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.GridLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.cardview.widget.CardView;
import androidx.core.content.ContextCompat;
import androidx.viewpager.widget.ViewPager;
import androidx.viewpager.widget.PagerAdapter;

import lib.toast.util.ToastUtils;

import com.bumptech.glide.Glide;
import com.contrarywind.view.WheelView;
import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.makeramen.roundedimageview.RoundedImageView;
import com.quavazo.R;
import com.quavazo.adapter.ArrayWheelAdapter;
import com.quavazo.api.HttpUtils;
import com.quavazo.bean.ParamsBuilder;
import com.quavazo.common.AppConsts;
import com.quavazo.common.CommonUtils;
import com.quavazo.common.DialogUtils;
import com.quavazo.common.GsonUtil;
import com.quavazo.common.LogUtils;
import com.quavazo.common.MyServicePreferences;
import com.quavazo.model.ModelSuperImpl;
import com.quavazo.model.UserInfoModel;
import com.quavazo.view.MyViewGroup;
import com.yanzhenjie.permission.AndPermission;
import com.zhihu.matisse.Matisse;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Description: 编辑个人信息
 */

public class EditProfileActivity extends BaseActivity implements View.OnClickListener {


    /**
     * Modes for the photo action sheet. mActionType holds one of them, and firstAction and
     * secondAction switch on it to decide what each button does: first-list photo, any other
     * photo, or the take-or-choose menu for adding an image.
     */
    public static final int ACTION_MAIN = 1;//主图编辑
    public static final int ACTION_NORMAL = 2;//普通编辑
    public static final int ACTION_LOCAL = 3;//添加

    /**
     * Picker kinds for showSelectPop. The value is kept in mCurrentPopType and used as the key in
     * mSelectPopMap. showNextPop adds one to the current kind, so these numbers set where the
     * auto-advance starts.
     */
    public static final int POP_HEIGHT = 0;
    public static final int POP_BODY_TYPE = 1;
    public static final int POP_SEXUALITY = 2;
    public static final int POP_ETHNICITY = 3;
    public static final int POP_NET_WORTH = 4;
    public static final int POP_PETS = 5;
    public static final int POP_LOOKING_FOR=6;
    public static final int POP_TRY_NEW_THING=7;
    public static final int POP_NEW_TO_AREA=8;
    public ImageView mIvBack;//返回
    public TextView mTvDone;//完成
    public TextView mTvTextCount;
    public EditText mEtAboutMe;//关于自己
    public EditText mEtJob;//工作
    public EditText mEtCompany;//公司
    public LinearLayout mLlNetWorth;//净值
    public TextView mTvNetWorth;//显示净值
    public TextView mTvHeight;//身高
    public LinearLayout mLlHeight;//身高布局
    public TextView mTvBodyType;//身体类型
    public LinearLayout mLlBodyType;//身体布局
    public TextView mTvSexuality;//性取向
    public LinearLayout mLlSexuality;//性取向布局
    public TextView mTvEthnicity;//种族
    public LinearLayout mLlEthnicity;//种族布局
    public TextView mTvLabelLookingFor;//找寻关系
    public LinearLayout mLlLookingFor;//找寻关系布局
    public TextView mTvLookingFor;//显示找寻关系
    public LinearLayout mLlTryNewThing;//要不要尝试新事物布局
    public TextView mTvLabelOpenTryNewThing;//要不要尝试新事物
    public TextView mTvOpenTryNewThing;//要不要尝试新事物文本
    public LinearLayout mLlPet;//宠物
    public TextView mTvLabelPets;//宠物文本
    public TextView mTvPets;//宠物
    public LinearLayout mLlNewToArea;//是否第一次来布局
    public TextView mTvLabelNewToArea;//是否第一次来
    public TextView mTvNewToArea;//是否第一次来
    public LinearLayout mLlInterest;//兴趣
    public MyViewGroup mLlTags;//个人标签
    public TextView mTvAddTag;//新增标签
    public GridLayout mGlMyPhotos;//个人照片
    /**
     * One dialog serves two purposes: adding a tag and, when isEditPets is true, typing a custom
     * pet. confirmTag reads isEditPets to choose, so every opener must set that flag first.
     */
    public AlertDialog mTagInputDlg;


    /**
     * Full-screen interest editor, created once in initPopWindow and opened from a summary row's
     * title on that row's page.
     */
    public PopupWindow mInterestPop;//兴趣弹窗
    public ViewPager mVpInterest;//兴趣ViewPager
    public CustomPagerAdapter mInterestInfoPagerAdapter;//兴趣adapter
    /**
     * Pages of the interest pager, in the same order as mInterestList; updateInterestInfo walks
     * this list by position to match page i with profile list i.
     */
    public List<View> mInterestViewList = new ArrayList<>();//兴趣列表
    public Button mBtInterestNext;//兴趣 下一步
    public LinearLayout mLlInterestStep;//兴趣指示器


    /**
     * Full-screen wizard whose pages hold radio groups; its last-page action copies the checked
     * options into the profile through updateBasicInfo.
     */
    public PopupWindow mBasicInfoPop;//基本信息弹窗
    public LinearLayout mAreaLayout;
    public LinearLayout mOpenLayout;
    /**
     * Holds mRgPet and mOtherPetsEt; updateBasicInfo reads its radio group and text field.
     */
    public LinearLayout mPetsLayout;
    public LinearLayout mLookingForLayout;
    public ViewPager mVpBasic;//基本信息ViewPager
    public ViewPager mBasciVp;
    public CustomPagerAdapter mBasicInfoPagerAdapter;//基本信息adapter
    public TextView mTvBasicAction;//基本信息 下一步
    public LinearLayout mLlBasicStep;//基本信息指示器

    /**
     * The single editable copy of the profile. Pickers, dialogs and wizards write into it, and it
     * is replaced wholesale by server replies in onNetResponse and by the extra returned to
     * onActivityResult.
     */
    public UserInfoModel.ProfileBean mProfileBean;//基本信息
    public LayoutInflater mInflater;
    public PopupWindow mActionPop;//图片操作弹窗
    public TextView mTvFirstAction;
    public TextView mTvSecondAction;
    /**
     * Stays 0 until a photo card or the add card is tapped; after that it holds one of the ACTION_
     * modes.
     */
    public int mActionType = 0;


    /**
     * Command codes sent with network calls and handed back to onNetResponse. REQUEST_SET_AVATAR
     * is also the activity request code for ForceUploadPhotoActivity, so both onActivityResult and
     * onNetResponse react to it.
     */
    public static final int REQUEST_UPDATE_PHOTO =1001;
    public static final int REQUEST_DELETE_PHOTO =1002;
    public static final int REQUEST_SET_AVATAR =1003;
    /**
     * Becomes true once the custom-pet field has text, so the radio listener does not treat the
     * clearCheck that follows as a fresh pick.
     */
    public boolean isOtherEdit = false;
    /**
     * Local path of the image being added, from the camera or the library. addUserPhotos loads it
     * into the card marked by addPosition instead of the server URL.
     */
    public String mCameraPicPath;
    public String mCompressPath;//图片 压缩文件
    /**
     * Index into mProfileBean.getPhotos(), taken from the tapped card's tag rather than its grid
     * slot; setAvatar and deleteImage use it.
     */
    public int mCurrentPhotoPosition;
    public RadioGroup mRgPet;
    public EditText mOtherPetsEt;
    public MyViewGroup mVgCurrentSelect;

    /**
     * Row in mNewNetWorthList that matches the loaded net worth, or -1 when none matches. The
     * net-worth picker refuses rows after it.
     */
    public int mLastNetWorthIndex = -1;

    public PopupWindow mSelectPopWindow;
    /**
     * Kind whose list is currently loaded in the wheel. showSelectPop rebuilds the wheel only when
     * asked for a different kind, and showNextPop starts counting from it.
     */
    public int mCurrentPopType = -1;
    /**
     * Last confirmed row for each picker kind, so reopening a picker starts on that row instead of
     * on the profile value.
     */
    public HashMap<Integer, Integer> mSelectPopMap = new HashMap<>();
    public EditText mEtTags;
    public String mLastOtherPet;
    public TextView mTvTagsCount;
    public WheelView mWhellView;
    /**
     * Backing list of the wheel adapter. The Done handler reads the selected text from it, so it
     * must hold the same items that were last given to the wheel.
     */
    public ArrayList<String> mCurrentPopList = new ArrayList<>();
    public boolean isEditPets = false;
    /**
     * Drawing position at which addUserPhotos shows mCameraPicPath; -1 means none. addUserPhotos
     * resets it to -1 after one use.
     */
    public int addPosition = -1;

    /**
     * Titles of the five interest rows. Index i maps to movies, songs, artists, travels and sports
     * in addInterestItem, initInterestPopViewPager and updateInterestInfo, so this order must stay
     * in step with those switches.
     */
    public static ArrayList<String> mInterestList = new ArrayList<>(Arrays.asList(new String[]{
            "Movies",
            "Music",
            "Artists",
            "Travel",
            "Sports",
    }));

    /**
     * Scale that initData uses only for numeric stored net worths, where the number is read as an
     * index into this list.
     */
    public static ArrayList<String> mNetWorthList = new ArrayList<>(Arrays.asList(new String[]{
            "Less than $200,000",
            "$250,000+",
            "$350,000+",
            "$500,000+",
            "$750,000+",
            "$1 million+",
            "$5 million+",
            "$10 million+",
            "$50 million+",
            "$100 million+",
            "Prefer not to disclose",
    }));
    /**
     * Scale shown by the net-worth picker, running from the smallest amount at row 0 to the
     * largest at the end. A later row is therefore a larger amount, which is what the picker's
     * limit on mLastNetWorthIndex compares.
     */
    public static ArrayList<String> mNewNetWorthList = new ArrayList<>(Arrays.asList(new String[]{
            "Less than $30,000",
            "$30,000+",
            "$50,000+",
            "$80,000+",
            "$100,000+",
            "$150,000+",
            "$200,000+",
            "$250,000+",
            "$350,000+",
            "$500,000+",
            "$750,000+",
            "$1million+",
            "$5million+",
            "$10million+",
            "$50million+",
            "$100million+",
    }));

    /**
     * Binds the static layout views and makes this activity the click listener for the Back and
     * Done buttons and the rows that open pickers and dialogs. It must run before initData, which
     * writes into these views.
     */
    private void initView() {
        mInflater = LayoutInflater.from(this);
        mIvBack = (ImageView) findViewById(R.id.iv_back);
        mIvBack.setOnClickListener(this);
        mTvDone = (TextView) findViewById(R.id.tv_done);
        mTvDone.setOnClickListener(this);

        mTvTextCount = (TextView) findViewById(R.id.tv_text_count);
        mEtAboutMe= (EditText) findViewById(R.id.et_about_me);
        // Keeps the about-me counter in step with the text. It also fires when initData sets the
        // saved text, so the counter is correct when the screen opens.
        mEtAboutMe.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // The length is passed as a string into the label_text_count format; a
                // 12-character text passes "12".
                String countText = String.format(getString(R.string.label_text_count),
                        String.valueOf(s.length()));
                mTvTextCount.setText(countText);
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        mEtJob = (EditText) findViewById(R.id.et_job);
        mEtCompany = (EditText) findViewById(R.id.et_company);
        mLlNetWorth= (LinearLayout) findViewById(R.id.ll_net_worth);
        mLlNetWorth.setOnClickListener(this);
        mTvNetWorth= (TextView) findViewById(R.id.tv_netWorth);
        mTvHeight= (TextView) findViewById(R.id.tv_height);
        mLlHeight= (LinearLayout) findViewById(R.id.ll_height);
        mLlHeight.setOnClickListener(this);
        mTvBodyType= (TextView) findViewById(R.id.tv_body_type);
        mLlBodyType= (LinearLayout) findViewById(R.id.ll_body_type);
        mLlBodyType.setOnClickListener(this);
        mTvSexuality= (TextView) findViewById(R.id.tv_sexuality);
        mLlSexuality= (LinearLayout) findViewById(R.id.ll_sexuality);
        mLlSexuality.setOnClickListener(this);
        mTvEthnicity= (TextView) findViewById(R.id.tv_ethnicity);
        mLlEthnicity= (LinearLayout) findViewById(R.id.ll_ethnicity);
        mLlEthnicity.setOnClickListener(this);
        mTvLabelLookingFor= (TextView) findViewById(R.id.tv_label_looking_for);
        mLlLookingFor= (LinearLayout) findViewById(R.id.ll_looking_for);
        mLlLookingFor.setOnClickListener(this);
        mTvLookingFor= (TextView) findViewById(R.id.tv_looking_for);
        mLlTryNewThing= (LinearLayout) findViewById(R.id.ll_try_new_thing);
        mTvLabelOpenTryNewThing= (TextView) findViewById(R.id.tv_label_open_try_new_thing);
        mLlTryNewThing.setOnClickListener(this);
        mTvOpenTryNewThing= (TextView) findViewById(R.id.tv_open_try_new_thing);
        mLlPet= (LinearLayout) findViewById(R.id.ll_pet);
        mTvLabelPets= (TextView) findViewById(R.id.tv_label_pets);
        mLlPet.setOnClickListener(this);
        mTvPets= (TextView) findViewById(R.id.tv_pets);
        mLlNewToArea= (LinearLayout) findViewById(R.id.ll_new_to_area);
        mTvLabelNewToArea= (TextView) findViewById(R.id.tv_label_new_to_area);
        mLlNewToArea.setOnClickListener(this);
        mTvNewToArea= (TextView) findViewById(R.id.tv_new_to_area);
        mLlInterest= (LinearLayout) findViewById(R.id.ll_interest);
        mLlTags= (MyViewGroup) findViewById(R.id.ll_tags);
        mTvAddTag= (TextView) findViewById(R.id.tv_add_tag);
        mTvAddTag.setOnClickListener(this);
        mGlMyPhotos= (GridLayout) findViewById(R.id.gl_photos);

    }

    @Override
    public void onClick(View v) {
        // Each attribute row opens the shared wheel picker for its kind, Done posts the profile,
        // and Back closes without saving. The add-tag case uses mEtTags and mTagInputDlg, which
        // exist only after initData has run.
        switch (v.getId()){
            case R.id.iv_back:
                finish();
                break;
            case R.id.tv_done:
                updateProfile();
                break;
            case R.id.ll_looking_for:
                showSelectPop(POP_LOOKING_FOR);
                break;
            case R.id.ll_try_new_thing:
                showSelectPop(POP_TRY_NEW_THING);
                break;
            case R.id.ll_pet:
                showSelectPop(POP_PETS);
                break;
            case R.id.ll_new_to_area:
                showSelectPop(POP_NEW_TO_AREA);
                break;
            case R.id.ll_net_worth:
                showSelectPop(POP_NET_WORTH);
                break;
            case R.id.ll_height:
                showSelectPop(POP_HEIGHT);
                break;
            case R.id.ll_body_type:
                showSelectPop(POP_BODY_TYPE);
                break;
            case R.id.ll_ethnicity:
                showSelectPop(POP_ETHNICITY);
                break;
            case R.id.ll_sexuality:
                showSelectPop(POP_SEXUALITY);
                break;
            case R.id.tv_add_tag:
                // Drops focus from whichever field held it before the dialog opens.
                getWindow().getDecorView().clearFocus();
                // Puts the shared dialog into tag mode and empties it, because the pets flow may
                // have left a custom pet name in the field.
                isEditPets = false;
                mEtTags.setText("");
                mEtTags.setHint(R.string.hint_add_a_tag);
                mTagInputDlg.show();
                break;
        }

    }

    /**
     * Copies mProfileBean into the views, then builds the interest rows, tag chips, photo grid,
     * popups and tag dialog. Interest rows and tag chips are appended rather than replaced, so
     * this is meant to run once per screen: from onCreate, or after the profile fetch.
     */
    private void initData() {
        mEtAboutMe.setText(mProfileBean.getAbout());
        mEtJob.setText(mProfileBean.getJob());
        mEtCompany.setText(mProfileBean.getCompany());

        // A stored net worth is either a number read as an index into mNetWorthList or the display
        // text itself. For example, "3" shows mNetWorthList.get(3), "$500,000+"; "10" clears the
        // profile field; "0" or a negative number shows nothing.
        if(!CommonUtils.isEmptyString(mProfileBean.getNet_worth())){

            if(CommonUtils.isNumeric(mProfileBean.getNet_worth())){
                if(Integer.valueOf(mProfileBean.getNet_worth())>0){
                    if(Integer.valueOf(mProfileBean.getNet_worth())==0 || Integer.valueOf(mProfileBean.getNet_worth())==10){
                        mProfileBean.setNet_worth("");
                    }else {
                mTvNetWorth.setText(mNetWorthList.get(Integer.valueOf(mProfileBean.getNet_worth())));}
                }

            }else {
                mTvNetWorth.setText(mProfileBean.getNet_worth());
            }
            // The remembered row comes from matching the shown text against the picker's list.
            // "$500,000+" sits at row 9, while "$1 million+" from the old scale has no exact match
            // and gives -1. Row 0 is not put in the map, so the picker then finds its start row
            // from the profile value.
            mLastNetWorthIndex=mNewNetWorthList.indexOf(mTvNetWorth.getText().toString());
            if(mLastNetWorthIndex>0){
                mSelectPopMap.put(POP_NET_WORTH, mLastNetWorthIndex);
            }
        }


        // Rows are added in mInterestList order, and the index passed decides which profile list
        // fills each row.
        int indexInterestList = 0;
        for (String strInterest : mInterestList) {
            addInterestItem(strInterest, indexInterestList);
            indexInterestList++;
        }

        // Each saved tag becomes a chip. addTagItem skips empty strings and hides the add control
        // once five chips are shown.
        for(String tag:mProfileBean.getTags()){
            addTagItem(tag);
        }
        mTvHeight.setText(CommonUtils.getStrValue(mProfileBean.getHeight()));
        mTvBodyType.setText(CommonUtils.getStrValue(mProfileBean.getBody_type()));
        mTvSexuality.setText(CommonUtils.getStrValue(mProfileBean.getSexuality()));
        mTvEthnicity.setText(CommonUtils.getStrValue(mProfileBean.getEthnicity()));
        // These calls depend on order. initPopWindow must run before any picker, wizard or photo
        // sheet can open, and the tag dialog must exist before the add-tag row or the pets Other
        // choice is used.
        addUserPhotos();
        initPopWindow();
        initTagInptuDialog();
    }

    /**
     * Inflates one summary row, fills it from the profile list chosen by its index, and makes its
     * title open the interest popup on the matching page. The index is stored as the title's view
     * tag and read back on click.
     */
    private void addInterestItem(String strInterest, final int indexInterestList) {
        LinearLayout llInterestItem = (LinearLayout) mInflater.inflate(R.layout.item_interest, null);
        TextView tvItemTitle = (TextView) llInterestItem.findViewById(R.id.tv_item_title);
        TextView tvInterestData = (TextView) llInterestItem.findViewById(R.id.tv_interest_data);
        switch (indexInterestList){
            case 0:
                initInterestData(tvInterestData, mProfileBean.getMovies());
                break;
            case 1:
                initInterestData(tvInterestData, mProfileBean.getSongs());
                break;
            case 2:
                initInterestData(tvInterestData, mProfileBean.getArtists());
                break;
            case 3:
                initInterestData(tvInterestData, mProfileBean.getTravels());
                break;
            case 4:
                initInterestData(tvInterestData, mProfileBean.getSports());
                break;

        }

        tvItemTitle.setTag(indexInterestList);
        tvItemTitle.setText(strInterest);
        tvItemTitle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                LinearLayout interestItem = (LinearLayout) v.getParent();
                int interestIndex = (int) v.getTag();
                mVpInterest.setCurrentItem(interestIndex);
                // mVpInterest and mInterestPop are created later in initData by initPopWindow; a
                // click can only arrive after that, once the screen is shown.
                mInterestPop.showAtLocation(getWindow().getDecorView(), Gravity.BOTTOM, 0, 0);

            }
        });
        mLlInterest.addView(llInterestItem);
    }

    /**
     * Joins the items with two leading spaces before each one, so ["A", "B"] becomes "  A  B". A
     * null or empty list gives an empty string, which clears the row.
     */
    private void initInterestData(TextView interestData, List<String> interestItemData) {
        String dataStr = "";
        if (interestItemData != null) {
            for (String interestItemDatum : interestItemData) {
                dataStr += "  "+interestItemDatum;
            }
        }
        interestData.setText(dataStr);
    }

    /**
     * Builds five pages from item_interest_list, titles them, pre-fills the saved items, then
     * installs the adapter and a listener that moves the step indicator. The button reads Done on
     * the last page and Next elsewhere.
     */
    private void initInterestPopViewPager() {
        for (int pageIndex = 0;pageIndex < 5; pageIndex++) {
            LinearLayout interestLayout = (LinearLayout) mInflater.inflate(R.layout.item_interest_list, null);
            TextView tvTitle = (TextView) interestLayout.findViewById(R.id.tv_title);

            switch (pageIndex) {
                case 0:
                    tvTitle.setText(R.string.label_list_top_movies);
                    initInterestInfo(interestLayout, mProfileBean.getMovies());
                    break;
                case 1:
                    tvTitle.setText(R.string.label_list_top_songs);
                    initInterestInfo(interestLayout, mProfileBean.getSongs());
                    break;
                case 2:
                    tvTitle.setText(R.string.label_list_top_aritsts);
                    initInterestInfo(interestLayout, mProfileBean.getArtists());
                    break;
                case 3:
                    tvTitle.setText(R.string.label_list_top_travel);
                    initInterestInfo(interestLayout, mProfileBean.getTravels());
                    break;
                case 4:
                    tvTitle.setText(R.string.label_list_top_sports);
                    initInterestInfo(interestLayout, mProfileBean.getSports());
                    break;
            }
            // Page order here is the order updateInterestInfo relies on when it maps page i back
            // to profile list i.
            mInterestViewList.add(interestLayout);
        }
        mInterestInfoPagerAdapter = new CustomPagerAdapter(this, mInterestViewList);
        mVpInterest.setAdapter(mInterestInfoPagerAdapter);
        mVpInterest.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {

            @Override
            public void onPageSelected(int position) {
                updateIndicator(position, mInterestInfoPagerAdapter.getCount(), mLlInterestStep);
                // With five pages, position 4 is the last, so the button shows Done there and Next
                // on pages 0 to 3.
                if (position == mInterestInfoPagerAdapter.getCount() - 1) {
                    mBtInterestNext.setText(R.string.label_done);
                } else {
                    mBtInterestNext.setText(R.string.label_next);
                }
            }

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
    }

    /**
     * The page layout is expected to have a title at child 0 followed by FrameLayouts, each
     * wrapping one EditText, so item i goes to child i + 1; the third saved movie lands in child
     * 3. The list must not be longer than the number of input slots.
     */
    private void initInterestInfo(LinearLayout interestLayout, List<String> interestData) {
        if (interestData != null) {
            for (int indexData = 0; indexData < interestData.size(); indexData++) {
                FrameLayout flEditText = (FrameLayout) interestLayout.getChildAt(indexData + 1);
                EditText et = (EditText) flEditText.getChildAt(0);
                et.setText(interestData.get(indexData));
            }
        }
    }

    /**
     * Inflates four wizard pages, pre-checks each radio group and summary text from the profile,
     * and wires each group to advance the pager. Only the looking-for, open and area pages are
     * given to the adapter.
     */
    private void initBasicPopViewPager() {
        mLookingForLayout= (LinearLayout) mInflater.inflate(R.layout.item_basic_looking_for, null);
        mOpenLayout= (LinearLayout) mInflater.inflate(R.layout.item_basic_open, null);
        mPetsLayout= (LinearLayout) mInflater.inflate(R.layout.item_basic_pets, null);
        mAreaLayout= (LinearLayout) mInflater.inflate(R.layout.item_new_to_area, null);


        RadioGroup rgLookingFor= (RadioGroup) mLookingForLayout.findViewById(R.id.rg_look_for);
        // The tests run in this order, so a value that contains both "New Friends" and
        // "Relationship" shows as new friends. "A Date" maps to the same button as "Relationship".
        if(!CommonUtils.isEmptyString(mProfileBean.getIntensionString()) && mProfileBean.getIntensionString().contains("New Friends")){
            rgLookingFor.check(R.id.cb_new_friend);
            mTvLookingFor.setText(R.string.label_want_to_make_new_friends);
        }else if(!CommonUtils.isEmptyString(mProfileBean.getIntensionString()) && (mProfileBean.getIntensionString().contains("Relationship") || mProfileBean.getIntensionString().contains("A Date"))){
            rgLookingFor.check(R.id.cb_a_date);
            mTvLookingFor.setText(R.string.label_looking_for_date);
        }else if(!CommonUtils.isEmptyString(mProfileBean.getIntensionString()) && mProfileBean.getIntensionString().contains("Some Fun")){
            rgLookingFor.check(R.id.cb_some_fun);
            mTvLookingFor.setText(R.string.label_looking_for_some_fun);
        }

        // Any change in the looking-for group moves the pager to page 1, the open page.
        rgLookingFor.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                 mVpBasic.setCurrentItem(1, true);
            }
        });

        RadioGroup rgOpen= (RadioGroup) mOpenLayout.findViewById(R.id.rg_open);
        // Only exactly "Yes" or "No" pre-checks a button; any other value leaves the group
        // unchecked and the summary text unchanged.
        if("Yes".equals(mProfileBean.getWillTry())){
            rgOpen.check(R.id.cb_yes);
            mTvOpenTryNewThing.setText("Yes");
            }
        else if("No".equals(mProfileBean.getWillTry())){
            rgOpen.check( R.id.cb_no);
            mTvOpenTryNewThing.setText("No");
        }
        rgOpen.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                // Moves to page 2, which is the area page in the adapter's list.
                mVpBasic.setCurrentItem(2, true);
            }
        });


         mRgPet= (RadioGroup) mPetsLayout.findViewById(R.id.rg_pets);
         mOtherPetsEt= (EditText) mPetsLayout.findViewById(R.id.et_others);
        // Known pets match by exact string. Any other non-empty value is treated as a custom pet:
        // it is remembered in mLastOtherPet and shown with a "Have " prefix, so "Parrot" shows
        // "Have Parrot".
        if(!CommonUtils.isEmptyString(mProfileBean.getPetsString()) &&  mProfileBean.getPetsString().equals("Cat")){
            mRgPet.check(R.id.cb_cat);
            mTvPets.setText(R.string.label_have_cat);
        }else if(!CommonUtils.isEmptyString(mProfileBean.getPetsString()) &&  mProfileBean.getPetsString().equals("Dog")){
            mRgPet.check(R.id.cb_dog);
            mTvPets.setText(R.string.label_have_dog);
        }else if(!CommonUtils.isEmptyString(mProfileBean.getPetsString()) &&  mProfileBean.getPetsString().equals("I don't like pets")){
            mRgPet.check(R.id.cb_not_have_pet);
            mTvPets.setText(R.string.label_not_like_pet);
        }else if(!CommonUtils.isEmptyString(mProfileBean.getPetsString()) &&  mProfileBean.getPetsString().length() >0) {
            mLastOtherPet = mProfileBean.getPetsString();
            mTvPets.setText("Have " + mProfileBean.getPetsString());
        }

        // A radio pick made while isOtherEdit is false empties the custom field and asks the pager
        // for page 3. Emptying the field does not trigger clearCheck again, because the watcher
        // acts only on non-empty text. A -1 callback, which clearCheck sends, resets isOtherEdit.
        mRgPet.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                if(!isOtherEdit && checkedId!=-1){
                    isOtherEdit = false;
                    mOtherPetsEt.setText("");
                    mOtherPetsEt.clearFocus();
                    mVpBasic.setCurrentItem(3, true);
                }else  if(checkedId == -1){
                    isOtherEdit = false;
                }
            }
        });

        mOtherPetsEt.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Typing a custom pet unchecks the radio buttons, so only one pet answer is active
                // at a time.
                if(mOtherPetsEt.getText().length()>0){
                    isOtherEdit = true;
                    mRgPet.clearCheck();}
            }
        });

        RadioGroup rgArea= (RadioGroup) mAreaLayout.findViewById(R.id.rg_new_to_area);

        if(!CommonUtils.isEmptyString(mProfileBean.getIsNewToArea()) && "Yes".equals(mProfileBean.getIsNewToArea())){
            rgArea.check(R.id.cb_yes);
            mTvNewToArea.setText(R.string.label_new_to_area);
        }else if("I'm local".equals(mProfileBean.getIsNewToArea())){
            rgArea.check(R.id.cb_local);
            mTvNewToArea.setText(R.string.label_i_am_local);
        }
        rgArea.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {

            }
        });

        // Three pages in order: looking-for, open, area. The pets page stays in mPetsLayout, where
        // updateBasicInfo reads it.
        List<View> basicInfoViewList = new ArrayList<>();
        basicInfoViewList.add(mLookingForLayout);
        basicInfoViewList.add(mOpenLayout);
        basicInfoViewList.add(mAreaLayout);
        mBasicInfoPagerAdapter = new CustomPagerAdapter(this, basicInfoViewList);
        mVpBasic.setAdapter(mBasicInfoPagerAdapter);

        mVpBasic.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {

            @Override
            public void onPageSelected(int position) {
                updateIndicator(position, mBasicInfoPagerAdapter.getCount(), mLlBasicStep);
                if (position == mBasicInfoPagerAdapter.getCount() - 1) {
                    mTvBasicAction.setText(R.string.label_done);
                } else {
                    mTvBasicAction.setText(R.string.label_next);
                }
            }

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
    }



    /**
     * 更新兴趣
     */
    private void updateInterestInfo() {
        // Reads the non-empty entries from each page, redraws the matching summary row and stores
        // the list in the profile. mLlInterest is expected to hold one view ahead of the rows
        // added by addInterestItem, so page i maps to child i + 1.
        int interestIndex = 0;
        for (View interestView : mInterestViewList) {
            // A fresh list is built for each page, so blank fields are dropped: entries "A", "",
            // "C" are stored as ["A", "C"].
            ArrayList<String> dataList =new ArrayList<>();
            EditText et1 = (EditText) interestView.findViewById(R.id.et_item_one);
            addInterestData(dataList,et1);
            EditText et2 = (EditText) interestView.findViewById(R.id.et_item_two);
            addInterestData(dataList,et2);
            EditText et3 = (EditText) interestView.findViewById(R.id.et_item_three);
            addInterestData(dataList,et3);
            EditText et4 = (EditText) interestView.findViewById(R.id.et_item_four);
            addInterestData(dataList,et4);
            EditText et5 = (EditText) interestView.findViewById(R.id.et_item_five);
            addInterestData(dataList,et5);
            View llInterestItem = mLlInterest.getChildAt(interestIndex + 1);
            TextView tvInterestData = (TextView) llInterestItem.findViewById(R.id.tv_interest_data);
            initInterestData(tvInterestData, dataList);
            switch (interestIndex){
                case 0:
                    mProfileBean.setMovies(dataList);
                    break;
                case 1:
                    mProfileBean.setSongs(dataList);
                    break;
                case 2:
                    mProfileBean.setArtists(dataList);
                    break;
                case 3:
                    mProfileBean.setTravels(dataList);
                    break;
                case 4:
                    mProfileBean.setSports(dataList);
                    break;
            }
            interestIndex++;
        }
    }

    /**
     * Empty text is skipped, so only filled fields reach the profile list.
     */
    private void addInterestData(List<String> interestList,EditText et) {
        if(!CommonUtils.isEmptyString(et.getText().toString())){
            interestList.add(et.getText().toString());
        }
    }

    /**
     * 初始化popWindow
     */
    private void initPopWindow() {
        // Each popup is built only while its field is null, so a repeat call reuses the existing
        // popups and does not attach their listeners again.
        if (mBasicInfoPop == null) {
            LinearLayout basicInfoLayout = (LinearLayout) mInflater.inflate(R.layout.pop_basic_info, null);
            mLlBasicStep = (LinearLayout) basicInfoLayout.findViewById(R.id.ll_step);

            mTvBasicAction = (TextView) basicInfoLayout.findViewById(R.id.tv_skip);
            mTvBasicAction.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Next moves forward one page. On the last page the checked options are copied
                    // into the profile before the popup closes.
                    if (mVpBasic.getCurrentItem() < mBasicInfoPagerAdapter.getCount() - 1) {
                        mVpBasic.setCurrentItem(mVpBasic.getCurrentItem() + 1);
                    } else {
                        updateBasicInfo();
                        mBasicInfoPop.dismiss();
                    }
                }
            });
            mBasicInfoPop = new PopupWindow();
            mBasicInfoPop.setContentView(basicInfoLayout);
            LogUtils.info("size:" + getResources().getDimensionPixelSize(R.dimen.share_pop_width));
            mBasicInfoPop.setWidth(LayoutParams.MATCH_PARENT);
            mBasicInfoPop.setHeight(LayoutParams.MATCH_PARENT);
            // A non-null background lets setOutsideTouchable dismiss the popup when the user
            // touches outside it.
            mBasicInfoPop.setBackgroundDrawable(new ColorDrawable());
            mBasicInfoPop.setFocusable(true);
            mBasicInfoPop.setOutsideTouchable(true);
            mBasicInfoPop.setOnDismissListener(new PopupWindow.OnDismissListener() {
                @Override
                public void onDismiss() {
                }
            });
            // The pager must be found before initBasicPopViewPager runs, because that method sets
            // its adapter and page listener.
            mVpBasic = (ViewPager) basicInfoLayout.findViewById(R.id.vp_basic_info);
            initBasicPopViewPager();
        }

        if (mInterestPop == null) {
            LinearLayout interestInfoLayout = (LinearLayout) mInflater.inflate(R.layout.pop_interest_info, null);
            mLlInterestStep = (LinearLayout) interestInfoLayout.findViewById(R.id.ll_step);

            mBtInterestNext = (Button) interestInfoLayout.findViewById(R.id.bt_next);
            mBtInterestNext.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Edits are saved only from the last page's Done. Closing by an outside touch
                    // or Back skips updateInterestInfo, so those edits stay only in the page
                    // fields.
                    if (mVpInterest.getCurrentItem() < mInterestInfoPagerAdapter.getCount() - 1) {
                        mVpInterest.setCurrentItem(mVpInterest.getCurrentItem() + 1);
                    } else {
                        updateInterestInfo();
                        mInterestPop.dismiss();
                    }
                }
            });
            mInterestPop = new PopupWindow();
            mInterestPop.setContentView(interestInfoLayout);
            mInterestPop.setWidth(LayoutParams.MATCH_PARENT);
            mInterestPop.setHeight(LayoutParams.MATCH_PARENT);
            mInterestPop.setBackgroundDrawable(new ColorDrawable());
            mInterestPop.setFocusable(true);
            mInterestPop.setOutsideTouchable(true);
            mInterestPop.setOnDismissListener(new PopupWindow.OnDismissListener() {
                @Override
                public void onDismiss() {
                }
            });

            // Found before initInterestPopViewPager, which installs the adapter on it.
            mVpInterest = (ViewPager) interestInfoLayout.findViewById(R.id.vp_interest_info);
            initInterestPopViewPager();
        }

        // Created after the two wizards; each of these methods has its own null check, so repeat
        // calls do not rebuild them.
        initSelectPopWindow();
        initPhotoActionPop();
    }

    /**
     * 初始化拍照选择pop
     */
    private void initPhotoActionPop() {
        // Builds the bottom action sheet once. Every opener rewrites the two action labels to
        // match mActionType and lowers the window alpha to 0.5; dismissing restores it to 1.0.
        if(mActionPop==null){
        LinearLayout actionLayout = (LinearLayout) mInflater.inflate(R.layout.pop_photo_action, null);
        mTvFirstAction = (TextView) actionLayout.findViewById(R.id.tv_first_action);
        mTvFirstAction.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                firstAction();
            }
        });
        mTvSecondAction = (TextView) actionLayout.findViewById(R.id.tv_second_action);
        mTvSecondAction.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                secondAction();
            }
        });
        TextView tvCancel = (TextView) actionLayout.findViewById(R.id.tv_cancel);
        tvCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mActionPop.dismiss();
            }
        });
        mTvFirstAction.setText(R.string.label_take_photo);
        mTvSecondAction.setText(R.string.label_chosse_from_library);

        mActionPop = new PopupWindow();
        mActionPop.setContentView(actionLayout);
        mActionPop.setWidth(LayoutParams.MATCH_PARENT);
        mActionPop.setHeight(LayoutParams.WRAP_CONTENT);
        mActionPop.setBackgroundDrawable(new ColorDrawable());
        mActionPop.setFocusable(true);
        mActionPop.setOutsideTouchable(true);
        mActionPop.setAnimationStyle(R.style.anim_pop_bottombar);
        mActionPop.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                CommonUtils.setBackgroundAlpha(1.0f, EditProfileActivity.this);
            }
        });}
    }

    /**
     * 初始化选择pop
     */
    private void initSelectPopWindow() {
        // Builds the single wheel picker that every POP_ kind reuses; showSelectPop swaps in the
        // list and start row for each kind.
        if(mSelectPopWindow==null){
        if(mSelectPopWindow==null) {
            LinearLayout actionLayout = (LinearLayout) mInflater.inflate(R.layout.pop_wheel_view, null);
            mWhellView = (WheelView) actionLayout.findViewById(R.id.wv_sort);
            // The adapter wraps mCurrentPopList, which is still empty here and is filled by
            // showSelectPop.
            mWhellView.setAdapter(new ArrayWheelAdapter<String>(mCurrentPopList));
            mWhellView.setTypeface(Typeface.DEFAULT);
            mWhellView.setLineSpacingMultiplier(2);
            mWhellView.setItemsVisibleCount(4);
            mWhellView.setCyclic(false);

            TextView tvCancel = (TextView) actionLayout.findViewById(R.id.tv_cancel);
            tvCancel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mSelectPopWindow.dismiss();
                }
            });
            TextView tvDone = (TextView) actionLayout.findViewById(R.id.tv_done);
            tvDone.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Reads the wheel's row, writes its text into the matching view and profile
                    // field, remembers the row for this kind, and closes. It then usually opens
                    // the next empty field through showNextPop.
                    boolean isNeedAutoNext = true;
                    int selectIndex = mWhellView.getCurrentItem();
                    String selectData = mCurrentPopList.get(selectIndex);
                    switch (mCurrentPopType) {
                        case POP_HEIGHT:
                            mTvHeight.setText(selectData);
                            mProfileBean.setHeight(selectData);

                            break;
                        case POP_BODY_TYPE:
                            mTvBodyType.setText(selectData);
                            mProfileBean.setBody_type(selectData);

                            break;
                        case POP_SEXUALITY:
                            mTvSexuality.setText(selectData);
                            mProfileBean.setSexuality(selectData);

                            break;
                        case POP_ETHNICITY:
                            mTvEthnicity.setText(selectData);
                            mProfileBean.setEthnicity(selectData);

                            break;
                        case POP_NET_WORTH:
                            // Net worth can only stay at or move below the loaded value. With
                            // mLastNetWorthIndex 9 ("$500,000+"), picking row 10 shows a message
                            // and snaps the wheel back to 9. The early return keeps the popup open
                            // and does not remember the row. The chosen text goes to the view
                            // only; updateProfile later copies it into the profile.
                            if(mLastNetWorthIndex>=0 && selectIndex>mLastNetWorthIndex){
                                ToastUtils.show(R.string.msg_lower_net_worth);
                                mWhellView.setCurrentItem(mLastNetWorthIndex);
                                return;
                            }else {
                            mTvNetWorth.setText(mNewNetWorthList.get(mWhellView.getCurrentItem()));
                            }
                            break;
                        case POP_PETS:
                            // Choosing Other reuses the tag dialog in pets mode, pre-filled with
                            // the last custom pet. isNeedAutoNext is set to false, so no next
                            // picker opens while the dialog is up; the row is still remembered and
                            // the picker still closes.
                            if (selectData.equals(getResources().getString(R.string.label_other))) {
                                isEditPets = true;
                                if (!CommonUtils.isEmptyString(mLastOtherPet)) {
                                    mEtTags.setText(mLastOtherPet);
                                }
                                mEtTags.setHint(R.string.label_other);
                                mTagInputDlg.show();
                                isNeedAutoNext = false;
                            } else {
                                mTvPets.setText(selectData);
                                mProfileBean.setPetsString(selectData);
                                // A listed pet replaces any custom one, so the custom name is no
                                // longer offered when the dialog opens again.
                                mLastOtherPet = "";
                            }
                            break;

                        case POP_LOOKING_FOR:
                            // Only the three known labels change the profile. Any other row leaves
                            // it as it was, but the row is still remembered and the picker still
                            // closes.
                            if (selectData.equals(getString(R.string.label_new_friends))) {
                                mProfileBean.setIntensionString(getString(R.string.label_new_friends));
                                mTvLookingFor.setText(R.string.label_want_to_make_new_friends);

                            }
                            else if (selectData.equals(getString(R.string.label_relation_ship))) {
                                mProfileBean.setIntensionString(getString(R.string.label_relation_ship));
                                mTvLookingFor.setText(R.string.label_looking_for_date);

                            }
                            else if (selectData.equals(getString(R.string.label_some_fun))) {
                                mProfileBean.setIntensionString(getString(R.string.label_some_fun));
                                mTvLookingFor.setText(R.string.label_looking_for_some_fun);

                            }
                            break;
                        case POP_TRY_NEW_THING:
                            // Any row other than "Yes" stores "No".
                            if (selectData.equals("Yes")) {
                                mProfileBean.setWillTry("Yes");
                                mTvOpenTryNewThing.setText("Yes");

                            }
                            else {
                                mProfileBean.setWillTry("No");
                                mTvOpenTryNewThing.setText("No");

                            }
                            break;

                        case POP_NEW_TO_AREA:
                            // Any row other than "Yes" stores the local label.
                            if (selectData.equals("Yes")) {
                                mProfileBean.setIsNewToArea("Yes");
                                mTvNewToArea.setText(R.string.label_new_to_area);

                            }
                            else {
                                mProfileBean.setIsNewToArea(getString(R.string.label_local));
                                mTvNewToArea.setText(R.string.label_local);

                            }
                            break;
                    }
                    // Stored before dismissing, so reopening this kind starts on the row just
                    // confirmed.
                    mSelectPopMap.put(mCurrentPopType, selectIndex);
                    mSelectPopWindow.dismiss();
                    if (isNeedAutoNext) {
                        showNextPop();
                    }
                }
            });

            mSelectPopWindow = new PopupWindow();
            mSelectPopWindow.setContentView(actionLayout);
            mSelectPopWindow.setWidth(LayoutParams.MATCH_PARENT);
            mSelectPopWindow.setHeight(LayoutParams.WRAP_CONTENT);
            mSelectPopWindow.setBackgroundDrawable(new ColorDrawable());
            mSelectPopWindow.setFocusable(true);
            mSelectPopWindow.setOutsideTouchable(true);
            mSelectPopWindow.setAnimationStyle(R.style.anim_pop_bottombar);
            mSelectPopWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
                @Override
                public void onDismiss() {
                    // Restores the alpha that showSelectPop lowered, however the picker was
                    // closed.
                    CommonUtils.setBackgroundAlpha(1.0f, EditProfileActivity.this);
                }
            });
        }}
    }

    /**
     * Creates the shared text dialog once. Confirm commits through confirmTag and then closes;
     * Cancel closes without changes.
     */
    private void initTagInptuDialog() {
        if(mTagInputDlg==null){
        LinearLayout tagLayout = (LinearLayout) mInflater.inflate(R.layout.dlg_add_tag, null);
        mTagInputDlg = (AlertDialog) DialogUtils.genDialog(this, tagLayout);
        mEtTags = (EditText) tagLayout.findViewById(R.id.et_tags);
        mEtTags.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // The length is fed into the label_tag_text_count format. mTvTagsCount is looked
                // up a few lines below; the watcher only runs on later edits, by which time it is
                // set.
                String countText = String.format(getString(R.string.label_tag_text_count),
                        String.valueOf(s.length()));
                mTvTagsCount.setText(countText);
            }

            @Override
            public void afterTextChanged(Editable s) {
                LogUtils.info("change!!");
            }
        });
        mTvTagsCount = (TextView) tagLayout.findViewById(R.id.tv_tag_count);
        TextView tvCancel = (TextView) tagLayout.findViewById(R.id.tv_cancel);
        tvCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mTagInputDlg.dismiss();
            }
        });
        TextView tvConfirm = (TextView) tagLayout.findViewById(R.id.tv_confirm);
        tvConfirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                confirmTag();
                mTagInputDlg.dismiss();
            }
        });}
    }

    /**
     * 确认输入标签
     */
    private void confirmTag() {
        // Empty input is ignored in both modes. In pets mode the text replaces the pet and is
        // remembered for the next time. In tag mode it is appended to the profile tags, drawn as a
        // chip, and the field is cleared. The same tag text can be added more than once, and each
        // copy gets its own chip.
        String mTTag = mEtTags.getText().toString();
        if (isEditPets) {
            if (!CommonUtils.isEmptyString(mTTag)) {
                mProfileBean.setPetsString(mTTag);
                mTvPets.setText("Have " + mTTag);
                mLastOtherPet = mTTag;
            }

        } else if (!CommonUtils.isEmptyString(mTTag)) { //标签
            mProfileBean.getTags().add(mTTag);
            addTagItem(mTTag);
            mEtTags.setText("");
        }
    }

    /**
     * Adds one removable chip. The delete icon carries the tag text as its view tag; a tap removes
     * the chip and the first equal entry from the profile list, then shows the add control again.
     */
    private void addTagItem(String tag) {
        if (!CommonUtils.isEmptyString(tag)) {
            FrameLayout flRootView = (FrameLayout) mInflater.inflate(R.layout.item_user_tag_edit, null);
            LinearLayout.LayoutParams tagParams = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT,
                    LayoutParams.WRAP_CONTENT);
            // The left margin is 20 raw pixels, not dp.
            tagParams.setMargins(20, 0, 0, 0);
            TextView tvTag = (TextView) flRootView.findViewById(R.id.tv_tag);
            ImageView ivDelete = (ImageView) flRootView.findViewById(R.id.iv_delete);
            ivDelete.setTag(tag);
            ivDelete.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    View flItem = (View) v.getParent();
                    mLlTags.removeView(flItem);
                    String strTag = (String) v.getTag();
                    mProfileBean.getTags().remove(strTag);
                    if (!mTvAddTag.isShown()) {
                        mTvAddTag.setVisibility(View.VISIBLE);
                    }
                }
            });


            tvTag.setText(tag);
            mLlTags.addView(flRootView, tagParams);
            // The add control hides once five chips exist, so the fifth tag hides it, and a delete
            // shows it again.
            if (mLlTags.getChildCount() >= 5) {
                mTvAddTag.setVisibility(View.GONE);
            }
        }
    }

    /**
     * 初始化用户照片
     */
    private void addUserPhotos() {
        // Rebuilds the grid from scratch on each call. Photos are drawn from the last list entry
        // to the first, capped at nine cards. Each card's tag is its list index, not its grid
        // slot. When fewer than nine cards result, an add card is inserted at slot 0.
        mGlMyPhotos.removeAllViews();
        FrameLayout.LayoutParams tagParams = new FrameLayout.LayoutParams(LayoutParams.WRAP_CONTENT,
                LayoutParams.WRAP_CONTENT);
        tagParams.setMargins(0, 0, 20, 20);
        if (mProfileBean.getPhotos() != null && mProfileBean.getPhotos().size()>0) {

            int photoIndex = 0;
            // With three photos, cards for indexes 2, 1 and 0 are drawn in that order, and the add
            // card is then placed before them, giving add, 2, 1, 0.
            for (int photosIndex = (mProfileBean.getPhotos().size() - 1);photosIndex>=0; photosIndex--) {

                UserInfoModel.ProfileBean.PhotosBean photoItem = mProfileBean.getPhotos().get(photosIndex);
                LogUtils.info("photo:"+photoItem.getUrl_string()+"res:"+photoItem.getResource_id());
                CardView cvPhoto = (CardView) mInflater.inflate(R.layout.item_user_photos, null);
                cvPhoto.setTag(photosIndex);
                // The tag is read when the card is tapped, so the action sheet gets the list
                // index; index 0 receives the main-photo actions.
                cvPhoto.setOnClickListener(v -> showPopWindow((int) cvPhoto.getTag()));
                RoundedImageView ivPhoto = (RoundedImageView) cvPhoto.findViewById(R.id.iv_photo);
                // photoIndex counts drawn cards, so addPosition 0 marks the first card drawn,
                // which is the last list entry. That card shows the local file instead of the URL,
                // and addPosition is reset so later rebuilds use the URL.
                if(mActionType==ACTION_LOCAL && addPosition==photoIndex){
                    // Glide.with rejects a destroyed activity, so loading is skipped when the
                    // screen has already gone, for example when a network reply arrives late.
                    if(!isDestroyed()){
                    Glide.with(EditProfileActivity.this).load(mCameraPicPath).into(ivPhoto);
                    }
                    addPosition = -1;
                }else {
                    if(!isDestroyed()){
                    Glide.with(EditProfileActivity.this).load(photoItem.getUrl_string()).into(ivPhoto);
                    }

                }
                mGlMyPhotos.addView(cvPhoto, tagParams);
                photoIndex++;
                // Stops at nine drawn photos; with twelve photos, only list indexes 11 to 3 are
                // shown.
                if(photoIndex>=9){
                    break;
                }

            }

        }
       // Nine photo cards leave no room, so the add card appears only when fewer are drawn.
       if (mGlMyPhotos.getChildCount() < 9) {
            CardView cvPhoto = (CardView) mInflater.inflate(R.layout.item_user_photos, null);
            cvPhoto.setTag("add");
            // Puts the sheet into add mode, which offers taking a photo or choosing one from the
            // library.
            cvPhoto.setOnClickListener(v -> {
                CommonUtils.setBackgroundAlpha(0.5f, EditProfileActivity.this);
                mActionType = ACTION_LOCAL;
                mTvFirstAction.setText(R.string.label_take_photo);
                mTvSecondAction.setText(R.string.label_chosse_from_library);
                mActionPop.showAtLocation(getWindow().getDecorView(), Gravity.BOTTOM, 0, 0);
            });
            RoundedImageView ivPhoto = (RoundedImageView) cvPhoto.findViewById(R.id.iv_photo);
            // Shows the add icon centred inside the card instead of filling it like a photo.
            ivPhoto.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
            ivPhoto.setImageResource(R.mipmap.icon_me_add_photo);

            mGlMyPhotos.addView(cvPhoto, 0, tagParams);

        }
    }

    /**
     * position is a photo list index. Index 0 offers changing the main photo or deleting it; any
     * other photo offers setting it as main or deleting it.
     */
    public void showPopWindow(int position) {
        mCurrentPhotoPosition = position;
        if (position == 0) {
            mActionType = ACTION_MAIN;
            mTvFirstAction.setText(R.string.label_change_main_photo);
            mTvSecondAction.setText(R.string.label_delete);
        } else {
            mActionType = ACTION_NORMAL;
            mTvFirstAction.setText(R.string.label_set_as_main_photo);
            mTvSecondAction.setText(R.string.label_delete);
        }
        CommonUtils.setBackgroundAlpha(0.5f, EditProfileActivity.this);
        mActionPop.showAtLocation(getWindow().getDecorView(), Gravity.BOTTOM, 0, 0);
    }

    /**
     * The sheet closes first, then the first button is dispatched by mActionType. For the main
     * photo, a second sheet opens to pick a replacement source. Any other photo becomes the
     * avatar. In add mode, the camera opens only after the camera permission is granted, and the
     * returned path is kept in mCameraPicPath so onActivityResult can upload it. A denied
     * permission does nothing.
     */
    private void firstAction() {
        mActionPop.dismiss();
        switch (mActionType) {
            case ACTION_MAIN:
                changeMainPhoto();
                break;
            case ACTION_NORMAL:
                setAvatar(mCurrentPhotoPosition);
                break;
            case ACTION_LOCAL:
                // 申请相机权限后拍照
                AndPermission.with(EditProfileActivity.this).runtime().permission("android.permission.CAMERA")
                        .onGranted(list -> mCameraPicPath = CommonUtils.taskingPicture(EditProfileActivity.this, "sampleapp"))
                        .onDenied(list -> {})
                        .start();
                break;
        }
    }

    /**
     * Makes no server call. It reopens the sheet in add mode, so the replacement is uploaded as a
     * new photo by the same path as the add card.
     */
    private void changeMainPhoto() {
        mTvFirstAction.setText(R.string.label_take_photo);
        mTvSecondAction.setText(R.string.label_chosse_from_library);
        CommonUtils.setBackgroundAlpha(0.5f, EditProfileActivity.this);
        mActionType = ACTION_LOCAL;
        mActionPop.showAtLocation(getWindow().getDecorView(), Gravity.BOTTOM, 0, 0);
    }

    /**
     * Both existing-photo modes delete the photo; add mode opens the library picker.
     */
    private void secondAction() {
        mActionPop.dismiss();
        switch (mActionType) {
            case ACTION_MAIN:
                deleteImage(mCurrentPhotoPosition);
                break;
            case ACTION_NORMAL:
                deleteImage(mCurrentPhotoPosition);
                break;
            case ACTION_LOCAL:
                CommonUtils.pickPicture(EditProfileActivity.this);
                break;
        }
    }

    /**
     * 删除用户照片
     */
    private void deleteImage(int position) {
        // position is a list index taken from the card's tag. Only the photo's resource_id is
        // sent, and the reply reaches onNetResponse as REQUEST_DELETE_PHOTO carrying the updated
        // profile.
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("resource_id", mProfileBean.getPhotos().get(position).getResource_id());
        } catch (JSONException e) {
            e.printStackTrace();
        }

        HashMap<String, String> headsParams = CommonUtils.buildHeaderMap(this);
        ModelSuperImpl.netWork().gankPost("https://service.example/api/resources/user-photos/delete", ParamsBuilder.build()
                .json(jsonObject.toString())
                .heads(headsParams)
                .command(REQUEST_DELETE_PHOTO)
                .isShowDialog(true), this);
    }

    /**
     * 设置主图
     */
    private void setAvatar(int position) {
        // Sends the chosen photo's resource_id. The reply reaches onNetResponse as
        // REQUEST_SET_AVATAR, which replaces the profile and redraws the grid.
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("resource_id", mProfileBean.getPhotos().get(position).getResource_id());
        } catch (JSONException e) {
            e.printStackTrace();
        }

        HashMap<String, String> headsParams = CommonUtils.buildHeaderMap(this);
        ModelSuperImpl.netWork().gankPost("https://service.example/api/resources/user-photos/update-avatar", ParamsBuilder.build()
                .json(jsonObject.toString())
                .heads(headsParams)
                .command(REQUEST_SET_AVATAR)
                .isShowDialog(true), this);
    }

    /**
     * 获取个人信息
     */
    private void getMyProfile() {

        // Runs only when no profile came with the intent. The reply returns as command 11001,
        // which onNetResponse parses before it calls initData.
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("visited_at", CommonUtils.getVisitTime());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        HashMap<String, String> headsParams = CommonUtils.buildHeaderMap(this);
        ModelSuperImpl.netWork().gankPost("https://service.example/api/users/profiles", ParamsBuilder.build()
                .json(jsonObject.toString())
                .heads(headsParams)
                .command(11001)
                .isShowDialog(true), this);
    }

    /**
     * Colours steps 0 through position with the accent colour and later steps with the background
     * colour; position 1 of 3 lights steps 0 and 1. The container must have at least count
     * children.
     */
    private void updateIndicator(int position, int count, LinearLayout llStepContainer) {
        for (int i = 0; i < count; i++) {
            if (i > position) {
                llStepContainer.getChildAt(i).setBackgroundColor(ContextCompat.getColor(EditProfileActivity.this, R.color.color_chat_bg));
            } else {
                llStepContainer.getChildAt(i).setBackgroundColor(ContextCompat.getColor(EditProfileActivity.this, R.color.colorAccent));
            }
        }
    }

    /**
     * Walks forward from the picker just confirmed to the next one whose profile field is still
     * empty, and opens it. Cases fall through: when a field already has a value, nextPopType is
     * set to the case written below it and that case is tried. The walk follows the written order of
     * the cases, not the numeric order of the POP_ constants. It stops after POP_NEW_TO_AREA or
     * POP_NET_WORTH. POP_HEIGHT never opens anything here.
     */
    private void showNextPop() {
        // Worked cases: after the ethnicity picker (3), nextPopType is 4 and only net worth is
        // checked. After the height picker (0), the walk starts at body type and can run on until
        // new-to-area. After new-to-area (8), nextPopType is 9, which matches no case, so nothing
        // opens.
        int nextPopType = mCurrentPopType + 1;
        switch (nextPopType) {
            case POP_HEIGHT:
                break;
            case POP_BODY_TYPE:
                if (CommonUtils.isEmptyString(mProfileBean.getBody_type())) {
                    showSelectPop(nextPopType);
                    break;
                }
                nextPopType++;
            case POP_SEXUALITY:
                if (CommonUtils.isEmptyString(mProfileBean.getSexuality())) {
                    showSelectPop(nextPopType);
                    break;
                }
                nextPopType++;
            case POP_ETHNICITY:
                if (CommonUtils.isEmptyString(mProfileBean.getEthnicity())) {
                    showSelectPop(nextPopType);
                    break;
                }
                // Jumps over POP_NET_WORTH, whose number lies between ethnicity and pets, so the
                // walk continues with pets.
                nextPopType = POP_PETS;
            case POP_PETS:
                if (CommonUtils.isEmptyString(mProfileBean.getPetsString())) {
                    showSelectPop(nextPopType);
                    break;
                }
                nextPopType++;
            case POP_LOOKING_FOR:
                if(CommonUtils.isEmptyString(mProfileBean.getIntensionString())){
                    showSelectPop(nextPopType);
                    break;
                }
                nextPopType++;
            case POP_TRY_NEW_THING:
                if(CommonUtils.isEmptyString(mProfileBean.getWillTry())){
                    showSelectPop(nextPopType);
                    break;
                }
                nextPopType++;
            case POP_NEW_TO_AREA:
                if(CommonUtils.isEmptyString(mProfileBean.getIsNewToArea())){
                    showSelectPop(nextPopType);

                }

                break;
            case POP_NET_WORTH:
                if(CommonUtils.isEmptyString(mProfileBean.getNet_worth())){
                    showSelectPop(nextPopType);
                }
                break;
        }

    }

    /**
     * Loads a list and start row only when the kind differs from the one in the wheel. Reopening
     * the same kind keeps the wheel as the user left it, including an unconfirmed scroll. In every
     * case it then hides the keyboard, dims the window and shows the picker at the bottom.
     */
    private void showSelectPop(int selectPopType) {
        int currentItem = -1;
        ArrayList<String> arrayList = new ArrayList<>();
        String currentValue="";
        if(selectPopType!=mCurrentPopType) {
            mCurrentPopType = selectPopType;
            switch (mCurrentPopType) {
                case POP_HEIGHT:
                    arrayList.addAll(Arrays.asList(getResources().getStringArray(R.array.height_array)));
                    // Preset start row for height, used only when there is neither a remembered
                    // row nor a matching profile value.
                    currentItem = 44;
                    if(mProfileBean!=null){
                        currentValue=mProfileBean.getHeight();
                    }
                    break;
                case POP_BODY_TYPE:
                    arrayList.addAll(Arrays.asList(getResources().getStringArray(R.array.body_type_array)));
                    if(mProfileBean!=null){
                        currentValue=mProfileBean.getBody_type();
                    }
                    break;
                case POP_SEXUALITY:
                    // The options depend on the stored gender: "woman" gets the woman list, and
                    // any other value gets the man list.
                    if(MyServicePreferences.getInstance(this).getGender().equals("woman")){
                        arrayList.addAll(Arrays.asList(getResources().getStringArray(R.array.sexuality_woman_array)));
                    }else {
                        arrayList.addAll(Arrays.asList(getResources().getStringArray(R.array.sexuality_man_array)));
                    }

                    if(mProfileBean!=null){
                        currentValue=mProfileBean.getSexuality();
                    }
                    break;
                case POP_ETHNICITY:
                    arrayList.addAll(Arrays.asList(getResources().getStringArray(R.array.ethnicity_array)));
                    if(mProfileBean!=null){
                        currentValue=mProfileBean.getEthnicity();
                    }
                    break;
                case POP_NET_WORTH:
                    // The list is mNewNetWorthList, so a numeric stored value never matches a row.
                    // Its start row then comes from mSelectPopMap, or row 0 when nothing is
                    // remembered.
                    arrayList.addAll(mNewNetWorthList);
                    if(mProfileBean!=null){
                        currentValue=mProfileBean.getNet_worth();
                    }
                    break;
                case POP_PETS:
                    arrayList.addAll(Arrays.asList(getResources().getStringArray(R.array.pet_array)));
                    if(mProfileBean!=null){
                        currentValue=mProfileBean.getPetsString();
                    }
                    break;
                case POP_LOOKING_FOR:
                    arrayList.addAll(Arrays.asList(getResources().getStringArray(R.array.look_for_array)));
                    // Preset row for looking-for when the profile value matches no entry.
                    currentItem = 1;
                    if(mProfileBean!=null){
                        currentValue=mProfileBean.getIntensionString();
                    }
                    break;
                case POP_TRY_NEW_THING:
                    arrayList.addAll(Arrays.asList(getResources().getStringArray(R.array.try_new_thing_array)));
                    if(mProfileBean!=null){
                        currentValue=mProfileBean.getWillTry();
                    }
                    break;
                case POP_NEW_TO_AREA:
                    arrayList.addAll(Arrays.asList(getResources().getStringArray(R.array.new_to_area_array)));
                    if(mProfileBean!=null){
                        currentValue=mProfileBean.getIsNewToArea();
                    }
                    break;
            }

            // Start-row priority: a row remembered in mSelectPopMap wins. Otherwise the profile
            // value's row is used when it is in the list, then the preset above (44 for height,
            // 1 for looking-for), then row 0.
            if (!mSelectPopMap.containsKey(mCurrentPopType)) {
                if(arrayList.indexOf(currentValue)>=0){
                    currentItem = arrayList.indexOf(currentValue);
                }else if(currentItem<0){
                    currentItem = 0;
                }

            } else {
                currentItem = mSelectPopMap.get(mCurrentPopType);//记录上一次的位置
            }

            // The list is refilled and a new adapter built over it before the start row is set, so
            // the row applies to the new items.
            mCurrentPopList.clear();
            mCurrentPopList.addAll(arrayList);
            mWhellView.setAdapter(new ArrayWheelAdapter<String>(mCurrentPopList));
            mWhellView.setCurrentItem(currentItem);
        }
        CommonUtils.hideKeyboard(EditProfileActivity.this, getWindow().getDecorView());
        CommonUtils.setBackgroundAlpha(0.5f, EditProfileActivity.this);
        mSelectPopWindow.showAtLocation(getWindow().getDecorView(), Gravity.BOTTOM, 0, 0);
    }

    /**
     * 更新基本信息
     */
    private void updateBasicInfo() {
        // Copies whichever radio buttons are checked on the four wizard pages into the profile and
        // the summary rows. A group with nothing checked leaves its field as it was. For pets, an
        // unchecked group falls back to the custom text field when that field is not empty.
        RadioGroup rgLookingFor= (RadioGroup) mLookingForLayout.findViewById(R.id.rg_look_for);
        int checkedLookingFor = rgLookingFor.getCheckedRadioButtonId();
        if(checkedLookingFor == R.id.cb_new_friend){
            mProfileBean.setIntensionString(getString(R.string.label_new_friends));
            mTvLookingFor.setText(R.string.label_want_to_make_new_friends);

        }else if(checkedLookingFor == R.id.cb_a_date){
            mProfileBean.setIntensionString(getString(R.string.label_relation_ship));
            mTvLookingFor.setText(R.string.label_looking_for_date);

        }else if(checkedLookingFor == R.id.cb_some_fun){
            mProfileBean.setIntensionString(getString(R.string.label_some_fun));
            mTvLookingFor.setText(R.string.label_looking_for_some_fun);

        }

        RadioGroup rgOpen= (RadioGroup) mOpenLayout.findViewById(R.id.rg_open);
        int checkedOpen = rgOpen.getCheckedRadioButtonId();
        if(checkedOpen == R.id.cb_yes){
            mProfileBean.setWillTry("Yes");
            // The summary differs from the wheel flow: here Yes shows the
            // label_open_to_trying_new_things string rather than "Yes".
            mTvOpenTryNewThing.setText(R.string.label_open_to_trying_new_things);
        }else if(checkedOpen == R.id.cb_no){
            mProfileBean.setWillTry("No");
            mTvOpenTryNewThing.setText("No");
        }


        RadioGroup rgPets= (RadioGroup) mPetsLayout.findViewById(R.id.rg_pets);
        int checkedPets = rgPets.getCheckedRadioButtonId();
        if(checkedPets == R.id.cb_cat){
            mProfileBean.setPetsString(getString(R.string.label_cat));
            mTvPets.setText(R.string.label_have_cat);
        }else if(checkedPets == R.id.cb_dog){
            mProfileBean.setPetsString(getString(R.string.label_dog));
            mTvPets.setText(R.string.label_have_dog);
        }else if(checkedPets == R.id.cb_not_have_pet){
            mProfileBean.setPetsString(getString(R.string.label_not_like_pet));
            mTvPets.setText(R.string.laebl_not_have_pets);
        }else {
            EditText etOther= (EditText) mPetsLayout.findViewById(R.id.et_others);
            if(!CommonUtils.isEmptyString(etOther.getText().toString())) {
                mProfileBean.setPetsString(etOther.getText().toString());
                mTvPets.setText("Have " + etOther.getText().toString());
            }
        }


        RadioGroup rgArea= (RadioGroup) mAreaLayout.findViewById(R.id.rg_new_to_area);
        int checkedArea = rgArea.getCheckedRadioButtonId();
        if(checkedArea == R.id.cb_yes){
            mProfileBean.setIsNewToArea("Yes");
            mTvNewToArea.setText(R.string.label_new_to_area);
        }else if(checkedArea == R.id.cb_local){
            mProfileBean.setIsNewToArea(getString(R.string.label_local));
            mTvNewToArea.setText(R.string.label_local);
        }
    }
    /**
     * Copies the three text fields and the shown net-worth text into the profile, wraps the whole
     * bean as {"profile": {...}} and posts it with command 0. Command 0 falls into the final
     * branch of onNetResponse, which shows a success toast and closes the screen.
     */
    private void updateProfile() {

        mProfileBean.setAbout(CommonUtils.getStrValue(mEtAboutMe.getText().toString()));
        mProfileBean.setJob(CommonUtils.getStrValue(mEtJob.getText().toString()));
        mProfileBean.setCompany(CommonUtils.getStrValue(mEtCompany.getText().toString()));
        mProfileBean.setNet_worth(mTvNetWorth.getText().toString());
        JsonObject json= new JsonObject();
        // The bean is serialised and parsed back into a JsonObject so it can be nested as a tree
        // under the "profile" key.
        json.add("profile", new Gson().fromJson(GsonUtil.ser(mProfileBean), JsonObject.class));
        String inputString = GsonUtil.ser(json);
        HashMap<String, String> headsParams = CommonUtils.buildHeaderMap(this);
        ModelSuperImpl.netWork().gankPost("https://service.example/api/users/profiles/update", ParamsBuilder.build()
                .json(inputString)
                .heads(headsParams)
                .command(0)
                .isShowDialog(true), this);
    }

    /**
     * Pager adapter over a fixed list of pre-built views. Each page object is the view itself: it
     * is added to the container on instantiate and removed on destroy. The list is held by
     * reference, so changing its size after setAdapter needs notifyDataSetChanged.
     */
    public class CustomPagerAdapter extends PagerAdapter {
        public Context mContext;
        public List<View> mViewList;

        public CustomPagerAdapter(Context mContext, List<View> mViewList) {
            this.mContext = mContext;
            this.mViewList = mViewList;
        }

        @Override
        public int getCount() {

            return mViewList.size();
        }

        @Override
        public boolean isViewFromObject(View view, Object o) {

            // Identity comparison is enough because instantiateItem returns the view itself.
            return view == o;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            View view = mViewList.get(position);
            container.addView(view);
            return view;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View) object);
        }

    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The profile passed under "user_profile". When it is missing, the views are bound now,
        // but data, popups and the tag dialog are built only after the fetch replies.
        mProfileBean = (UserInfoModel.ProfileBean) getIntent().getSerializableExtra("user_profile");
        initView();
        if (mProfileBean != null) {
            initData();
        }else {
            getMyProfile();
        }
        initCallListener();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled or failed results are ignored, leaving the grid and profile as they were.
        if (resultCode == Activity.RESULT_OK ) {

            // ADD_IMAGE is handled as a library pick. The selection list is tried first, then the
            // returned URI is resolved to a path. addPosition 0 makes the first grid card show the
            // local file once the upload answers.
            if(requestCode==AppConsts.ADD_IMAGE){
                Uri originalUri = data.getData();

              List<String> mSelectPath =Matisse.obtainPathResult(data);

                if(mSelectPath!=null && mSelectPath.size()>0){
                    mCameraPicPath=mSelectPath.get(0);
                    addPosition = 0;
                    // uploadImage returns a path that is kept in mCompressPath; the reply arrives
                    // in onNetResponse as REQUEST_UPDATE_PHOTO.
                    mCompressPath=HttpUtils.getInstance(getApplicationContext())
                            .uploadImage(mCameraPicPath, REQUEST_UPDATE_PHOTO, false, false, this);
                }else {
                    mCameraPicPath = CommonUtils.getImageAbsolutePath(this, originalUri);
                    if(CommonUtils.isEmptyString(mCameraPicPath)){
                        ToastUtils.show(R.string.msg_cannot_read_image);
                    }else {
                        addPosition = 0;
                        mCompressPath=HttpUtils.getInstance(getApplicationContext())
                                .uploadImage(mCameraPicPath, REQUEST_UPDATE_PHOTO, false, false, this);
                    }
                }


            }else if(requestCode==AppConsts.TAKE_PICTURE){
                // mCameraPicPath was set by taskingPicture before the camera started, and it is
                // uploaded as it is.
                addPosition = 0;
                mCompressPath=HttpUtils.getInstance(getApplicationContext())
                        .uploadImage(mCameraPicPath, REQUEST_UPDATE_PHOTO, false, false, this);
            }else if(requestCode==REQUEST_SET_AVATAR){
                // ForceUploadPhotoActivity returns the new profile as an extra, and the grid is
                // rebuilt from it.
                mProfileBean = (UserInfoModel.ProfileBean) data.getSerializableExtra("user_profile");
                addUserPhotos();
            }

        }
    }

    @Override
    public void onNetResponse(int requestCode, String result) {
        // Replies are routed by command: 11001 is the first profile fetch, the three photo codes
        // return a fresh profile and rebuild the grid, and any other code is treated as a finished
        // profile update.
        if (requestCode == 11001) {
            try {
                JSONObject jsonInput = new JSONObject(result);
                mProfileBean = GsonUtil.deser(jsonInput.getString("profile"), UserInfoModel.ProfileBean.class);
                // Saves the first photo's URL as the stored avatar. With no photos,
                // forceUploadPhoto is called, and the screen is still filled afterwards.
                if(mProfileBean.getPhotos()!=null && mProfileBean.getPhotos().size()>0){
                    MyServicePreferences.getInstance(EditProfileActivity.this).setAvatar(
                            mProfileBean.getPhotos().get(0).getUrl_string());
                }else {
                    CommonUtils.forceUploadPhoto(this);
                }
            } catch (JSONException e) {
                e.printStackTrace();
                // A parse failure returns before initData, so the screen keeps bound views but no
                // data or popups.
                return;
            }
            initData();
        }else if(requestCode==REQUEST_UPDATE_PHOTO || requestCode==REQUEST_DELETE_PHOTO
                || requestCode==REQUEST_SET_AVATAR){
            try {
                // Temporary compressed upload file. It is removed once the server has answered.
                if(!CommonUtils.isEmptyString(mCompressPath)){
                    File file = new File(mCompressPath);
                    file.delete();
                }
                JSONObject jsonInput = new JSONObject(result);
                mProfileBean = GsonUtil.deser(jsonInput.getString("profile"), UserInfoModel.ProfileBean.class);

                // If the delete left no photos, an upload screen opens for result under
                // REQUEST_SET_AVATAR, and its result replaces the profile in onActivityResult.
                if(requestCode==REQUEST_DELETE_PHOTO){//删除图片
                    if(mProfileBean.getPhotos() == null || mProfileBean.getPhotos().size()==0){
                        Intent intent = new Intent(this, ForceUploadPhotoActivity.class);
                        intent.putExtra("isNeedBack",true);
                        startActivityForResult(intent, REQUEST_SET_AVATAR);
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
            // Closes the action sheet if it is still open, then rebuilds the grid. This also runs
            // after a parse failure, using the profile as it stood.
            if(mActionPop!=null && mActionPop.isShowing()){
                mActionPop.dismiss();
            }
            addUserPhotos();
        } else {
            // Reached by the profile update's command 0; the screen closes after the toast.
            ToastUtils.show("Update Successfully!");
            finish();
        }
    }

    @Override
    public int getContentViewId() {
        // Layout inflated for this screen; initView finds its views by id.
        return R.layout.activity_edit_profile;
    }
}
