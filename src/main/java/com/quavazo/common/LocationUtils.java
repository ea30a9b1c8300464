/*
 * Keeps one shared instance that gathers device location from the platform LocationManager and the
 * fused provider, holds the best fix in mLocation and reports each new best fix to a single
 * updateLocationListener. getLocations returns the cached fix or the best provider's last known
 * location, and otherwise registers the GPS and network listeners. Those listeners weigh each
 * reading with isBetterLocation, store and report the winners, and unregister themselves once a
 * fix exists. convertAddress turns coordinates into a comma-joined place name, and
 * removeLocationUpdates detaches both listeners.
 */
package com.quavazo.common;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.location.Address;
import android.location.Criteria;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationListener;
import android.os.Bundle;
import android.widget.Toast;

import androidx.annotation.NonNull;

import com.google.android.gms.location.FusedLocationProviderClient;
import com.google.android.gms.location.LocationServices;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;

import java.io.IOException;
import java.text.DecimalFormat;
import java.util.List;
import java.util.Locale;

public class LocationUtils {

    /**
     * Two minutes in milliseconds, the same unit as Location.getTime(); isBetterLocation uses it
     * as the window for calling a reading significantly newer or older.
     */
    public static final int TWO_MINUTES = 1000 * 60 * 2;
    public static LocationUtils locationUtils;
    public android.location.LocationManager locationManager;
    /**
     * Receives every new best fix; the callbacks call it directly, so it has to be set through
     * setUpdateListener before a fix can arrive.
     */
    public updateLocationListener listener;

    private enum permission {
        ACCESS_COARSE_LOCATION,
        ACCESS_FINE_LOCATION
    }

    /**
     * The enum constant's name is appended to android.permission., so ACCESS_FINE_LOCATION is
     * checked as android.permission.ACCESS_FINE_LOCATION for the calling or current process.
     */
    private boolean checkPermission(Context mContext, permission perm) {
        return PackageManager.PERMISSION_GRANTED == mContext.checkCallingOrSelfPermission(
                "android.permission." + perm.toString());
    }

    /**
     * Creates one instance on the first call; every caller then shares its cached fix, its
     * listener and its location manager.
     */
    public static LocationUtils getInstance() {
        if (locationUtils == null)
            locationUtils = new LocationUtils();
        return locationUtils;
    }

    /**
     * Best fix seen so far; once it is set, getLocations returns it directly and
     * getLocationByProvider no longer overrides it.
     */
    public Location mLocation;
    public FusedLocationProviderClient mFusedLocationProviderClient;
    /**
     * Requires only coarse permission, then registers both listeners with zero minimum time and
     * distance, so every reading is delivered until a listener removes itself.
     */
    private void startLocationListener(Activity activity) {
        if (!checkPermission(activity, LocationUtils.permission.
                ACCESS_COARSE_LOCATION)){
            Toast.makeText(activity, "No Permission ，Can not get location info",
                    Toast.LENGTH_SHORT).show();
            return;
        }
        //get LocationManager
        locationManager = (android.location.LocationManager)
                activity.getSystemService(Context.LOCATION_SERVICE);
        // 监听gps  (NETWORK_PROVIDER GPS_PROVIDER)
        locationManager.requestLocationUpdates(
                android.location.LocationManager.GPS_PROVIDER,
                0, 0, gpsLocationListener);
        locationManager.requestLocationUpdates(
                android.location.LocationManager.NETWORK_PROVIDER,
                0, 0, networkListener);
    }

    /***
     * Converts coordinates into a readable address using the Geocoder.
     * @param context get app context
     */
    public String convertAddress(Context context, double latitude, double longitude)
    {
        Geocoder gc = new Geocoder(context, Locale.getDefault());
        // Only the first match is used; locality, admin area and country are appended when
        // non-empty, with a comma after locality and after admin area. An IOException or an empty
        // match list leaves the builder empty, so an empty string is returned.
        StringBuilder sb = new StringBuilder();
        try {
            List<Address> addresses = gc.getFromLocation(latitude,longitude, 1);
            if (addresses != null && !addresses.isEmpty()) {
                Address address = addresses.get(0);
                if (!CommonUtils.isEmptyString(address.getLocality())) {
                    sb.append(CommonUtils.getStrValue(address.getLocality()))
                            .append(",");
                }
                if (!CommonUtils.isEmptyString(address.getAdminArea())) {
                    sb.append(CommonUtils.getStrValue(address.getAdminArea()))
                            .append(",");
                }
                if (!CommonUtils.isEmptyString(address.getCountryName())) {
                    sb.append(CommonUtils.getStrValue(address.getCountryName()));
                }
            }

        } catch (IOException e) {
            e.printStackTrace();
        }
        LogUtils.info("location:" + sb.toString());
        return sb.toString();
    }

