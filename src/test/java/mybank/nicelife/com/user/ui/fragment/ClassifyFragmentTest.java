/*
 * Tests the classify tab inside Main: its header of ten category icons, the shop list beneath it,
 * the sorts and the category filter. Expected lists are built by served from the server's own
 * shops table, so the assertions follow the seeded data instead of fixed names. openTab fills main
 * and list, and every test calls it before reading them. shown reads ShopBeans straight from the
 * adapter, so no row views are needed.
 */
package mybank.nicelife.com.user.ui.fragment;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.widget.ListView;

import com.alibaba.fastjson.JSONObject;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.function.Predicate;

import mybank.nicelife.com.AppTest;
import mybank.nicelife.com.R;
import mybank.nicelife.com.user.data.ShopBean;
import mybank.nicelife.com.user.ui.*;

public class ClassifyFragmentTest extends AppTest {
    /**
     * Higher orderCount comes first; for example, 326 sorts before 58.
     */
    private static final Comparator<JSONObject> MOST_SOLD = (a, b) -> b.getIntValue("orderCount") - a.getIntValue("orderCount");
    private Main main;
    private ListView list;


    private void openTab() {
        // The appVersion entry is set to "1.0" before Main is built.
        server.db().root().getJSONObject("appVersion").put("version", "1.0");
        main = Robolectric.buildActivity(Main.class).setup().get();
        click(main, R.id.lil_tab_classify);
        shadowOf(Looper.getMainLooper()).idle();
        list = ((PullToRefreshListView) main.findViewById(R.id.refresh_lv_shop)).getRefreshableView();
        // The waits require rows past the two headers and a filled first category name, since both
        // arrive after setup.
        await(() -> list.getAdapter().getCount() > 2 && !text(list, R.id.tv_shop_type_name1).isEmpty());
    }

    /** The shops listed, under the list's own header row and the tab's header. */
    private List<String> shown() {
        List<String> names = new ArrayList<>();
        for (int i = 2; i < list.getAdapter().getCount(); i++) {
            names.add(((ShopBean) list.getAdapter().getItem(i)).getUsername());
        }
        return names;
    }

    /** The server's shops but the take-out-only ones, filtered and in the given order. */
    private List<String> served(Predicate<JSONObject> keep, Comparator<JSONObject> order) {
        List<JSONObject> shops = new ArrayList<>();
        for (Object row : server.db().table("shops")) {
            // Shops with onlyTakeout 1 are dropped, as the screen drops them. List.sort is stable,
            // so a comparator that returns 0 keeps table order, which is the default order.
            if (((JSONObject) row).getIntValue("onlyTakeout") != 1 && keep.test((JSONObject) row)) {
                shops.add((JSONObject) row);
            }
        }
        shops.sort(order);
        List<String> names = new ArrayList<>();
        shops.forEach(s -> names.add(s.getString("username")));
        return names;
    }

    @Test
    public void categoriesShopsSortingAndACategoryFilter() {
        openTab();
        for (int i = 0; i < 10; i++) {
            // Each tv_shop_type_nameN id is looked up by name and compared, in order, with the
            // first ten rows of the categories table.
            int name = main.getResources().getIdentifier("tv_shop_type_name" + (i + 1), "id", main.getPackageName());
            assertEquals(server.db().table("categories").getJSONObject(i).getString("catName"), text(list, name));
        }
        assertEquals(served(s -> true, (a, b) -> 0), shown());
        click(main, R.id.tv_buy_shop);
        relayout(list);
        await(() -> shown().equals(served(s -> true, MOST_SOLD)));
        // The fifth icon filters to bigCatId 5, and the list stays sorted by sales.
        click(main, R.id.img_shop_type5);
        await(() -> shown().equals(served(s -> s.getLongValue("bigCatId") == 5, MOST_SOLD)));

        // Position 2 is the first shop row. A null view and an id of 0 are enough for the item
        // click to start ShopDetail.
        list.performItemClick(null, 2, 0);
        assertEquals(ShopDetail.class.getName(), started(main).getComponent().getClassName());
    }

    @Test
    public void anIconWithNoCategoryBehindItDoesNothing() {
        // Only the first three categories are kept, so icon 10 has no category behind it.
        server.db().table("categories").subList(3, server.db().table("categories").size()).clear();
        openTab();
        List<String> before = shown();
        click(main, R.id.img_shop_type10);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(before, shown());
    }

    @Test
    public void nearestFirstNeedsALocationFix() {
        // The permission and the network provider are on but no fix exists yet. The nearby sort
        // then only toasts and leaves the list unchanged.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        LocationManager lm = (LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE);
        shadowOf(lm).setProviderEnabled(LocationManager.NETWORK_PROVIDER, true);
        openTab();
        List<String> before = shown();
        click(main, R.id.tv_near_shop);
        assertEquals("未获取到经纬度，请稍后再试试。", ShadowToast.getTextOfLatestToast());
        assertEquals(before, shown());

        Location here = new Location(LocationManager.NETWORK_PROVIDER);
        here.setLatitude(30.287);
        here.setLongitude(120.14); // at 动力健身
        shadowOf(lm).simulateLocation(here);
        shadowOf(Looper.getMainLooper()).idle();
        click(main, R.id.tv_near_shop);
        await(() -> !shown().isEmpty() && !shown().equals(before));
        // With the fix at that shop, it sorts first and its distance reads "0m".
        assertEquals("动力健身", shown().get(0));
        assertEquals("0m", ((ShopBean) list.getAdapter().getItem(2)).getDistance());
    }
}
