/*
 * Static helpers for the app's screens, with no state of their own: what persists goes through
 * MyServicePreferences, which the purchase checks, the like counter, the pending e-mail change and
 * the account exits read and write. Purchase lists are reduced by latestValid and validUntil to
 * the latest expiry still in force, and likes are counted per server-set interval. The IP and
 * address look-ups all go through lookUp, a blocking GET that unwraps a success/payload envelope.
 * Pictures come from the camera or the picker, pass through getImageAbsolutePath to a readable
 * path, then through decodeSampled and rotate into a bitmap or a smaller JPEG.
 */
package com.quavazo.common;

import android.app.Activity;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.ColorStateList;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.drawable.Drawable;
import android.hardware.Camera;
import android.media.ExifInterface;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.provider.DocumentsContract;
import android.provider.MediaStore;
import android.telephony.TelephonyManager;
import android.util.Patterns;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.FrameLayout;

import androidx.core.app.ActivityOptionsCompat;
import androidx.core.app.NotificationCompat;
import androidx.core.content.ContextCompat;
import androidx.core.content.FileProvider;
import androidx.core.graphics.drawable.DrawableCompat;
import androidx.core.view.ViewCompat;
import androidx.fragment.app.Fragment;

import com.google.android.material.snackbar.Snackbar;
import com.quavazo.activity.ForceUploadPhotoActivity;
import com.quavazo.activity.LoginActivity;
import com.quavazo.activity.SystemBlockActivity;
import com.quavazo.api.ServerSetting;
import com.quavazo.model.IapBean;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Shared helpers of the screens: request headers, dates and ages, purchase state, the local like
 * counter, pictures, keyboard, status bar, sharing, notifications and account exits.
 */
public class CommonUtils {

    /** Likes a user without a subscription may give in one like interval. */
    public static final int MAX_LIKE_COUNT = 50;

    /**
     * One day in milliseconds; validUntil adds it to an expiry, so a purchase stays valid for a
     * full day after its expires_date.
     */
    private static final long ONE_DAY = 24 * 60 * 60 * 1000L;

    // Look-up services; the server setting takes their place when set.
    private static final String[] IP_SERVICES = {"https://api.example/ip"};
    /**
     * Base URL of the geo look-ups; getAddressWithIp and getAddressBtLatlon append their query to
     * it before lookUp passes the whole URL through ServerSetting.rewrite.
     */
    private static final String GEO_SERVICE = "https://api.example/geo";

    // ISO country, dialling code
    private static final String COUNTRY_CODES = "AD376 AE971 AF93 AG1 AI1 AL355 AM374 AO244 AR54 AS1 AT43 AU61 AW297 "
            + "AZ994 BA387 BB1 BD880 BE32 BF226 BG359 BH973 BI257 BJ229 BM1 BN673 BO591 BR55 BS1 BT975 BW267 BY375 "
            + "BZ501 CA1 CD243 CF236 CG242 CH41 CI225 CK682 CL56 CM237 CN86 CO57 CR506 CU53 CV238 CY357 CZ420 DE49 "
            + "DJ253 DK45 DM1 DO1 DZ213 EC593 EE372 EG20 ER291 ES34 ET251 FI358 FJ679 FM691 FO298 FR33 GA241 GB44 "
            + "GD1 GE995 GF594 GH233 GI350 GL299 GM220 GN224 GP590 GQ240 GR30 GT502 GU1 GW245 GY592 HK852 HN504 "
            + "HR385 HT509 HU36 ID62 IE353 IL972 IN91 IQ964 IR98 IS354 IT39 JM1 JO962 JP81 KE254 KG996 KH855 KI686 "
            + "KM269 KN1 KP850 KR82 KW965 KY1 KZ7 LA856 LB961 LC1 LI423 LK94 LR231 LS266 LT370 LU352 LV371 LY218 "
            + "MA212 MC377 MD373 ME382 MG261 MH692 MK389 ML223 MM95 MN976 MO853 MQ596 MR222 MS1 MT356 MU230 MV960 "
            + "MW265 MX52 MY60 MZ258 NA264 NC687 NE227 NG234 NI505 NL31 NO47 NP977 NR674 NZ64 OM968 PA507 PE51 "
            + "PF689 PG675 PH63 PK92 PL48 PR1 PS970 PT351 PW680 PY595 QA974 RE262 RO40 RS381 RU7 RW250 SA966 SB677 "
            + "SC248 SD249 SE46 SG65 SI386 SK421 SL232 SM378 SN221 SO252 SR597 SS211 ST239 SV503 SY963 SZ268 TC1 "
            + "TD235 TG228 TH66 TJ992 TL670 TM993 TN216 TO676 TR90 TT1 TV688 TW886 TZ255 UA380 UG256 US1 UY598 "
            + "UZ998 VA39 VC1 VE58 VG1 VI1 VN84 VU678 WS685 YE967 YT262 ZA27 ZM260 ZW263";

