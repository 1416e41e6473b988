/*
 * Checks the route map opened from a venue page. With a simulated GPS fix it asks for car, transit
 * and walking routes and reads the route cards; without any fix it asks the user to locate first.
 * The tests act only through taps and Robolectric shadows of location, the package manager and
 * toasts.
 */
package com.tordalor.venue;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.view.View;

import com.tordalor.R;
import com.tordalor.activity.baidumap.MapBaiduActivity;
import com.tordalor.activity.sportvenue.VenueBookActivity;
import com.tordalor.net.parse.LocationEntity;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

public class MapTest extends VenueTestBase {

    @Test
    public void routesToTheVenueByCarBusAndFoot() throws Exception {
        // the user stands 1.75 km south-west of the venue
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        // The GPS provider is enabled and the fix pushed before any screen opens, so the map
        // already has a position when it starts.
        LocationManager lm = (LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE);
        Location here = new Location(LocationManager.GPS_PROVIDER);
        here.setLatitude(39.9850);
        here.setLongitude(116.3340);
        here.setTime(System.currentTimeMillis());
        shadowOf(lm).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        shadowOf(lm).simulateLocation(here);

        // Stadium 1's product 1001 opens the booking screen, whose map link leads to the route
        // map.
        final VenueBookActivity venue = start(VenueBookActivity.class, listItem(VenueBookActivity.class, 1, 1001));
        await(() -> venue.findViewById(R.id.venue_details_map_location) != null);
        venue.findViewById(R.id.venue_details_map_location).performClick();
        final MapBaiduActivity map = next(venue, MapBaiduActivity.class);
        // The container of the route cards; each mode's result is read from its texts.
        final View cards = map.findViewById(R.id.horLinearV);

        map.findViewById(R.id.carBtn).performClick();
        await(() -> cards.getVisibility() == View.VISIBLE);
        // Driving gives about 3 minutes for 1.75 km, and the cards also name the venue and offer
        // navigation. The texts serve as the failure message.
        assertTrue(texts(cards).toString(), texts(cards).containsAll(java.util.Arrays.asList(
                "五道口羽毛球馆", "到这里：约3分1.75km", "开始导航")));

        map.findViewById(R.id.busBtn).performClick();
        await(() -> texts(cards).toString().contains("从起点乘公交1.7公里到达终点"));
        // a tap on the transit card opens its list of steps, the next closes it, the next opens it again
        View card = (View) map.findViewById(R.id.searchMsgLv).getParent().getParent();
        card.performClick();
        // The step list loads asynchronously on the first tap, so it is awaited. The later toggles
        // only flip visibility and are checked at once.
        await(() -> texts(map.findViewById(R.id.searchMoreMsgLv)).contains("公交"));
        card.performClick();
        assertEquals(View.GONE, map.findViewById(R.id.searchMoreMsgSv).getVisibility());
        card.performClick();
        assertEquals(View.VISIBLE, map.findViewById(R.id.searchMoreMsgSv).getVisibility());

        map.findViewById(R.id.footBtn).performClick();
        // Walking the same 1.75 km is shown as about 23 minutes instead of 3.
        await(() -> texts(cards).toString().contains("到这里：约23分1.75km"));

        // with the Baidu map app installed its marker view opens there
        PackageInfo baidu = new PackageInfo();
        baidu.packageName = MapBaiduActivity.BAIDUAPP_PACKAGENAME;
        shadowOf(map.getPackageManager()).installPackage(baidu);
        map.findViewById(R.id.startNaviBt).performClick();
        Intent navi = shadowOf(map).getNextStartedActivity();
        // The navigation intent targets the installed app's package and carries the venue name in
        // its data URI.
        assertEquals(MapBaiduActivity.BAIDUAPP_PACKAGENAME, navi.getPackage());
        assertTrue(navi.getDataString().contains("title=五道口羽毛球馆"));
    }

    @Test
    public void routeBeforeAnyFixAsksToLocateFirst() throws Exception {
        // The venue comes as a LocationEntity with string coordinates. No permission or fix is set
        // up, so the map has no position.
        LocationEntity venue = new LocationEntity();
        venue.lat = "39.9985";
        venue.lng = "116.3445";
        MapBaiduActivity map = start(MapBaiduActivity.class, intentOf(MapBaiduActivity.class)
                .putExtra("location", venue).putExtra("name", "五道口羽毛球馆"));
        map.findViewById(R.id.carBtn).performClick();
        // Runs pending main-thread work so the toast is shown before it is read.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("未获取到您的位置，请先定位", ShadowToast.getTextOfLatestToast());
        // The locate button stays visible so the user can fetch a position.
        assertEquals(View.VISIBLE, map.findViewById(R.id.locBtn).getVisibility());
    }
}