    public interface updateLocationListener {
        void updateLocation(Location location);
    }

    public void getLocationByProvider(Activity activity) {
        mFusedLocationProviderClient = LocationServices.getFusedLocationProviderClient(activity);
        // The completion callback is scoped to the activity; a failed task or a null result
        // changes nothing.
        mFusedLocationProviderClient.getLastLocation().addOnCompleteListener(activity, new OnCompleteListener<Location>() {
            @Override
            public void onComplete(@NonNull Task<Location> task) {
                if (task.isSuccessful()) {
                    Location location = task.getResult();
                    if (location != null) {
                        LogUtils.error("last location:" + location.getLatitude());
                    }
                    // Only fills an empty cache, so a fix already taken from GPS or network is
                    // never replaced by the fused last location.
                    if (location != null && mLocation == null) {
                        mLocation = location;
                        listener.updateLocation(mLocation);
                    }
                }
            }
        });
    }

    /**
     * get device location with permission
     * @param context you can get context from activity
     */
    public Location getLocations(Context context) {
        Location location = null;
        DecimalFormat decimalFormat = new DecimalFormat("#####0.0000");
        // Missing coarse permission only shows a toast; the lookup still runs, and a
        // SecurityException from the manager is caught below, which returns null.
        if (!checkPermission(context, LocationUtils.permission.
                ACCESS_COARSE_LOCATION)){
            Toast.makeText(context, "No Permission ，Can not get location info",
                    Toast.LENGTH_SHORT).show();
        }
        // A cached best fix short-circuits the platform query, and no new update requests are
        // made.
        if (mLocation != null) {
            return mLocation;
        }

        try {
            locationManager = (android.location.LocationManager)
                    context.getSystemService(Context.LOCATION_SERVICE);
            Criteria criteria = new Criteria();
            criteria.setAccuracy(Criteria.ACCURACY_FINE);
            criteria.setAltitudeRequired(false);
            criteria.setBearingRequired(false);
            criteria.setCostAllowed(true);
            criteria.setPowerRequirement(Criteria.POWER_MEDIUM);
            String provider = locationManager.getBestProvider(criteria, true);

            LogUtils.info("Location Provider is " + provider);
            // A last known location is returned as is, without being stored in mLocation or
            // compared with isBetterLocation.
            location = locationManager.getLastKnownLocation(provider);
            if (location != null) {
                return location;
            }
            // no cached location yet: wait for updates from gps and network
            if (checkPermission(context, LocationUtils.permission.ACCESS_FINE_LOCATION)) {
                locationManager.requestLocationUpdates(
                        android.location.LocationManager.GPS_PROVIDER, 1000,
                        0.0f, gpsLocationListener);
            }
            locationManager.requestLocationUpdates(
                    android.location.LocationManager.NETWORK_PROVIDER, 1000,
                    0.0f, networkListener);
            // At this point location is still null; the real result arrives later through the
            // listeners and updateLocationListener.
            return location;
        } catch (SecurityException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Only logs provider enable and disable events and ignores status and location changes.
     */
    public final LocationListener locationListener = new LocationListener() {

        @Override
        public void onStatusChanged(String provider, int status, Bundle extras) {
        }

        @Override
        public void onProviderEnabled(String provider) {
            LogUtils.info("Provider now is enabled..");
        }

        @Override
        public void onProviderDisabled(String provider) {
            LogUtils.info("Provider now is disabled..");
        }

        @Override
        public void onLocationChanged(Location location) {
        }
    };

    //network positioning listener
    public LocationListener networkListener = new LocationListener() {
        public void onProviderEnabled(String s) {
        }
        public void onProviderDisabled(String s) {
        }
        public void onStatusChanged(String s, int i, Bundle bundle) {
        }
        // Reports a reading only when isBetterLocation accepts it; once any fix is held, the
        // network listener unregisters itself.
        public void onLocationChanged(Location loc) {
            if (isBetterLocation(loc, mLocation)) {
                mLocation = loc;
                LogUtils.error("loc:" +loc
                        .getAltitude());
                listener.updateLocation(mLocation);
            }
            if (mLocation != null)
                locationManager.removeUpdates(this);
        }
    };

    //gps positioning listener
    public LocationListener gpsLocationListener = new LocationListener() {
        public void onProviderEnabled(String s) {
        }
        public void onProviderDisabled(String s) {
        }
        public void onStatusChanged(String s, int i, Bundle bundle) {
        }

        public void onLocationChanged(Location loc) {
            if (isBetterLocation(loc, mLocation)) {
                // A better GPS fix also stops network updates, so a later network reading cannot
                // replace it.
                locationManager.removeUpdates(networkListener);
                mLocation = loc;
                LogUtils.error("loc:" +loc
                        .getAltitude());
                listener.updateLocation(mLocation);
            }
            // Removal happens even when this reading was rejected, as long as a fix is already
            // cached.
            if (mLocation != null)
                locationManager.removeUpdates(this);
        }
    };

    /**
     * Decides whether a new location reading is better than the current best one.
     */
    public boolean isBetterLocation(Location location, Location currentBestLocation) {
        if (currentBestLocation == null) {
            // any location is better than no location
            return true;
        }

        // check whether the new location is significantly newer or older than the existing one
        long timeDelta = location.getTime() - currentBestLocation.getTime();
        // if the new location is more than two minutes newer, use it
        boolean isSignificantlyNewer = timeDelta > TWO_MINUTES;
        // if the new location is more than two minutes older, it must be worse
        boolean isSignificantlyOlder = timeDelta < -TWO_MINUTES;
        boolean isNewer = timeDelta > 0;

        if (isSignificantlyNewer) {
            return true;
        } else if (isSignificantlyOlder) {
            return false;
        }

        // Accuracy is a radius in metres, so smaller is better; the float difference is truncated
        // to int, e.g. new 50.0 against old 30.0 gives 20, which is less accurate but not
        // significantly so (over 200).
        int accuracyDelta = (int) (location.getAccuracy() - currentBestLocation.getAccuracy());
        boolean isLessAccurate = accuracyDelta > 0;
        boolean isMoreAccurate = accuracyDelta < 0;
        boolean isSignificantlyLessAccurate = accuracyDelta > 200;
        boolean isFromSameProvider = isSameProvider(
                location.getProvider(),
                currentBestLocation.getProvider());
        // Within the two-minute window, any more accurate reading wins, and a newer reading wins
        // if it is no less accurate. A newer reading up to 200 m less accurate wins only from the
        // same provider, e.g. 60 s newer and 150 m worse, gps against network, returns false.
        if (isMoreAccurate) {
            return true;
        } else if (isNewer && !isLessAccurate) {
            return true;
        } else if (isNewer && !isSignificantlyLessAccurate && isFromSameProvider) {
            return true;
        }
        return false;
    }

    /**
     * Checks whether two providers are the same
     */
    private boolean isSameProvider(String provider1, String provider2) {
        // Two null providers count as the same; a null and a non-null provider do not.
        if (provider1 == null) {
            return provider2 == null;
        }
        return provider1.equals(provider2);
    }

    /**
     * Stops the GPS and network updates that getLocations asked for; the screen that looked up the
     * location calls it at its end, as a GPS with no fix would otherwise keep its listener.
     */
    public void removeLocationUpdates() {
        // The manager stays null until getLocations or startLocationListener has fetched the
        // system service, and then there is nothing to remove.
        if (locationManager != null) {
            locationManager.removeUpdates(gpsLocationListener);
            locationManager.removeUpdates(networkListener);
        }
    }

    /**
     * Replaces any earlier listener, since only one receiver is kept.
     */
    public void setUpdateListener(updateLocationListener listener) {
        this.listener = listener;
    }
}