    // ---- requests ----

    /** Headers of a signed-in request: Authorization: Bearer with the stored user token. */
    public static HashMap<String, String> buildHeaderMap(Context context) {
        // Delegates to the two-argument form with the token kept in the preferences; the map is
        // new on each call, so a caller may add its own headers to it.
        return buildHeaderMap(context, MyServicePreferences.getInstance(context).getuserToken());
    }

    /** Headers with the given token (e.g. the token of a reset link). */
    public static HashMap<String, String> buildHeaderMap(Context context, String token) {
        HashMap<String, String> headers = new HashMap<>();
        // A null token still yields the header, as "Bearer " with nothing after it, rather than
        // dropping the key.
        headers.put("Authorization", "Bearer " + (token == null ? "" : token));
        return headers;
    }

    /** Now as local time with its UTC offset, e.g. "2024-03-01T09:30:00+08:00". */
    public static String getVisitTime() {
        // The clock is read once so the offset and the printed time belong to the same instant,
        // even when a daylight-saving change falls between two reads.
        long now = System.currentTimeMillis();
        // getOffset gives milliseconds, daylight saving included; dividing by 60000 gives minutes,
        // e.g. -12600000 ms becomes -210.
        int offsetMinutes = TimeZone.getDefault().getOffset(now) / 60000;
        char sign = offsetMinutes < 0 ? '-' : '+';
        // The sign is taken first so hours and minutes print from the absolute value: -210 gives
        // "-", 03 and 30, so "-03:30".
        offsetMinutes = Math.abs(offsetMinutes);
        return DateUtils.toString(now, DateUtils.PATTERN_SEC)
                + String.format(Locale.US, "%c%02d:%02d", sign, offsetMinutes / 60, offsetMinutes % 60);
    }

    // ---- text ----

    public static boolean isEmptyString(CharSequence text) {
        // Trimming makes a text of only spaces count as empty, like null.
        return text == null || text.toString().trim().length() == 0;
    }

    /** The trimmed text, "" for null. */
    public static String getStrValue(String text) {
        return text == null ? "" : text.trim();
    }

    public static boolean isNumeric(String text) {
        // Only ASCII digits, at least one; the empty string, signs and decimal points fail.
        return text != null && text.matches("[0-9]+");
    }

    public static boolean isValidEmail(String email) {
        return !isEmptyString(email) && Patterns.EMAIL_ADDRESS.matcher(email.trim()).matches();
    }

    // ---- dates, purchases, likes ----

    /** Whole years from birthday to today; 0 for no date. */
    public static int getAge(Date birthday) {
        if (birthday == null) {
            return 0;
        }
        Calendar birth = Calendar.getInstance();
        birth.setTime(birthday);
        Calendar now = Calendar.getInstance();
        // Starts from the difference of calendar years and takes one off when this year's birthday
        // is still ahead.
        int age = now.get(Calendar.YEAR) - birth.get(Calendar.YEAR);
        // Example: born month 8 day 20, today month 8 day 10, 30 years later: months equal and 10
        // < 20, so the age is 29.
        if (now.get(Calendar.MONTH) < birth.get(Calendar.MONTH)
                || (now.get(Calendar.MONTH) == birth.get(Calendar.MONTH)
                && now.get(Calendar.DAY_OF_MONTH) < birth.get(Calendar.DAY_OF_MONTH))) {
            age--;
        }
        // A birthday in the future would give a negative age; it is clamped to 0.
        return Math.max(age, 0);
    }

    /**
     * Whether the list holds a purchase still valid: one whose expires_date plus one day is later
     * than now. Stores the result as pay status, with the latest such expiry (date and time).
     */
    public static boolean checkPayStatus(List<IapBean> iapList, Context context) {
        MyServicePreferences preferences = MyServicePreferences.getInstance(context);
        // null for a null list, an empty list or one with no expiry after now.
        IapBean latest = latestValid(iapList);
        if (latest != null) {
            // Stores the raw expires_date text and, as timestamp, the expiry plus one day, the
            // same value latestValid compared.
            preferences.setExpireDate(latest.getExpires_date());
            preferences.setExpireTimeStamp(validUntil(latest));
            preferences.setPayStatus(true);
            return true;
        }
        // With no valid purchase the pay status and timestamp are reset, while the last stored
        // expire date text is left as it was.
        preferences.setPayStatus(false);
        preferences.setExpireTimeStamp(0);
        return false;
    }

