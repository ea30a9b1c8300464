/*
 * Collects the first page of sign-up data (gender, name, birthday, location text and password),
 * checks it, and hands it on as JSON to RegisterUserPhotoActivity together with the login type
 * received in the intent. Location is filled in the background: on the first resume an IP lookup
 * stores rough coordinates and a "city,country" string, while the location permission request,
 * once granted, starts device location updates through the LocationUtils singleton. Each device
 * fix is turned into an address, first by LocationUtils on a worker thread and then by a web
 * lookup, with the IP text as the last fallback. The location fields written by these callbacks
 * are read when Next builds the request.
 */
package com.quavazo.activity;

import android.Manifest;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.location.Location;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;

import com.bigkoo.pickerview.builder.TimePickerBuilder;
import com.bigkoo.pickerview.listener.OnTimeSelectListener;
import com.google.gson.Gson;
import com.quavazo.R;
import com.quavazo.common.CommonUtils;
import com.quavazo.common.DateUtils;
import com.quavazo.common.LocationUtils;
import com.quavazo.common.LogUtils;
import com.quavazo.common.MyServicePreferences;
import com.quavazo.model.RegisterRequestModel;
import com.quavazo.view.PasswordEditText;
import com.yanzhenjie.permission.AndPermission;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import lib.toast.util.ToastHelper;

import org.json.JSONException;
import org.json.JSONObject;

public class RegisterBaseInfoActivity extends BaseActivity implements View.OnClickListener {
    /**
     * Request code that onNetResponse compares against `from` to pick out the registration reply.
     */
    public static final int REQUEST_REGISTER = 1000;

    public ImageView mIvArrowBack;
    public TextView mTvLabelSectionTitle;
    public TextView mTvLabelSex;
    public EditText mEtFirstName;
    public RadioButton mCbMan;
    public RadioButton mCbWoman;
    public RadioGroup mLlUpDown;
    public TextView mTvLabelFirstName;
    public TextView mTvLabelBirthday;
    public EditText mEtBirthdayDate;
    public TextView mTvLabelLocation;
    public EditText mEtLocation;
    public TextView mTvLabelPassword;
    public PasswordEditText mEtPassword;
    public Button mBtNext;
    public Thread getAddressThread;
    /**
     * Latest device fix, null until LocationUtils supplies one; getAddress and
     * GetAddressByLatlogTask read it without a null check, so they run only after it is set.
     */
    public Location mLocation;
    public RegisterRequestModel mRegisterModel;
    public TextView mTvSexErrorNotice;
    public boolean isShowPwd = false;
    /**
     * Zero means "not yet known": nextAction uses the IP coordinates only when both are non-zero,
     * so a lookup that sets only one of them adds nothing to the request.
     */
    public double ipLat = 0;
    public double ipLon = 0;
    /**
     * "city,country" from the IP lookup, used as the location text whenever no address can be
     * derived from a device fix.
     */
    public String mIpAddress = "";
    /**
     * Set on the first onResume so initLocation runs once per activity instance.
     */
    private boolean mLocationRequested = false;

    @Override
    public int getContentViewId() {
        return R.layout.activity_base_info;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        initView();


    }

    @Override
    public void onDestroy() {
        // The location updates this screen asked for stop with it, so the released listener is
        // never called.
        LocationUtils locationUtils = LocationUtils.getInstance();
        locationUtils.removeLocationUpdates();
        locationUtils.setUpdateListener(null);
        super.onDestroy();
    }

