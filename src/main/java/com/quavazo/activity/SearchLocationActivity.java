/*
 * The search button and the keyboard's search action both start searchLocation. It locks the
 * button, shows progress and runs the geocoder off the UI thread. postResult filters the answers
 * and hands them to showResult on the UI thread; showResult refills two parallel lists, one of
 * Address objects and one of display names. A tap on a list row reads the same index from both
 * lists and passes the pair to selectLocation, which saves the coordinates and ends the screen.
 */
package com.quavazo.activity;

import android.content.Intent;
import android.location.Address;
import android.location.Geocoder;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.quavazo.R;
import com.quavazo.common.CommonUtils;
import com.quavazo.common.MyServicePreferences;
import com.quavazo.model.UserSettingsModel;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * Location picker. A typed place name is looked up with the Geocoder; the chosen place's
 * coordinates are stored with MyServicePreferences.setSearchLocation and its name goes back in
 * the selectedLocation extra with RESULT_OK. Leaving without a choice returns RESULT_CANCELED.
 */
public class SearchLocationActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Most places offered for one search.
     */
    private static final int MAX_RESULTS = 5;

    public ImageView mIvBack;
    public EditText mEtSearch;
    public Button mBtSearch;
    public TextView mTvCurrentLocation, mTvNoLocation;
    public ProgressBar mPbSearch;
    public ListView mLvResult;
    public ArrayAdapter<String> mResultAdapter;
    /**
     * Parallel to mAddressNames: the entries at the same index describe the same place.
     */
    public List<Address> mAddresses = new ArrayList<>();
    /**
     * This list object is the adapter's backing list, so it must be cleared and refilled in place,
     * never replaced.
     */
    public List<String> mAddressNames = new ArrayList<>();
    /**
     * Comes from the userSettingData extra and may be null.
     */
    public UserSettingsModel mUserSettingsModel;
    public Geocoder mGeocoder;

    @Override
    public int getContentViewId() {
        return R.layout.activity_search_location;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The views must exist before initData writes into mTvCurrentLocation.
        initView();
        initData();
    }

    private void initView() {
        mIvBack = (ImageView) findViewById(R.id.iv_back);
        mIvBack.setOnClickListener(this);
        mEtSearch = (EditText) findViewById(R.id.et_search_location);
        mEtSearch.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Only the search action is consumed; returning false lets the keyboard handle
                // every other action as usual.
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    searchLocation();
                    return true;
                }
                return false;
            }
        });
        mBtSearch = (Button) findViewById(R.id.bt_search_location);
        mBtSearch.setOnClickListener(this);
        mTvCurrentLocation = (TextView) findViewById(R.id.tv_current_location);
        mTvNoLocation = (TextView) findViewById(R.id.tv_no_location);
        mPbSearch = (ProgressBar) findViewById(R.id.pb_search_location);
        mLvResult = (ListView) findViewById(R.id.lv_location_result);
        // The default locale makes the geocoder return place names in the user's language.
        mGeocoder = new Geocoder(this, Locale.getDefault());
        mResultAdapter = new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, mAddressNames);
        mLvResult.setAdapter(mResultAdapter);
        mLvResult.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The position is valid for both lists because showResult always fills them
                // together.
                selectLocation(mAddresses.get(position), mAddressNames.get(position));
            }
        });
    }

    /**
     * Shows the place the settings search from now, when there is one.
     */
    private void initData() {
        mUserSettingsModel = (UserSettingsModel) getIntent().getSerializableExtra("userSettingData");
        if (mUserSettingsModel != null && !CommonUtils.isEmptyString(mUserSettingsModel.getLocation())) {
            mTvCurrentLocation.setText(getString(R.string.label_current_search_location, mUserSettingsModel.getLocation()));
            mTvCurrentLocation.setVisibility(View.VISIBLE);
        }
    }

    /**
     * From API 33 the Geocoder answers through a listener; before that its blocking call runs on
     * its own thread. Either way the list is filled on the UI thread.
     */
    private void searchLocation() {
        final String placeName = mEtSearch.getText().toString().trim();
        // Input that is blank after trimming is ignored, and no message is shown.
        if (CommonUtils.isEmptyString(placeName)) {
            return;
        }
        // With no geocoder on the device, the unavailable message is shown at once, without
        // progress.
        if (!Geocoder.isPresent()) {
            showResult(new ArrayList<Address>(), placeName, R.string.msg_location_search_unavailable);
            return;
        }
        mPbSearch.setVisibility(View.VISIBLE);
        mTvNoLocation.setVisibility(View.GONE);
        // Disabled until showResult runs again, so searches cannot overlap.
        mBtSearch.setEnabled(false);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            mGeocoder.getFromLocationName(placeName, MAX_RESULTS, new Geocoder.GeocodeListener() {
                @Override
                public void onGeocode(@NonNull List<Address> addresses) {
                    // This callback may arrive off the UI thread; postResult switches threads
                    // itself.
                    postResult(addresses, placeName);
                }

                @Override
                public void onError(@Nullable String errorMessage) {
                    // The error text is dropped; null is treated as no place and leads to the
                    // not-found message.
                    postResult(null, placeName);
                }
            });
        } else {
            new Thread(new Runnable() {
                @Override
                public void run() {
                    List<Address> addresses = null;
                    try {
                        // An IOException, for example from a network failure, leaves the list
                        // null, which is treated the same as finding nothing.
                        addresses = mGeocoder.getFromLocationName(placeName, MAX_RESULTS);
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                    postResult(addresses, placeName);
                }
            }).start();
        }
    }

    /**
     * Only places with coordinates can be searched from; a failed look-up counts as no place.
     */
    private void postResult(List<Address> addresses, final String placeName) {
        // Filtering happens on the calling thread. For example, five answers of which two lack
        // coordinates show three rows.
        final List<Address> found = new ArrayList<>();
        if (addresses != null) {
            for (Address address : addresses) {
                if (address.hasLatitude() && address.hasLongitude()) {
                    found.add(address);
                }
            }
        }
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Skips touching views once the screen is closing.
                if (!isFinishing()) {
                    showResult(found, placeName, R.string.msg_location_not_found);
                }
            }
        });
    }

    private void showResult(List<Address> addresses, String placeName, int emptyMessage) {
        mPbSearch.setVisibility(View.GONE);
        mBtSearch.setEnabled(true);
        mAddresses.clear();
        mAddressNames.clear();
        for (Address address : addresses) {
            mAddresses.add(address);
            mAddressNames.add(getAddressName(address, placeName));
        }
        mResultAdapter.notifyDataSetChanged();
        if (mAddresses.isEmpty()) {
            // The message passed in tells apart the two empty cases: no geocoder, or no place
            // found.
            mTvNoLocation.setText(emptyMessage);
            mTvNoLocation.setVisibility(View.VISIBLE);
        } else {
            mTvNoLocation.setVisibility(View.GONE);
        }
    }

    /**
     * "Locality,AdminArea,Country" with blank parts skipped (as LocationUtils.convertAddress
     * writes it); then the feature name, then the typed name.
     */
    private String getAddressName(Address address, String placeName) {
        // Example: locality Paris, admin area Île-de-France, country France gives
        // "Paris,Île-de-France,France", joined with commas and no spaces.
        List<String> parts = new ArrayList<>();
        if (!CommonUtils.isEmptyString(address.getLocality())) {
            parts.add(address.getLocality());
        }
        if (!CommonUtils.isEmptyString(address.getAdminArea())) {
            parts.add(address.getAdminArea());
        }
        if (!CommonUtils.isEmptyString(address.getCountryName())) {
            parts.add(address.getCountryName());
        }
        if (!parts.isEmpty()) {
            return TextUtils.join(",", parts);
        }
        if (!CommonUtils.isEmptyString(address.getFeatureName())) {
            return address.getFeatureName();
        }
        return placeName;
    }

    private void selectLocation(Address address, String name) {
        // Coordinates are saved as decimal strings, for example 48.8566, before the result is
        // returned.
        MyServicePreferences.getInstance(getApplicationContext()).setSearchLocation(
                String.valueOf(address.getLatitude()), String.valueOf(address.getLongitude()));
        Intent data = new Intent();
        // The caller receives the same display name the list showed.
        data.putExtra("selectedLocation", name);
        setResult(RESULT_OK, data);
        finish();
    }

    @Override
    public void onClick(View v) {
        // Taps on any other view are ignored.
        switch (v.getId()) {
            case R.id.iv_back:
                finish();
                break;
            case R.id.bt_search_location:
                searchLocation();
                break;
        }
    }

    /**
     * This screen sends no network commands, so there is nothing to handle.
     */
    @Override
    public void onNetResponse(int command, String response) {
    }
}
