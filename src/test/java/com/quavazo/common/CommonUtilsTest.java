/*
 * Checks CommonUtils and DateUtils under Robolectric with a plain Application: request headers,
 * age from a birth date, parsing of server times, pay status from iap expiry dates and the like
 * counter per interval. The preferences singleton is cleared before each test, so a token, pay
 * status or like count set by one test does not carry into the next.
 */
package com.quavazo.common;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.quavazo.model.IapBean;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.TimeZone;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/**
 * Header, age, date, pay-status and like-counter rules of CommonUtils.
 */
@RunWith(RobolectricTestRunner.class)
// A plain Application: the app's own one needs the chat and Realm stand-ins.
@Config(application = android.app.Application.class)
public class CommonUtilsTest {

    private Context context;

    @Before
    public void setUp() {
        context = RuntimeEnvironment.getApplication();
        MyServicePreferences.instance = null;
    }

    /**
     * Builds IapBean entries from epoch milliseconds as UTC text with a trailing Z. Subtracting
     * the default zone's offset before formatting with a local pattern turns local time into UTC:
     * in a zone at +2 hours, the time is shifted back two hours before it is printed.
     */
    private static List<IapBean> iaps(long... expiresAt) {
        List<IapBean> list = new ArrayList<>();
        for (long time : expiresAt) {
            String iso = DateUtils.toString(new Date(time - TimeZone.getDefault().getOffset(time)), DateUtils.PATTERN_SEC) + "Z";
            list.add(GsonUtil.deser("{\"expires_date\":\"" + iso + "\"}", IapBean.class));
        }
        return list;
    }

    @Test
    public void headers_carryBearerToken() {
        MyServicePreferences.getInstance(context).setUserToken("abc");
        HashMap<String, String> headers = CommonUtils.buildHeaderMap(context);
        assertEquals("Bearer abc", headers.get("Authorization"));
        // The overload puts the given value in place of the stored token.
        assertEquals("Bearer link", CommonUtils.buildHeaderMap(context, "link").get("Authorization"));
    }

    @Test
    public void age_countsWholeYears() {
        Calendar birthday = Calendar.getInstance();
        birthday.add(Calendar.YEAR, -30);
        birthday.add(Calendar.DAY_OF_MONTH, -1);
        // Born 30 years and one day ago, the birthday was yesterday, so the age is 30. Moving two
        // days later puts the birthday at tomorrow, so 29, and a null date gives 0.
        assertEquals(30, CommonUtils.getAge(birthday.getTime()));
        birthday.add(Calendar.DAY_OF_MONTH, 2);
        assertEquals(29, CommonUtils.getAge(birthday.getTime()));
        assertEquals(0, CommonUtils.getAge(null));
        // A round trip through day-only text drops the time of day and still gives 29.
        String day = DateUtils.toString(birthday.getTime(), DateUtils.PATTERN_DAY);
        assertEquals(29, CommonUtils.getAge(DateUtils.parseDate(day, DateUtils.PATTERN_DAY)));
    }

    @Test
    public void serverTimes_parse() {
        Date utc = DateUtils.parseDate("2024-03-01T09:30:00Z", DateUtils.PATTERN_TIME_INTERVAL);
        // Fractional seconds, a missing zone and a +08:00 offset must all give the same instant as
        // the plain Z form: text without a zone is read as UTC, and 17:30 at +08:00 is 09:30 UTC.
        assertEquals(utc, DateUtils.parseDate("2024-03-01T09:30:00.123456Z", DateUtils.PATTERN_TIME_INTERVAL));
        assertEquals(utc, DateUtils.parseDate("2024-03-01T09:30:00", DateUtils.PATTERN_TIME_INTERVAL));
        assertEquals(utc, DateUtils.parseDate("2024-03-01T17:30:00+08:00", DateUtils.PATTERN_TIME_INTERVAL));
        // Unreadable text gives null, not an exception, and getVisitTime must produce text this
        // pattern can parse.
        assertNull(DateUtils.parseDate("not a date", DateUtils.PATTERN_TIME_INTERVAL));
        assertTrue(DateUtils.parseDate(CommonUtils.getVisitTime(), DateUtils.PATTERN_TIME_INTERVAL) != null);
    }

    @Test
    public void payStatus_validUntilOneDayAfterExpiry() {
        long now = System.currentTimeMillis();
        long hour = 3600 * 1000L;

        // An expiry 30 hours ago is past the 24-hour grace, so the check is false and false is
        // stored.
        assertFalse(CommonUtils.checkPayStatus(iaps(now - 30 * hour), context));
        assertFalse(MyServicePreferences.getInstance(context).getPayStatus());

        // Expired 12 hours ago: still inside the day of grace; the later entry is kept.
        List<IapBean> list = iaps(now - 30 * hour, now - 12 * hour);
        assertTrue(CommonUtils.checkPayStatus(list, context));
        assertTrue(MyServicePreferences.getInstance(context).getPayStatus());
        // With two entries, the stored expire date is the second one's, the one 12 hours ago.
        assertEquals(list.get(1).getExpires_date(), MyServicePreferences.getInstance(context).getExpireDate());

        assertTrue(CommonUtils.checkOtherIapStatus(iaps(now + 48 * hour)));
        // checkOtherIapStatus is true for an expiry 48 hours ahead and false for an empty or null
        // list.
        assertFalse(CommonUtils.checkOtherIapStatus(Collections.emptyList()));
        assertFalse(CommonUtils.checkOtherIapStatus(null));
    }

    @Test
    public void likeCounter_stopsAtLimitWithinInterval() {
        MyServicePreferences preferences = MyServicePreferences.getInstance(context);
        // A 3600-second interval starting now, with the count one below MAX_LIKE_COUNT. The count
        // is not yet over, one increment succeeds and reaches the limit, and the next increment is
        // refused.
        preferences.setIntervalSecond(3600);
        preferences.setTimeInterval(System.currentTimeMillis());
        preferences.setLikeCount(CommonUtils.MAX_LIKE_COUNT - 1);
        assertFalse(CommonUtils.isOverCount(context));
        assertTrue(CommonUtils.increaseLikeCount(context));
        assertTrue(CommonUtils.isOverCount(context));
        assertFalse(CommonUtils.increaseLikeCount(context));

        // Once the interval has passed, counting starts again.
        preferences.setTimeInterval(System.currentTimeMillis() - 3601 * 1000L);
        // 3601 seconds back passes the 3600-second interval by one second, so the count is no
        // longer over and one increment sets it to 1.
        assertFalse(CommonUtils.isOverCount(context));
        assertTrue(CommonUtils.increaseLikeCount(context));
        assertEquals(1, preferences.getLikeCount());
    }
}
