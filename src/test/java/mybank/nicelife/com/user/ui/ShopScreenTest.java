/*
 * Shared helpers for the shop screen tests. The list helpers get each row by asking the adapter
 * for a new view, so they reflect the adapter's data even when the list was never laid out. texts,
 * shopNames and shopCount build on rows and listOf. pullUp sizes the pull-to-refresh view before
 * scrolling. grantLocation turns on the permission and providers, and moveTo then feeds a fix.
 * shop and addShops edit the server's shops table directly, so changes take effect on a screen's
 * next load.
 */
package mybank.nicelife.com.user.ui;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.os.SystemClock;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.alibaba.fastjson.JSONObject;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

import mybank.nicelife.com.AppTest;
import mybank.nicelife.com.R;

/** What the shop screens' tests share: reading list rows, tapping and pulling a list, a location fix. */
abstract class ShopScreenTest extends AppTest {

    /** The row views the list's adapter gives for its own rows (headers left out). */
    static List<View> rows(AdapterView<?> list) {
        ListAdapter adapter = (ListAdapter) list.getAdapter();
        // A ListView's adapter counts header rows in its positions. Starting at the header count
        // skips them: with 2 headers and a count of 10, positions 2 to 9 give 8 rows. A GridView
        // has no headers here.
        int headers = list instanceof ListView ? ((ListView) list).getHeaderViewsCount() : 0;
        List<View> rows = new ArrayList<View>();
        for (int i = headers; i < adapter.getCount(); i++) {
            // Passing a null convertView makes the adapter inflate a new view each time. Clicks on
            // it go to whatever listeners the adapter set while building it.
            rows.add(adapter.getView(i, null, list));
        }
        return rows;
    }

    static List<String> texts(AdapterView<?> list, int id) {
        List<String> texts = new ArrayList<String>();
        for (View row : rows(list)) {
            texts.add(text(row, id));
        }
        return texts;
    }

    static String text(Activity activity, int id) {
        return text(activity.getWindow().getDecorView(), id);
    }

    static ListView listOf(Activity activity, int id) {
        return ((PullToRefreshListView) activity.findViewById(id)).getRefreshableView();
    }

    /** The names of the shops a shop list shows. */
    static List<String> shopNames(Activity activity) {
        return texts(listOf(activity, R.id.refresh_lv_shop), R.id.tv_shop_name);
    }

    /** How many shops a shop list holds, without drawing them. */
    static int shopCount(Activity activity) {
        ListView list = listOf(activity, R.id.refresh_lv_shop);
        // Counting without drawing: the header count is subtracted from the adapter total, and no
        // getView call is made.
        return list.getAdapter().getCount() - list.getHeaderViewsCount();
    }

    /** Taps the list's item at this position (headers counted). */
    static void tap(AdapterView<?> list, int position) {
        // The position counts headers and is passed as the id too. The view comes from the adapter
        // for that same position.
        list.performItemClick(list.getAdapter().getView(position, null, list), position, position);
    }

    /** Scrolls the list to its end and drags it up as a finger would: the pull-up for more. */
    static void pullUp(Activity activity, int id) {
        PullToRefreshListView pull = (PullToRefreshListView) activity.findViewById(id);
        ListView list = pull.getRefreshableView();
        // A fixed 480×800 size lets the list lay out and report a last visible position.
        // Unmeasured, the scroll loop below would have no rows to reach.
        pull.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        pull.layout(0, 0, 480, 800);
        // Scrolls in 400-pixel steps, at most 100 of them, until the last row is visible. One more
        // step then pushes it to the very end before the drag.
        for (int i = 0; i < 100 && list.getLastVisiblePosition() < list.getCount() - 1; i++) {
            list.scrollListBy(400);
        }
        list.scrollListBy(400);
        drag(pull, 240, 600, 100);
    }

    /** Lets the app read this place as the device's position (GPS on, permission granted). */
    static void grantLocation() {
        // Grants the fine-location permission and enables both the GPS and network providers. No
        // fix is set here.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        LocationManager lm = (LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE);
        shadowOf(lm).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        shadowOf(lm).setProviderEnabled(LocationManager.NETWORK_PROVIDER, true);
    }

    static void moveTo(double lat, double lng) {
        LocationManager lm = (LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE);
        // The fix carries the current wall and elapsed times and a 10 m accuracy. Idling the main
        // looper afterwards delivers it to listeners before this method returns.
        Location location = new Location(LocationManager.NETWORK_PROVIDER);
        location.setLatitude(lat);
        location.setLongitude(lng);
        location.setTime(System.currentTimeMillis());
        location.setElapsedRealtimeNanos(SystemClock.elapsedRealtimeNanos());
        location.setAccuracy(10);
        shadowOf(lm).simulateLocation(location);
        shadowOf(android.os.Looper.getMainLooper()).idle();
    }

    /** A server row of "shops" by id. */
    JSONObject shop(long id) {
        return server.db().byId("shops", id);
    }

    /** Adds copies of a seeded shop to the server, named name + 1..count; returns the first new id. */
    long addShops(long model, String name, int count) {
        // first is taken from the first nextId; with a count of 0 the method returns 0.
        long first = 0;
        for (int i = 1; i <= count; i++) {
            // The ordered fastjson object copies every field of the model shop, then overwrites id
            // and username. For example, addShops(8, "健身分店", 5) adds five copies named 健身分店1 to
            // 健身分店5.
            JSONObject copy = new JSONObject(true);
            copy.putAll(shop(model));
            long id = server.db().nextId();
            first = first == 0 ? id : first;
            copy.put("id", id);
            copy.put("username", name + i);
            server.db().table("shops").add(copy);
        }
        return first;
    }
}