    /** The same rule for another user's list, nothing stored. */
    public static boolean checkOtherIapStatus(List<IapBean> iapList) {
        return latestValid(iapList) != null;
    }

    /**
     * Returns the entry whose validUntil is the largest and later than now.
     */
    private static IapBean latestValid(List<IapBean> iapList) {
        IapBean latest = null;
        // Starting the best time at now, not at 0, is what filters out ended purchases: only an
        // entry ending after now can replace it. Example: an expiry 12 hours ago ends, with the
        // added day, 12 hours from now and counts; one 30 hours ago does not.
        long latestTime = System.currentTimeMillis();
        if (iapList != null) {
            for (IapBean iapBean : iapList) {
                long until = validUntil(iapBean);
                // Strictly greater, so of two entries with the same end the first in the list is
                // kept.
                if (until > latestTime) {
                    latestTime = until;
                    latest = iapBean;
                }
            }
        }
        return latest;
    }

    private static long validUntil(IapBean iapBean) {
        // A null entry or an expiry text DateUtils cannot parse with PATTERN_TIME_INTERVAL yields
        // 0, which never beats now.
        Date expire = iapBean == null ? null : DateUtils.parseDate(iapBean.getExpires_date(), DateUtils.PATTERN_TIME_INTERVAL);
        return expire == null ? 0 : expire.getTime() + ONE_DAY;
    }

    /**
     * Counts one like in the current like interval (prefs timeInterval + intervalSecond, set from
     * the server's my-likes-interval). Returns false, counting nothing, when the limit is reached.
     */
    public static boolean increaseLikeCount(Context context) {
        MyServicePreferences preferences = MyServicePreferences.getInstance(context);
        // The interval is over (or never started, with timeInterval 0): a new one begins now and
        // this like is its first.
        if (intervalPassed(preferences)) {
            preferences.setTimeInterval(System.currentTimeMillis());
            preferences.setLikeCount(1);
            return true;
        }
        int count = preferences.getLikeCount();
        // At the limit the like is refused and the count stays at MAX_LIKE_COUNT until the
        // interval ends.
        if (count >= MAX_LIKE_COUNT) {
            return false;
        }
        preferences.setLikeCount(count + 1);
        return true;
    }

    /** Whether the likes of the current interval are used up. */
    public static boolean isOverCount(Context context) {
        MyServicePreferences preferences = MyServicePreferences.getInstance(context);
        // The same test as increaseLikeCount without counting: once the interval has passed, the
        // old count no longer applies and the user may like again.
        return !intervalPassed(preferences) && preferences.getLikeCount() >= MAX_LIKE_COUNT;
    }

    private static boolean intervalPassed(MyServicePreferences preferences) {
        // Example: intervalSecond 3600 and an interval started 59 minutes ago give 3540000 ms,
        // under 3600000, so the interval still runs.
        return System.currentTimeMillis() - preferences.getTimeInterval() >= preferences.getIntervalSecond() * 1000;
    }

    /**
     * True when the profile shows the e-mail address the user asked to change to; the pending
     * change is then cleared.
     */
    public static boolean checkUpdateUserEmail(Context context, String email, int userId) {
        MyServicePreferences preferences = MyServicePreferences.getInstance(context);
        // Needs a pending change and an exact, case-sensitive match with the address asked for.
        if (preferences.getUpdateEmailStatus() && email != null && email.equals(preferences.getUpDateEmailAddress())) {
            preferences.setIsUpdateEmailLink(false);
            // Called with false, "" and 0 to empty the pending change for this user id.
            preferences.changeUpdateEmailAddress(String.valueOf(userId), false, "", 0);
            return true;
        }
        return false;
    }

    // ---- screens ----

    /** Opens the block screen as the only screen left. */
    public static void gotoSystemBlock(Context context) {
        Intent intent = new Intent(context, SystemBlockActivity.class);
        // CLEAR_TASK empties the back stack so the back key cannot return to an earlier screen; it
        // takes effect only with NEW_TASK, which also allows a non-activity context.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        context.startActivity(intent);
    }

