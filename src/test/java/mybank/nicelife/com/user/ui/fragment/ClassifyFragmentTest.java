package mybank.nicelife.com.user.ui.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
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
import mybank.nicelife.com.user.ui.Main;
import mybank.nicelife.com.user.ui.ShopDetail;

public class ClassifyFragmentTest extends AppTest {
    private Main main;
    private ListView list;

    private void openTab() {
        server.db().root().getJSONObject("appVersion").put("version", "1.0");
        main = Robolectric.buildActivity(Main.class).setup().get();
        click(main, R.id.lil_tab_classify);
        shadowOf(Looper.getMainLooper()).idle();
        list = ((PullToRefreshListView) main.findViewById(R.id.refresh_lv_shop)).getRefreshableView();
        await(() -> list.getAdapter().getCount() > 2);
    }

    /** The shops listed, under the list's own header and the tab's header. */
    private List<String> shown() {
        List<String> names = new ArrayList<>();
        for (int i = 2; i < list.getAdapter().getCount(); i++) {
            names.add(((ShopBean) list.getAdapter().getItem(i)).getUsername());
        }
        return names;
    }

    /** The server's shops that are not take-out only, filtered and in the given order. */
    private List<String> served(Predicate<JSONObject> keep, Comparator<JSONObject> order) {
        List<JSONObject> shops = new ArrayList<>();
        for (Object row : server.db().table("shops")) {
            JSONObject shop = (JSONObject) row;
            if (shop.getIntValue("onlyTakeout") != 1 && keep.test(shop)) {
                shops.add(shop);
            }
        }
        shops.sort(order);
        List<String> names = new ArrayList<>();
        shops.forEach(s -> names.add(s.getString("username")));
        return names;
    }

    private void showsAfterTap(int id, List<String> expected) {
        click(main, id);
        await(() -> shown().equals(expected));
    }

    @Test
    public void categoriesShopsSortingAndACategoryFilter() {
        openTab();
        int[] names = {R.id.tv_shop_type_name1, R.id.tv_shop_type_name2, R.id.tv_shop_type_name3, R.id.tv_shop_type_name4,
                R.id.tv_shop_type_name5, R.id.tv_shop_type_name6, R.id.tv_shop_type_name7, R.id.tv_shop_type_name8,
                R.id.tv_shop_type_name9, R.id.tv_shop_type_name10};
        for (int i = 0; i < names.length; i++) {
            assertEquals(server.db().table("categories").getJSONObject(i).getString("catName"),
                    text(main.getWindow().getDecorView(), names[i]));
        }
        assertEquals(served(s -> true, (a, b) -> 0), shown());
        showsAfterTap(R.id.tv_buy_shop, served(s -> true, (a, b) -> b.getIntValue("orderCount") - a.getIntValue("orderCount")));
        showsAfterTap(R.id.img_shop_type5, served(s -> s.getLongValue("bigCatId") == 5, (a, b) -> b.getIntValue("orderCount") - a.getIntValue("orderCount")));

        list.performItemClick(null, 2, 0);
        Intent detail = started(main);
        assertEquals(ShopDetail.class.getName(), detail.getComponent().getClassName());
        assertEquals("邻里便利店", ((ShopBean) detail.getSerializableExtra("shop_detail_bean")).getUsername());
    }

    @Test
    public void nearestFirstNeedsALocationFix() {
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
        assertEquals("动力健身", shown().get(0));
        ShopBean nearest = (ShopBean) list.getAdapter().getItem(2);
        assertTrue(nearest.getDistance(), nearest.getDistance().endsWith("m"));
    }
}
