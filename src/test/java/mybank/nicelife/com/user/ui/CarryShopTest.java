/*
 * Checks the take-out shop list: the category grid inside the list, the shop rows with minimum
 * order, delivery fee, closed marker and cart count, filtering by category, and a row tap into
 * ShopCart. Before the screen starts, the test edits the server's shop rows so that shop 7 is off
 * business, shop 3 opens hours from now, and shop 1's hours run over midnight yet include the
 * present. It also writes a cart count into the app's shared preferences. The screen is built only
 * after these edits, since they shape its first load.
 */
package mybank.nicelife.com.user.ui;

import static org.junit.Assert.assertEquals;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.GridView;
import android.widget.ListView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.time.LocalTime;
import java.time.format.DateTimeFormatter;
import java.util.Arrays;

import mybank.nicelife.com.R;
import mybank.nicelife.com.user.data.ShopBean;
import mybank.nicelife.com.user.shopcart.ui.ShopCart;

/** The take-out shops (CarryShop). */
public class CarryShopTest extends ShopScreenTest {

    private static void cartCount(long suppId, int count) {
        // The count is stored under suppId followed by "allCount" in the mybankshare preferences,
        // for example key "1allCount" holding 3. commit writes it at once, so the next read by the
        // screen sees it.
        RuntimeEnvironment.getApplication().getSharedPreferences("mybankshare", Context.MODE_PRIVATE)
                .edit().putInt(suppId + "allCount", count).commit();
    }

    private static View row(CarryShop carry, int index) {
        return rows(listOf(carry, R.id.refresh_lv_shop)).get(index);
    }

    @Test
    public void categoriesShopsWithTheirTermsAndCartCountsAndARowOpensTheCart() {
        shop(7).put("onBusiness", 0);
        LocalTime now = LocalTime.now(); // the fruit shop opens hours away from now
        // Shop 3's window starts six hours ahead and ends seven hours ahead. Even when it wraps
        // past midnight, for instance 02:00 to 03:00 at 20:00, the present lies outside it.
        shop(3).put("officeStart", now.plusHours(6).format(DateTimeFormatter.ofPattern("HH:mm")));
        shop(3).put("officeEnd", now.plusHours(7).format(DateTimeFormatter.ofPattern("HH:mm")));
        boolean pm = now.getHour() >= 12; // the noodle shop's hours run over midnight and hold now
        // In the afternoon, 02:00 to 01:00 leaves out only 01:00 to 02:00; in the morning, 23:00
        // to 22:00 leaves out only 22:00 to 23:00. Either way the current hour is inside the
        // window.
        shop(1).put("officeStart", pm ? "02:00" : "23:00");
        shop(1).put("officeEnd", pm ? "01:00" : "22:00");
        cartCount(1, 3);
        ActivityController<CarryShop> controller = Robolectric.buildActivity(CarryShop.class).setup();
        CarryShop carry = controller.get();
        ListView list = listOf(carry, R.id.refresh_lv_shop);
        GridView grid = (GridView) list.findViewById(R.id.gv_shop_detail_goods);
        // Both the four categories and the four shops must be present before any row is read.
        await(() -> grid.getAdapter().getCount() == 4 && shopCount(carry) == 4);
        assertEquals("外送", text(carry, R.id.tv_title));
        assertEquals(Arrays.asList("快餐简餐", "奶茶饮品", "水果生鲜", "超市便利"), texts(grid, R.id.tv_shop_type_name));
        assertEquals(Arrays.asList("老街面馆", "一点茶饮", "鲜果园", "邻里便利店"), shopNames(carry));

        View noodles = row(carry, 0);
        assertEquals("¥ 20.0元起送", text(noodles, R.id.tv_shop_item_min_price));
        assertEquals("配送费 ¥3.0", text(noodles, R.id.tv_shop_item_send_price));
        assertEquals(View.GONE, noodles.findViewById(R.id.tv_on_business).getVisibility());
        assertEquals(View.VISIBLE, noodles.findViewById(R.id.tv_shop_item_count).getVisibility());
        assertEquals("3", text(noodles, R.id.tv_shop_item_count));
        // Shop 2 has no stored count, so its badge is hidden. Row 2 (shop 3, out of hours) and row
        // 3 (shop 7, off business) both show the closed marker.
        assertEquals(View.GONE, row(carry, 1).findViewById(R.id.tv_shop_item_count).getVisibility());
        assertEquals(View.VISIBLE, row(carry, 2).findViewById(R.id.tv_on_business).getVisibility());
        assertEquals(View.VISIBLE, row(carry, 3).findViewById(R.id.tv_on_business).getVisibility());

        // Back from a cart the counts are read again.
        cartCount(2, 5);
        // Pausing and resuming the same activity makes it read the counts again, so the 5 just
        // stored for shop 2 appears without rebuilding the screen.
        controller.pause().resume();
        assertEquals("5", text(row(carry, 1), R.id.tv_shop_item_count));

        click(carry, R.id.tv_buy_shop);
        // After the buy-shop click the list is laid out again, and the test waits for all four
        // shops before it filters.
        relayout(list);
        await(() -> shopCount(carry) == 4);

        // Category 1 narrows the list to its single shop and puts the category's name in the
        // title.
        tap(grid, 1); // 奶茶饮品
        await(() -> shopCount(carry) == 1 && shopNames(carry).equals(Arrays.asList("一点茶饮")));
        assertEquals("奶茶饮品", text(carry, R.id.tv_title));

        // List position 2 reaches the one remaining shop's row, and the intent it starts carries
        // shop 2 to ShopCart.
        tap(list, 2);
        Intent intent = started(carry);
        assertEquals(ShopCart.class.getName(), intent.getComponent().getClassName());
        assertEquals(2, ((ShopBean) intent.getSerializableExtra("shop_detail_bean")).getSuppId());
    }
}