    /** A user without a photo has to upload one. */
    public static void forceUploadPhoto(Activity activity) {
        activity.startActivity(new Intent(activity, ForceUploadPhotoActivity.class));
    }

    /** The same, returning to the fragment with the new profile. */
    public static void forceUploadPhotoWithResult(Fragment fragment, int requestCode) {
        Intent intent = new Intent(fragment.requireContext(), ForceUploadPhotoActivity.class);
        // The extra tells the upload screen to return to its caller; the fragment gets the result
        // in onActivityResult with requestCode.
        intent.putExtra("isNeedBack", true);
        fragment.startActivityForResult(intent, requestCode);
    }

    /** Ends the session and returns to the login screen. */
    public static void logout(Activity activity) {
        // The session is cleared through the preferences before leaving, so the login screen
        // starts signed out.
        MyServicePreferences.getInstance(activity).logout();
        toLogin(activity);
    }

    /** After the server deleted the account: all local data but the device id goes. */
    public static void deleteAccount(Activity activity) {
        MyServicePreferences preferences = MyServicePreferences.getInstance(activity);
        // The device id is read before clearStore and written back after it, so the device keeps
        // the same id across accounts.
        String deviceId = preferences.getDeviceId();
        preferences.clearStore();
        preferences.setDeviceId(deviceId);
        toLogin(activity);
    }

