/*
 * Finds the device position for a HomeActivity and hands it latitude, longitude and a place name
 * through updateLocationData. getLocation asks the LocationUtils singleton for a known location
 * and registers a listener for later fixes. A known location is turned into a name by reverse
 * geocoding on a worker thread, and the result is posted back on the UI thread. When no location
 * is known, GetIpLocationTask looks up the public IP and reads the coordinates, city and country
 * from the JSON reply instead.
 */
package com.quavazo.common;

import android.location.Location;
import android.os.AsyncTask;

import com.quavazo.activity.HomeActivity;

import org.json.JSONException;
import org.json.JSONObject;

public class LocationManager {
    public HomeActivity mHomeActivity;
    public Location mLocation;

    public LocationManager(HomeActivity mHomeActivity) {
        this.mHomeActivity = mHomeActivity;
    }

    public void getLocation() {
        mLocation = LocationUtils.getInstance().getLocations(mHomeActivity);
        // Registered right after getLocations so that fixes from the update requests started
        // there, or from getLocationByProvider, reach the activity; each non-null fix triggers its
        // own geocode and update.
        LocationUtils.getInstance().setUpdateListener(new LocationUtils.updateLocationListener() {
            @Override
            public void updateLocation(final Location location) {
                if (location == null) {
                    return;
                }
                // convertAddress does a blocking Geocoder lookup, so it runs on a new thread; only
                // the final updateLocationData call is posted back to the UI thread.
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        final String name = LocationUtils.getInstance().convertAddress(mHomeActivity,
                                location.getLatitude(), location.getLongitude());
                        mHomeActivity.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                mHomeActivity.updateLocationData(location.getLatitude(),
                                        location.getLongitude(), name);
                            }
                        });
                    }
                }).start();
            }
        });
        if (mLocation != null) {
            new Thread(new Runnable() {
                @Override
                public void run() {
                    final String name = LocationUtils.getInstance().convertAddress(mHomeActivity,
                            mLocation.getLatitude(), mLocation.getLongitude());
                    LogUtils.info(name);
                    mHomeActivity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            mHomeActivity.updateLocationData(mLocation.getLatitude(),
                                    mLocation.getLongitude(), name);
                        }
                    });
                }
            }).start();
        } else {
            // With no device location yet, the code falls back to a position derived from the
            // public IP; later device fixes still arrive through the listener above.
            new GetIpLocationTask().execute();
        }
    }

    private class GetIpLocationTask extends AsyncTask<Void, Void, String> {

        @Override
        public String doInBackground(Void... strings) {
           String ipAddress = CommonUtils.getOutNetIP(mHomeActivity, 0);
           // An empty IP gives an empty result, which onPostExecute treats as nothing to report.
           if (!CommonUtils.isEmptyString(ipAddress)) {
               return CommonUtils.getAddressWithIp(ipAddress);
           }
           return "";
        }

        @Override
        public void onPostExecute(String s) {
            super.onPostExecute(s);
            if (!CommonUtils.isEmptyString(s)) {
                try {
                    JSONObject jsonObject = new JSONObject(s);
                    double latitude = jsonObject.getDouble("lat");
                    double longitude = jsonObject.getDouble("lon");
                    // A missing lat, lon, city or country key throws JSONException, so a partial
                    // reply sends no update; a full reply yields a name in the form city,country.
                    String location = jsonObject.getString("city") +"," + jsonObject.getString("country");
                    mHomeActivity.updateLocationData(latitude, longitude, location);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }
    }
}