    private void initView() {
        // Forced to true, so the password row below is always shown and both password checks in
        // validateData always apply.
        isShowPwd = true;
        mIvArrowBack = (ImageView) findViewById(R.id.iv_arrow_back);
        mIvArrowBack.setOnClickListener(this);

        mTvLabelSectionTitle = (TextView) findViewById(R.id.tv_label_section_title);
        mTvLabelSex = (TextView) findViewById(R.id.tv_label_sex);
        mTvSexErrorNotice = (TextView) findViewById(R.id.tv_sex_error_notice);
        mEtFirstName = (EditText) findViewById(R.id.et_first_name);
        mCbMan = (RadioButton) findViewById(R.id.cb_man);
        // The listener runs on both checking and unchecking, so the text colour and left icon
        // always follow the button's checked state.
        mCbMan.setOnCheckedChangeListener((buttonView, isChecked) -> {
            if (isChecked) {
                mCbMan.setTextColor(ContextCompat.getColor(getApplicationContext(), R.color.color_man));
                Drawable drawable = ContextCompat.getDrawable(getApplicationContext(), R.mipmap.icon_login_male_selected);
                mCbMan.setCompoundDrawablesWithIntrinsicBounds(drawable, null, null, null);
            } else {
                mCbMan.setTextColor(ContextCompat.getColor(getApplicationContext(), R.color.color_sex_unselected));
                Drawable drawable = ContextCompat.getDrawable(getApplicationContext(), R.mipmap.icon_login_male_normal);
                mCbMan.setCompoundDrawablesWithIntrinsicBounds(drawable, null, null, null);
            }
        });
        mCbWoman = (RadioButton) findViewById(R.id.cb_woman);
        mCbWoman.setOnCheckedChangeListener((buttonView, isChecked) -> {
            if (isChecked) {
                mCbWoman.setTextColor(ContextCompat.getColor(getApplicationContext(), R.color.color_woman));
                Drawable drawable = ContextCompat.getDrawable(getApplicationContext(), R.mipmap.icon_login_female_selceted);
                // Padding is set in both branches so switching the icon does not change the gap
                // between icon and text.
                mCbWoman.setCompoundDrawablePadding(20);
                mCbWoman.setCompoundDrawablesWithIntrinsicBounds(drawable, null, null, null);
            } else {
                mCbWoman.setTextColor(ContextCompat.getColor(getApplicationContext(), R.color.color_sex_unselected));
                mCbWoman.setCompoundDrawablePadding(20);
                Drawable drawable = ContextCompat.getDrawable(getApplicationContext(), R.mipmap.icon_login_female_normal);
                mCbWoman.setCompoundDrawablesWithIntrinsicBounds(drawable, null, null, null);
            }
        });
        mLlUpDown = (RadioGroup) findViewById(R.id.ll_up_down);
        mTvLabelFirstName = (TextView) findViewById(R.id.tv_label_first_name);
        mTvLabelBirthday = (TextView) findViewById(R.id.tv_label_birthday);
        mEtBirthdayDate = (EditText) findViewById(R.id.et_birthday_date);
        mTvLabelLocation = (TextView) findViewById(R.id.tv_label_location);
        mEtLocation = (EditText) findViewById(R.id.et_location);
        mTvLabelPassword = (TextView) findViewById(R.id.tv_label_password);
        mEtPassword = (PasswordEditText) findViewById(R.id.et_password);
        // Returning false leaves the touch unconsumed, so PasswordEditText still gets its normal
        // touch handling.
        mEtPassword.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                return false;
            }
        });
        mBtNext = (Button) findViewById(R.id.bt_next);
        mBtNext.setOnClickListener(this);
        mEtBirthdayDate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The keyboard is hidden first so it does not sit over the picker.
                CommonUtils.hideKeyboard(RegisterBaseInfoActivity.this, RegisterBaseInfoActivity.this.getWindow().getDecorView());
                showDatePicker();
            }
        });
        // Tapping the location field retries the lookup instead of waiting for the automatic one.
        mEtLocation.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                refreshLocation();
            }
        });

        mEtPassword.setOnClickListener(this);

        if (!isShowPwd) {
            mEtPassword.setVisibility(View.GONE);
            mTvLabelPassword.setVisibility(View.GONE);
        } else {
            mEtPassword.setVisibility(View.VISIBLE);
            mTvLabelPassword.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.bt_next:
                // validateData marks the first failing field itself; nothing is sent on when it
                // returns false.
                if (validateData()) {
                    nextAction();
                }

                break;
            case R.id.iv_arrow_back:
                finish();
                break;
        }
    }

    /**
     * 用户点击 next 按钮.
     */
    private void nextAction() {
        String gender = "";
        // validateData has already required one of the two buttons to be checked, so falling
        // through to "man" means the man button is checked.
        if (mCbWoman.isChecked()) {
            gender = "woman";
        } else {
            gender = "man";
        }

        String name = mEtFirstName.getText().toString();
        String birthday = mEtBirthdayDate.getText().toString();
        String location = mEtLocation.getText().toString();
        String password = "";
        if (isShowPwd) {
            password = mEtPassword.getText().toString().trim();
        }


        mRegisterModel = new RegisterRequestModel();
        RegisterRequestModel.ProfileBean profileData = new RegisterRequestModel.ProfileBean();
        profileData.setGender(gender);
        // The age field carries the birthday text exactly as showDatePicker formatted it.
        profileData.setAge(birthday);
        profileData.setLocation(location);
        profileData.setName(name);
        List<Double> geoloaction = new ArrayList<>();
        // Geolocation is [lat, lon]: the device fix wins, the IP coordinates are next, and
        // otherwise the list stays empty; for example, with no fix and ipLat = 0 it is sent as [].
        if (this.mLocation != null) {
            geoloaction.add(this.mLocation.getLatitude());
            geoloaction.add(this.mLocation.getLongitude());
        } else if (this.ipLat != 0 && this.ipLon != 0) {
            geoloaction.add(this.ipLat);
            geoloaction.add(this.ipLon);
        }

        profileData.setGeolocation(geoloaction);
        profileData.setTags(new ArrayList<String>());
        profileData.setEmail("");
        // The caller must supply the type extra, since equals is called on it directly below.
        String type = getIntent().getStringExtra("type");

        // All four identifiers are cleared first so only the one matching the type is non-empty in
        // the request.
        mRegisterModel.setFacebook_user_id("");
        mRegisterModel.setTelephone("");
        mRegisterModel.setGoogle("");
        mRegisterModel.setEmail("");
        if (type.equals("facebook")) {
            String facebook_user_id = getIntent().getStringExtra("facebook_user_id");
            mRegisterModel.setFacebook_user_id(facebook_user_id);
        } else if (type.equals("google")) {
            String google_user_id = getIntent().getStringExtra("google");
            mRegisterModel.setGoogle(google_user_id);
        } else if (type.equals("accountkit")) {
            String telephone = getIntent().getStringExtra("telephone");
            mRegisterModel.setTelephone(telephone);
        } else if (type.equals("email")) {
            String emailAddress = getIntent().getStringExtra("emailAddress");
            mRegisterModel.setEmail(emailAddress);
            // For email sign-up the address goes both in the top-level request and in the profile.
            profileData.setEmail(emailAddress);
        }
        mRegisterModel.setProfile(profileData);
        mRegisterModel.setPassword(password);
        // Inviter id comes from stored preferences, so it reaches the request whatever login type
        // is used.
        int inviterId = MyServicePreferences.getInstance(getApplicationContext()).getInviteUserId();

        mRegisterModel.setInviter(inviterId);

        // The request is not sent from here; it travels as a JSON extra, together with the type,
        // to the photo screen.
        Gson gson = new Gson();
        String registerRequestJson = gson.toJson(mRegisterModel);

        Intent intent = new Intent(RegisterBaseInfoActivity.this, RegisterUserPhotoActivity.class);
        intent.putExtra("register_data", registerRequestJson);
        intent.putExtra("type", type);
        startActivity(intent);


    }

    @Override
    public void onResume() {
        super.onResume();
        // Only the first resume starts the IP lookup and the permission request, so they do not
        // repeat each time the screen comes back to the front; a permission granted since is
        // still used.
        if (!mLocationRequested) {
            mLocationRequested = true;
            initLocation();
        } else if (AndPermission.hasPermissions(this, Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION)) {
            getLocation();
        }

    }

    private void initLocation() {
        // The IP lookup runs alongside the permission request; a denial does nothing, so the IP
        // results are then the only location data.
        new GetIpLocationTask().execute();
        AndPermission.with(this)
                .runtime()
                .permission(Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION)
                .onDenied(data -> {
                })
                .onGranted(data -> getLocation())
                .start();

    }

    /**
     * Reverse-geocodes mLocation on a new thread so the lookup stays off the main thread, then
     * applies the result on the UI thread only while isFront is true; an empty name starts the web
     * lookup in GetAddressByLatlogTask.
     */
    private void getAddress() {
        new Thread(new Runnable() {
            @Override
            public void run() {

                final String locationName = LocationUtils.getInstance().convertAddress(RegisterBaseInfoActivity.this, mLocation.getLatitude(), mLocation.getLongitude());
                LogUtils.info(locationName);

                Message msg = new Message();
                Bundle data = new Bundle();
                data.putString("location", locationName);
                msg.setData(data);
                msg.what = 1;
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (isFront) {
                            if (CommonUtils.isEmptyString(locationName)) {
                                new GetAddressByLatlogTask().execute();
                            } else {
                                mEtLocation.setText(locationName);
                            }
                        }

                    }
                });

            }
        }).start();

    }

    /**
     * Used by a tap on the location field: when there is no fix yet it asks LocationUtils once,
     * and if that still yields nothing it waits 10 seconds, then either geocodes a fix that
     * arrived meanwhile through the update listener or falls back to the IP text.
     */
    private void refreshLocation() {
        if (mLocation == null) {
            mLocation = LocationUtils.getInstance().getLocations(this);
            if (mLocation != null) {
                getAddress();
            } else {
                // The Handler is created on the main thread here, so the delayed check runs there
                // and can touch the EditText.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (mLocation == null) {
                            if (!CommonUtils.isEmptyString(mIpAddress)) {
                                mEtLocation.setText(mIpAddress);
                            }
                        } else {
                            getAddress();
                        }
                    }
                }, 10000);
            }
        } else {
            getAddress();
        }

    }

    /**
     * The listener is registered before asking for the current location, so every later fix
     * updates mLocation and refreshes the address text.
     */
    private void getLocation() {
        LocationUtils.getInstance().setUpdateListener(new LocationUtils.updateLocationListener() {
            @Override
            public void updateLocation(Location location) {
                mLocation = location;
                getAddress();
            }
        });
        mLocation = LocationUtils.getInstance().getLocations(this);
        if (mLocation != null) {
            getAddress();
        } else {
            // After 10 seconds the IP text is written first, and then, if a fix has arrived,
            // getAddress replaces it with the geocoded name.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (!CommonUtils.isEmptyString(mIpAddress)) {
                        mEtLocation.setText(mIpAddress);
                    }
                    if (mLocation == null) {

                    } else {
                        getAddress();
                    }
                }
            }, 10000);
        }
    }

    /**
     * Web reverse geocoding of mLocation, used when LocationUtils returns no name; an empty reply
     * falls back to the IP text.
     */
    class GetAddressByLatlogTask extends AsyncTask<Void, Void, String> {
        @Override
        public String doInBackground(Void... voids) {
            String result = CommonUtils.getAddressBtLatlon(mLocation.getLatitude(), mLocation.getLongitude());
            return result;
        }

        @Override
        public void onPostExecute(String s) {
            super.onPostExecute(s);
            if (CommonUtils.isEmptyString(s)) {
                if (!CommonUtils.isEmptyString(mIpAddress)) {
                    mEtLocation.setText(mIpAddress);
                }

            } else {
                try {
                    JSONObject jsonObject = new JSONObject(s);
                    // The reply must contain county, state and country; for county "A", state "B",
                    // country "C" the field shows "A,B,C". If any key is missing, a JSONException
                    // is thrown and the field keeps its old text.
                    String address = jsonObject.getString("county") + "," + jsonObject.getString("state") + "," + jsonObject.getString("country");
                    mEtLocation.setText(address);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }
    }


    private void showDatePicker() {
        Calendar selectedDate = Calendar.getInstance();
        Calendar startDate = Calendar.getInstance();
        Calendar endDate = Calendar.getInstance();

        // Calendar months start at 0, so this is 1 January 1900, the earliest date the picker
        // allows.
        startDate.set(1900, 0, 1);
        // Latest selectable birthday: 18 years before today.
        endDate.set(endDate.get(Calendar.YEAR) - 18, endDate.get(Calendar.MONTH), endDate.get(Calendar.DAY_OF_MONTH));

        // The picker opens on the latest allowed date, and the chosen date replaces the field text
        // in PATTERN_DAY form.
        new TimePickerBuilder(this, new OnTimeSelectListener() {
            @Override
            public void onTimeSelect(Date date, View v) {
                mEtBirthdayDate.setText(DateUtils.toString(date, DateUtils.PATTERN_DAY));
            }
        })
                .setRangDate(startDate, endDate)
                .setDate(endDate)
                .build()
                .show();
    }

    /**
     * Checks run in order and stop at the first failure. Only the gender error has its own notice
     * view; the other failures recolour the hint, which shows only while the field is empty.
     */
    private boolean validateData() {
        if (!mCbMan.isChecked() && !mCbWoman.isChecked()) {
            mTvSexErrorNotice.setVisibility(View.VISIBLE);
            return false;
        } else {
            mTvSexErrorNotice.setVisibility(View.INVISIBLE);
        }
        if (CommonUtils.isEmptyString(mEtFirstName.getText().toString())) {
            mEtFirstName.setHintTextColor(ContextCompat.getColor(this, R.color.color_hint_error));
            return false;
        }
        if (CommonUtils.isEmptyString(mEtBirthdayDate.getText().toString())) {
            mEtBirthdayDate.setHintTextColor(ContextCompat.getColor(this, R.color.color_hint_error));
            return false;
        }
        // The empty check uses the raw text, so five spaces pass here, but they trim to length 0
        // and fail the length check below.
        if (isShowPwd && CommonUtils.isEmptyString(mEtPassword.getText().toString())) {
            mEtPassword.setHint(R.string.hint_input_pwd);
            mEtPassword.setHintTextColor(ContextCompat.getColor(this, R.color.color_hint_error));
            return false;
        }
        // Length is counted after trimming: "abc  " counts as 3 and is rejected, while "abcdef"
        // passes.
        if (isShowPwd && mEtPassword.getText().toString().trim().length() < 6) {
            mEtPassword.setHint(R.string.hint_password_length_error);
            mEtPassword.setHintTextColor(ContextCompat.getColor(this, R.color.color_hint_error));
            ToastHelper.show(R.string.hint_password_length_error);
            return false;
        }
        return true;
    }

    @Override
    public void onNetResponse(int from, String response) {
        // Only the registration reply is handled; its token field is read, and malformed JSON or a
        // missing token is only printed as a stack trace.
        if (from == REQUEST_REGISTER) {
            try {
                JSONObject loginJsonObject = new JSONObject(response);
                String token = loginJsonObject.getString("token");
                Intent intent = new Intent(RegisterBaseInfoActivity.this, RegisterUserPhotoActivity.class);
                intent.putExtra("token", token);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Handles messages with what = 1 carrying a "location" string in their data bundle, the same
     * shape getAddress builds, by putting that string into the location field.
     */
    private class LocationHandler extends Handler {

        public LocationHandler() {
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            int msgWhat = msg.what;
            if (msgWhat == 1) {
                String locationString = msg.getData().getString("location");
                mEtLocation.setText(locationString);
            }
        }
    }

    /**
     * Looks up the device's outside IP and then a location for that IP; an empty IP yields "",
     * which onPostExecute ignores.
     */
    private class GetIpLocationTask extends AsyncTask<Void, Void, String> {

        @Override
        public String doInBackground(Void... voids) {
            String ip = CommonUtils.getOutNetIP(RegisterBaseInfoActivity.this, 0);
            if (!CommonUtils.isEmptyString(ip)) {
                String locationInfo = CommonUtils.getAddressWithIp(ip);
                return locationInfo;
            }
            return "";
        }

        @Override
        public void onPostExecute(String s) {
            super.onPostExecute(s);
            if (!CommonUtils.isEmptyString(s)) {
                try {
                    JSONObject jsonObject = new JSONObject(s);

                    // Fields are set one at a time, so a reply without "lon" still leaves ipLat
                    // set; ipLon stays 0, and nextAction then skips the IP coordinates.
                    ipLat = jsonObject.getDouble("lat");
                    ipLon = jsonObject.getDouble("lon");
                    // Stored as "city,country", for example "X,Y", and used later as the fallback
                    // location text.
                    mIpAddress = jsonObject.getString("city") + "," + jsonObject.getString("country");
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }
    }
}