    private static void toLogin(Activity activity) {
        Intent intent = new Intent(activity, LoginActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        activity.startActivity(intent);
        // The calling activity is finished as well, so it does not linger while the login screen
        // opens.
        activity.finish();
    }

    /** Starts a profile screen from a list, the clicked image moving across when it has a transition name. */
    public static void startActivityWithImageForResult(Intent intent, Fragment fragment, View view, int requestCode) {
        // Without a view or a transition name the shared-element animation has nothing to match on
        // the next screen, so the plain start is used.
        String transitionName = view == null ? null : ViewCompat.getTransitionName(view);
        // makeSceneTransitionAnimation needs the host activity; a fragment not attached falls back
        // to the plain start.
        if (transitionName != null && fragment.getActivity() != null) {
            ActivityOptionsCompat options = ActivityOptionsCompat.makeSceneTransitionAnimation(
                    fragment.getActivity(), view, transitionName);
            fragment.startActivityForResult(intent, requestCode, options.toBundle());
        } else {
            fragment.startActivityForResult(intent, requestCode);
        }
    }

    public static void openPlaystore(Context context) {
        String packageName = context.getPackageName();
        // The market scheme opens the store app; without one, the same intent is retried with the
        // store's web page for a browser.
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + packageName));
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        try {
            context.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            intent.setData(Uri.parse("https://play.google.com/store/apps/details?id=" + packageName));
            try {
                context.startActivity(intent);
            } catch (ActivityNotFoundException ignored) {
                // No store and no browser.
            }
        }
    }

    public static void shareText(Activity activity, String text) {
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("text/plain");
        intent.putExtra(Intent.EXTRA_TEXT, text);
        // A chooser lets the user pick the target app each time; a null title leaves the system's
        // default.
        activity.startActivity(Intent.createChooser(intent, null));
    }

    public static void sendNotification(Context context, String message) {
        NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        if (manager == null) {
            return;
        }
        String channelId = "quavazo_events";
        // From Android 8 a notification needs a channel; creating the same id again does no harm
        // and only updates its name.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            manager.createNotificationChannel(new NotificationChannel(channelId,
                    context.getApplicationInfo().loadLabel(context.getPackageManager()),
                    NotificationManager.IMPORTANCE_DEFAULT));
        }
        NotificationCompat.Builder builder = new NotificationCompat.Builder(context, channelId)
                .setSmallIcon(context.getApplicationInfo().icon)
                .setContentTitle(context.getApplicationInfo().loadLabel(context.getPackageManager()))
                .setContentText(message)
                .setAutoCancel(true);
        // Tapping the notification opens the app's launcher activity; when there is none the
        // notification has no tap action.
        Intent launch = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        if (launch != null) {
            // FLAG_IMMUTABLE is required for a PendingIntent from Android 12 on.
            builder.setContentIntent(PendingIntent.getActivity(context, 0, launch,
                    PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE));
        }
        // An id from the clock gives each notification its own id, so a new message shows beside
        // older ones instead of replacing them.
        manager.notify((int) (System.currentTimeMillis() % Integer.MAX_VALUE), builder.build());
    }

    // ---- window ----

    public static void hideKeyboard(Activity activity, View view) {
        InputMethodManager manager = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        // With no view given, the decor view's token stands for the activity's window.
        View target = view != null ? view : activity.getWindow().getDecorView();
        if (manager != null) {
            manager.hideSoftInputFromWindow(target.getWindowToken(), 0);
        }
    }

    /** Dims the screen behind a pop-up (alpha < 1) or lifts the dim (1). */
    public static void setBackgroundAlpha(float alpha, Activity activity) {
        WindowManager.LayoutParams params = activity.getWindow().getAttributes();
        params.alpha = alpha;
        // Exactly 1 lifts the dim; any other alpha also turns on dimming behind the window.
        if (alpha == 1f) {
            activity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        } else {
            activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        }
        // The changed attributes take effect only once set back on the window.
        activity.getWindow().setAttributes(params);
    }

    /** Content drawn under a transparent status bar. */
    public static void setStatusBarTransparent(Activity activity) {
        // The translucent flag draws its own scrim, so it is cleared before the bar is made fully
        // transparent.
        activity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        activity.getWindow().setStatusBarColor(Color.TRANSPARENT);
        View decor = activity.getWindow().getDecorView();
        // Existing visibility flags are kept; the layout flags let content extend under the status
        // bar with stable insets.
        decor.setSystemUiVisibility(decor.getSystemUiVisibility()
                | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
    }

    /** A snackbar at the top of the screen in the given colour. */
    public static void showTopSnakeBar(Activity activity, String text, int colorRes) {
        Snackbar snackbar = Snackbar.make(activity.getWindow().getDecorView().findViewById(android.R.id.content),
                text, Snackbar.LENGTH_LONG);
        View view = snackbar.getView();
        snackbar.setTextColor(Color.WHITE);
        view.setBackgroundColor(ContextCompat.getColor(activity, colorRes));
        ViewGroup.LayoutParams params = view.getLayoutParams();
        // The snackbar moves to the top only when its parent gives FrameLayout parameters;
        // otherwise it stays at its default place at the bottom.
        if (params instanceof FrameLayout.LayoutParams) {
            ((FrameLayout.LayoutParams) params).gravity = Gravity.TOP;
            view.setLayoutParams(params);
        }
        snackbar.show();
    }

    public static int getScreenWidth(Context context) {
        return context.getResources().getDisplayMetrics().widthPixels;
    }

    public static Drawable tintDrawable(Context context, int drawableRes, ColorStateList colors) {
        Drawable drawable = ContextCompat.getDrawable(context, drawableRes);
        if (drawable == null) {
            return null;
        }
        // mutate keeps the tint off other drawables loaded from the same resource, which would
        // otherwise share state.
        Drawable wrapped = DrawableCompat.wrap(drawable.mutate());
        DrawableCompat.setTintList(wrapped, colors);
        return wrapped;
    }

    // ---- device ----

    public static String getAppVersionName(Context context) {
        try {
            // "" when the package cannot be found; versionName itself may be null.
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            return "";
        }
    }

    /** Dialling code of the SIM's (else the network's, else the locale's) country, e.g. "86". */
    public static String getCountryZipCode(Context context) {
        String iso = null;
        TelephonyManager manager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        if (manager != null) {
            // Sources in order: SIM country, network country, then the default locale's country;
            // an empty or blank result moves on to the next.
            iso = manager.getSimCountryIso();
            if (isEmptyString(iso)) {
                iso = manager.getNetworkCountryIso();
            }
        }
        if (isEmptyString(iso)) {
            iso = Locale.getDefault().getCountry();
        }
        if (!isEmptyString(iso)) {
            String key = iso.trim().toUpperCase(Locale.US);
            // Each entry is a two-letter ISO code followed by digits, and the part after the first
            // two characters is returned. Example: "cn" becomes "CN", matches "CN86" and gives
            // "86".
            for (String entry : COUNTRY_CODES.split(" ")) {
                if (entry.startsWith(key) && entry.length() > 2) {
                    return entry.substring(2);
                }
            }
        }
        // A country not in the table, or none at all, falls back to "1".
        return "1";
    }

    public static boolean isNetworkAvailable(Context context) {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = manager == null ? null : manager.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }

    public static boolean checkCameraHardware(Context context) {
        return context.getPackageManager().hasSystemFeature(PackageManager.FEATURE_CAMERA_ANY);
    }

    public static boolean checkFrontCamera() {
        Camera.CameraInfo info = new Camera.CameraInfo();
        // Looks at each camera until one faces the front; no cameras at all gives false.
        for (int i = 0; i < Camera.getNumberOfCameras(); i++) {
            Camera.getCameraInfo(i, info);
            if (info.facing == Camera.CameraInfo.CAMERA_FACING_FRONT) {
                return true;
            }
        }
        return false;
    }

    public static boolean checkGPSIsOpen(Context context) {
        android.location.LocationManager manager =
                (android.location.LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        return manager != null && manager.isProviderEnabled(android.location.LocationManager.GPS_PROVIDER);
    }

    // ---- IP and address look-ups (blocking: call off the main thread) ----

    /** This device's public IP address, from the services in turn starting at index; "" if none answers. */
    public static String getOutNetIP(Context context, int index) {
        // A negative index starts from the first service; an index past the list returns ""
        // without any request.
        for (int i = Math.max(index, 0); i < IP_SERVICES.length; i++) {
            String answer = lookUp(IP_SERVICES[i]).trim();
            // A JSON reply is read for its "ip" field; plain text is taken as the address itself.
            if (answer.startsWith("{")) {
                try {
                    answer = new JSONObject(answer).optString("ip");
                } catch (JSONException e) {
                    answer = "";
                }
            }
            // An empty reply, or one with spaces, is not taken as an address, and the next service
            // is tried.
            if (!answer.isEmpty() && !answer.contains(" ")) {
                return answer;
            }
        }
        return "";
    }

    /** {lat, lon, city, country} of an IP address as JSON text; "" when unknown. */
    public static String getAddressWithIp(String ip) {
        // The IP is URL-encoded into the query; the reply text is passed on as lookUp returns it.
        return lookUp(GEO_SERVICE + "?ip=" + encode(ip));
    }

    /** {county, state, country} of a place as JSON text; "" when unknown. */
    public static String getAddressBtLatlon(double latitude, double longitude) {
        return lookUp(GEO_SERVICE + "?lat=" + latitude + "&lon=" + longitude);
    }

    private static String encode(String text) {
        try {
            // UTF-8 is always supported, so the catch only satisfies the checked
            // UnsupportedEncodingException.
            return URLEncoder.encode(text, "UTF-8");
        } catch (IOException e) {
            return text;
        }
    }

    // GET; an envelope reply is unwrapped to its payload ("" on failure).
    private static String lookUp(String url) {
        HttpURLConnection connection = null;
        try {
            // Connect and read each wait at most 10 seconds, so one look-up may block about 20
            // seconds.
            connection = (HttpURLConnection) new URL(ServerSetting.rewrite(url)).openConnection();
            connection.setConnectTimeout(10000);
            connection.setReadTimeout(10000);
            // Any status outside 200 to 299 gives "".
            if (connection.getResponseCode() / 100 != 2) {
                return "";
            }
            String body;
            try (InputStream in = connection.getInputStream()) {
                body = new String(readAll(in), StandardCharsets.UTF_8).trim();
            }
            if (body.startsWith("{")) {
                JSONObject object = new JSONObject(body);
                // An object with both keys is an envelope: its payload text when success is true,
                // else "". Other JSON is returned whole.
                if (object.has("success") && object.has("payload")) {
                    return object.getBoolean("success") ? object.getString("payload") : "";
                }
            }
            return body;
        } catch (IOException | JSONException | RuntimeException e) {
            // Any failure, network, JSON or otherwise, ends as "", which callers treat as unknown.
            return "";
        } finally {
            // The connection is released on every path, the early returns included.
            if (connection != null) {
                connection.disconnect();
            }
        }
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        int n;
        // read returns -1 at the end of the stream, which ends the loop.
        while ((n = in.read(buffer)) > 0) {
            out.write(buffer, 0, n);
        }
        return out.toByteArray();
    }

    // ---- pictures ----

    /** Folder for pictures the app takes and compresses (with its subfolders), ending in a separator. */
    public static String getStoreAttachmentFolder() {
        File folder = new File(Environment.getExternalStorageDirectory(), "Quavazo");
        // Both subfolders are made on every call; mkdirs does nothing when they exist.
        new File(folder, "compress").mkdirs();
        new File(folder, "quavazo").mkdirs();
        // The trailing separator lets callers append a folder or file name directly.
        return folder.getAbsolutePath() + File.separator;
    }

    /** Opens the camera (result AppConsts.TAKE_PICTURE); returns the path the photo will be written to. */
    public static String taskingPicture(Activity activity, String folderName) {
        File file = newPictureFile(folderName);
        Intent intent = captureIntent(activity, file);
        try {
            // A failed start, such as no camera app, is only logged; the path is returned anyway,
            // and no file is there until a photo is taken.
            activity.startActivityForResult(intent, AppConsts.TAKE_PICTURE);
        } catch (RuntimeException e) {
            e.printStackTrace();
        }
        return file.getAbsolutePath();
    }

    public static String taskingPicture(Fragment fragment, String folderName) {
        File file = newPictureFile(folderName);
        Intent intent = captureIntent(fragment.requireContext(), file);
        try {
            fragment.startActivityForResult(intent, AppConsts.TAKE_PICTURE);
        } catch (RuntimeException e) {
            e.printStackTrace();
        }
        return file.getAbsolutePath();
    }

    private static File newPictureFile(String folderName) {
        File folder = new File(getStoreAttachmentFolder() + folderName);
        folder.mkdirs();
        // The file name is the time to the second in the given subfolder, as
        // IMG_yyyyMMdd_HHmmss.jpg.
        return new File(folder, "IMG_" + DateUtils.toString(System.currentTimeMillis(), "yyyyMMdd_HHmmss") + ".jpg");
    }

    private static Intent captureIntent(Context context, File file) {
        Uri uri;
        // From Android 7 a file URI handed to another app throws, so a content URI from
        // FileProvider is used.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            // Needs a FileProvider with this authority in the manifest.
            uri = FileProvider.getUriForFile(context, context.getPackageName() + ".fileprovider", file);
        } else {
            uri = Uri.fromFile(file);
        }
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        intent.putExtra(MediaStore.EXTRA_OUTPUT, uri);
        // The grants let the camera app write the photo through the URI.
        intent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION | Intent.FLAG_GRANT_READ_URI_PERMISSION);
        return intent;
    }

    /** Opens the system picture picker (result AppConsts.ADD_IMAGE). */
    public static void pickPicture(Activity activity) {
        activity.startActivityForResult(pickIntent(), AppConsts.ADD_IMAGE);
    }

    public static void pickPicture(Fragment fragment) {
        fragment.startActivityForResult(pickIntent(), AppConsts.ADD_IMAGE);
    }

    private static Intent pickIntent() {
        Intent intent = new Intent(Intent.ACTION_PICK);
        // Picking from the media store's external images with an image type limits the choice to
        // pictures.
        intent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
        return intent;
    }

    /**
     * File path of a picked picture; a picture the providers give no path for is copied into the
     * app's cache. null when it cannot be read.
     */
    public static String getImageAbsolutePath(Context context, Uri uri) {
        if (uri == null) {
            return null;
        }
        // A file URI already holds the path.
        if ("file".equalsIgnoreCase(uri.getScheme())) {
            return uri.getPath();
        }
        String path = null;
        if (DocumentsContract.isDocumentUri(context, uri)) {
            // Document ids have the form type:rest, e.g. "primary:DCIM/a.jpg" or "image:42".
            String[] split = DocumentsContract.getDocumentId(uri).split(":");
            if ("com.android.externalstorage.documents".equals(uri.getAuthority()) && split.length == 2
                    && "primary".equalsIgnoreCase(split[0])) {
                // For "primary:DCIM/a.jpg" the path is the external storage folder followed by
                // /DCIM/a.jpg.
                path = Environment.getExternalStorageDirectory() + File.separator + split[1];
            } else if ("com.android.providers.media.documents".equals(uri.getAuthority()) && split.length == 2) {
                // The part after the colon is the row id in the media store's images table, e.g.
                // 42.
                path = queryDataColumn(context, MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                        MediaStore.Images.Media._ID + "=?", new String[]{split[1]});
            }
        } else if ("content".equalsIgnoreCase(uri.getScheme())) {
            // Other content URIs are asked for their DATA column directly.
            path = queryDataColumn(context, uri, null, null);
        }
        // No path, or a path that cannot be read, falls through to copying the stream.
        if (path != null && new File(path).canRead()) {
            return path;
        }
        return copyToCache(context, uri);
    }

    private static String queryDataColumn(Context context, Uri uri, String selection, String[] args) {
        String[] projection = {MediaStore.Images.Media.DATA};
        // try-with-resources closes the cursor; a null cursor or no row gives null.
        try (Cursor cursor = context.getContentResolver().query(uri, projection, selection, args, null)) {
            if (cursor != null && cursor.moveToFirst()) {
                return cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA));
            }
        } catch (RuntimeException e) {
            // A missing DATA column makes getColumnIndexOrThrow throw; that and provider errors
            // end in null.
            e.printStackTrace();
        }
        return null;
    }

    private static String copyToCache(Context context, Uri uri) {
        // The name uses the clock in milliseconds; the stream is copied whole, whatever its real
        // image format.
        File file = new File(context.getCacheDir(), "pick_" + System.currentTimeMillis() + ".jpg");
        try (InputStream in = context.getContentResolver().openInputStream(uri);
             OutputStream out = new FileOutputStream(file)) {
            // A provider that gives no stream yields null.
            if (in == null) {
                return null;
            }
            out.write(readAll(in));
            return file.getAbsolutePath();
        } catch (IOException | RuntimeException e) {
            e.printStackTrace();
            return null;
        }
    }

    /** Rotation (0, 90, 180, 270) the picture's EXIF data asks for. */
    public static int readPictureDegree(String path) {
        try {
            ExifInterface exif = new ExifInterface(path);
            // Only the three rotations map to degrees; mirrored and other orientations count as 0.
            switch (exif.getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL)) {
                case ExifInterface.ORIENTATION_ROTATE_90:
                    return 90;
                case ExifInterface.ORIENTATION_ROTATE_180:
                    return 180;
                case ExifInterface.ORIENTATION_ROTATE_270:
                    return 270;
                default:
                    return 0;
            }
        } catch (IOException | RuntimeException e) {
            // An unreadable file gives 0, so callers do no rotation.
            return 0;
        }
    }

    /** The picture at path, scaled down to about the screen width and turned upright; null if unreadable. */
    public static Bitmap getCurrentBitmap(Activity activity, String path, int degree) {
        // Samples down toward the screen width in pixels, then turns by the degree the caller
        // passes, such as one from readPictureDegree.
        Bitmap bitmap = decodeSampled(path, getScreenWidth(activity));
        return bitmap == null ? null : rotate(bitmap, degree);
    }

    /**
     * Writes a smaller upright JPEG copy of srcPath to destPath. Returns destPath, or "" when the
     * picture cannot be read or written.
     */
    public static String compressImage(String srcPath, String destPath) {
        // 1280 is the target longer side; the copy is then turned by its own EXIF degree, so the
        // JPEG is upright without an orientation tag.
        Bitmap bitmap = decodeSampled(srcPath, 1280);
        if (bitmap == null) {
            return "";
        }
        bitmap = rotate(bitmap, readPictureDegree(srcPath));
        File dest = new File(destPath);
        if (dest.getParentFile() != null) {
            // The destination folder is made if missing; a write failure still returns "".
            dest.getParentFile().mkdirs();
        }
        try (FileOutputStream out = new FileOutputStream(dest)) {
            // JPEG at quality 80 of 100.
            bitmap.compress(Bitmap.CompressFormat.JPEG, 80, out);
            return destPath;
        } catch (IOException e) {
            e.printStackTrace();
            return "";
        }
    }

    // Decodes with a power-of-two sample so the longer side is near maxSide.
    private static Bitmap decodeSampled(String path, int maxSide) {
        if (isEmptyString(path)) {
            return null;
        }
        BitmapFactory.Options options = new BitmapFactory.Options();
        // This pass only reads the size: decodeFile returns no bitmap but fills outWidth and
        // outHeight.
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);
        int longer = Math.max(options.outWidth, options.outHeight);
        // An unreadable file leaves the sizes at -1 or 0, so null is returned without a second
        // decode.
        if (longer <= 0) {
            return null;
        }
        int sample = 1;
        // Doubles the sample while halving again would keep the side at least maxSide. Example:
        // 4000 by 3000 with 1280: 4000/2 = 2000 ≥ 1280 gives 2; 4000/4 = 1000 < 1280 stops, so a
        // 2000 by 1500 bitmap. A smaller picture keeps sample 1.
        while (longer / (sample * 2) >= maxSide) {
            sample *= 2;
        }
        options.inJustDecodeBounds = false;
        options.inSampleSize = sample;
        return BitmapFactory.decodeFile(path, options);
    }

    private static Bitmap rotate(Bitmap bitmap, int degree) {
        // 0 and whole turns return the same bitmap without copying.
        if (degree % 360 == 0) {
            return bitmap;
        }
        Matrix matrix = new Matrix();
        matrix.postRotate(degree);
        // The turned picture is a new bitmap, filtered for smoother edges; the source bitmap is
        // left as it was.
        return Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
    }
}
