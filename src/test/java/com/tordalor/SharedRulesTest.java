/*
 * Plain JUnit checks, with no activity or backend, of the helpers that every screen shares: JSON
 * entity parsing, URL building and date and time formatting. Entities fill their fields from JSON
 * by key, converting types and defaulting missing or null values. NetTools appends encoded queries
 * and swaps whole path segments, and DateTime and CommonUtils format times using the default time
 * zone.
 */
package com.tordalor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.tordalor.common.tools.CommonUtils;
import com.tordalor.common.tools.DateTime;
import com.tordalor.net.parse.MainListItem.MainListItem;
import com.tordalor.net.parse.user.UserInfoEntity;
import com.tordalor.net.tools.NetTools;

import org.junit.Test;

import java.util.Calendar;
import java.util.LinkedHashMap;
import java.util.Map;

/** The rules every screen rests on: entity parsing, request URLs and date formats. */
public class SharedRulesTest {

    @Test
    public void entityParsingSetsFieldsByKeyWithDefaultsAndConversions() throws Exception {
        UserInfoEntity user = new UserInfoEntity();
        // a number where a string field is, a numeric string where an int is, a missing key
        user.parser("{\"userId\":12,\"gender\":\"1\",\"account\":\"35.5\",\"couponAccount\":8,\"nick\":null}");
        assertEquals("12", user.userId);
        assertEquals(1, user.gender);
        assertEquals(35.5, user.account, 0);
        assertEquals(8, user.couponAccount, 0);
        assertEquals("", user.nick);
        assertEquals("", user.phone);
        assertEquals(0, user.playmate);

        MainListItem item = new MainListItem();
        // location is itself a JSON string, with an escaped newline, that is parsed into
        // locationEntity; productType "x" is not a number, so it stays 0.
        item.parser("{\"stadiumName\":\"馆\",\"productType\":\"x\",\"location\":\"{\\\"lat\\\":\\\"39.9\\\",\\n\\\"lng\\\":\\\"116.4\\\"}\"}");
        assertEquals("馆", item.stadiumName);
        assertEquals(0, item.productType);
        assertEquals("116.4", item.locationEntity.lng);
        assertEquals("", item.price);
    }

    @Test
    public void urlsGetEncodedQueriesAndPathValues() {
        Map<String, String> params = new LinkedHashMap<String, String>();
        params.put("position", "116.4,39.9");
        params.put("name", "羽毛球 馆");
        // Values are percent-encoded as UTF-8, with a comma as %2C and a space as '+', in the
        // insertion order of the LinkedHashMap.
        assertEquals("http://h/a?position=116.4%2C39.9&name=%E7%BE%BD%E6%AF%9B%E7%90%83+%E9%A6%86",
                NetTools.encodeUrl("http://h/a", params));
        // A URL that already has a query is extended with '&' instead of a second '?'.
        assertEquals("http://h/a?x=1&position=116.4%2C39.9&name=%E7%BE%BD%E6%AF%9B%E7%90%83+%E9%A6%86",
                NetTools.encodeUrl("http://h/a?x=1", params));
        // Null params leave the URL unchanged.
        assertEquals("http://h/a", NetTools.encodeUrl("http://h/a", null));

        String url = "http://h/tordalor-web/stadium/stadiumId/date/v2/bookingtimes";
        assertEquals("http://h/tordalor-web/stadium/7/2026-12-17/v2/bookingtimes",
                NetTools.replace(NetTools.replace(url, "stadiumId", "7"), "date", "2026-12-17"));
        assertEquals("http://h/tordalor-web/orders/55", NetTools.replace("http://h/tordalor-web/orders/orderId", "orderId", "55"));
        // a word that only starts a segment is no segment
        assertEquals("http://h/products/productIds", NetTools.replace("http://h/products/productIds", "productId", "9"));
    }

    @Test
    public void datesFormat() {
        Calendar c = Calendar.getInstance();
        // set leaves the current milliseconds in place, but none of the formats below show them.
        c.set(2026, Calendar.DECEMBER, 20, 8, 5, 9);
        long t = c.getTimeInMillis();
        assertEquals("2026-12-20", DateTime.getYears(t));
        assertEquals("2026年12月20日", DateTime.getYearsOne(t));
        assertEquals("12-20", DateTime.getdayss(t));
        assertEquals("12月20日", DateTime.getdays(t));
        assertEquals("周日", DateTime.getWeekOfDate(t));
        // t plus 3600000 ms is one hour later, so the range runs from 08:05 to 09:05.
        assertEquals("08:05-09:05", DateTime.gethourTwo(t, t + 3600000));
        assertEquals("2026-12-20 08:05:09", DateTime.getOrderTimeString(t));
        // auction times are written for 东八区, and the app runs in it: both say the same hours
        assertTrue(CommonUtils.getTimeLength2(t, t + 3600000).endsWith(" 08:05-09:05"));
        // 3661000 ms is 1 h 1 min 1 s, giving 01:01:01; a negative time clamps to all zeros.
        assertEquals("01:01:01", DateTime.getCountDown(3661000));
        assertEquals("00:00:00", DateTime.getCountDown(-5000));
        // Two days plus one hour gives the day count, then 01:00:00.
        assertEquals("2天01:00:00", DateTime.formatTimeLeft(2 * 86400000L + 3600000));
        // 300000 ms is five minutes.
        assertEquals("5分钟前", DateTime.getDisplayTime(new java.util.Date(System.currentTimeMillis() - 300000)));
    }
}
