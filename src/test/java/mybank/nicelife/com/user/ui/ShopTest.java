/*
 * Tests the shop list screen and the AllShop search results against the test server's seeded
 * shops. Shop rows sit below a category header inside one pull-to-refresh list. The category grid
 * is therefore looked up inside that list, and tap positions count the headers. Sort buttons and
 * category taps reload the list, so each one is followed by a wait on the new row count.
 */
package mybank.nicelife.com.user.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;
import java.util.List;

import mybank.nicelife.com.R;
import mybank.nicelife.com.user.data.ShopBean;

/** The shop list (Shop) and the search it hands to AllShop. */
public class ShopTest extends ShopScreenTest {

    private Shop open() {
        Shop shop = Robolectric.buildActivity(Shop.class).setup().get();
        // The grid's 10 categories and the first shop rows both load after setup, so open waits
        // for both.
        await(() -> grid(shop).getAdapter().getCount() == 10 && shopCount(shop) > 0);
        return shop;
    }

    private static GridView grid(Shop shop) {
        return (GridView) listOf(shop, R.id.refresh_lv_shop).findViewById(R.id.gv_shop_detail_goods);
    }

    /** Copies of the gym, far away and never bought, so they come last in every sort. */
    private void addFarGyms(int count) {
        // The loop assumes addShops gave consecutive ids starting at first. Each copy gets no
        // orders and a distant position.
        long first = addShops(8, "健身分店", count);
        for (long id = first; id < first + count; id++) {
            shop(id).put("orderCount", 0);
            shop(id).put("latitude", 31.5);
            shop(id).put("longitude", 121.5);
        }
    }

    @Test
    public void categoriesPagesSortsAndACategory() {
        grantLocation();
        addFarGyms(5);
        Shop shop = open();
        assertEquals("美食", texts(grid(shop), R.id.tv_shop_type_name).get(0));
        // Page 1 holds shops 1..10; the two take-out-only ones are left out.
        assertEquals(Arrays.asList("老街面馆", "星光影城", "美丽空间", "西湖快捷酒店", "邻里便利店", "动力健身",
                "健身分店1", "健身分店2"), shopNames(shop));

        // The pull-up loads page 2. The 8 shown rows plus the three remaining copies, 健身分店3 to 5,
        // make 11, and the fifth copy comes last.
        pullUp(shop, R.id.refresh_lv_shop);
        await(() -> shopCount(shop) == 11);
        assertEquals("老街面馆", shopNames(shop).get(0));
        assertEquals("健身分店5", shopNames(shop).get(10));

        // Sorting by sales reloads from page 1 only, back to 8 rows with the most-sold shop first.
        click(shop, R.id.tv_buy_shop);
        relayout(listOf(shop, R.id.refresh_lv_shop));
        await(() -> shopCount(shop) == 8);
        assertEquals(Arrays.asList("邻里便利店", "老街面馆", "星光影城"), shopNames(shop).subList(0, 3));

        // With the fix beside the hotel, the nearby sort puts the hotel first. Its distance shows
        // as whole metres with an "m" suffix.
        moveTo(30.2625, 120.1452); // beside the hotel
        click(shop, R.id.tv_near_shop);
        await(() -> shopCount(shop) == 8);
        assertEquals("西湖快捷酒店", shopNames(shop).get(0));
        assertTrue(text(rows(listOf(shop, R.id.refresh_lv_shop)).get(0), R.id.tv_distance).matches("\\d+m"));

        // The default sort brings the original order back, 老街面馆 first.
        click(shop, R.id.tv_defual_shop);
        await(() -> shopCount(shop) == 8 && "老街面馆".equals(shopNames(shop).get(0)));

        // Position 6 filters to that category: its name becomes the title and the list shows 6
        // shops.
        tap(grid(shop), 6); // 运动健身
        await(() -> shopCount(shop) == 6);
        assertEquals("运动健身", text(shop, R.id.tv_title));
        assertEquals("动力健身", shopNames(shop).get(0));
    }

    @Test
    public void aRowOpensTheShopsDetailAndTheHeaderRowOpensNothing() {
        Shop shop = open();
        ListView list = listOf(shop, R.id.refresh_lv_shop);
        // The header position starts nothing. Position 3 is the second shop row, and its bean
        // carries supplier id 4, so list positions are not shop ids.
        tap(list, 1); // the category header
        assertEquals(null, started(shop));
        tap(list, 3); // 星光影城
        Intent intent = started(shop);
        assertEquals(ShopDetail.class.getName(), intent.getComponent().getClassName());
        assertEquals(4, ((ShopBean) intent.getSerializableExtra("shop_detail_bean")).getSuppId());
    }

    @Test
    public void theNearbySortWithoutAFixOnlyShowsTheToast() {
        Shop shop = open();
        List<String> before = shopNames(shop);
        click(shop, R.id.tv_near_shop);
        assertEquals("未获取到经纬度，请稍后再试试。", ShadowToast.getTextOfLatestToast());
        assertEquals(before, shopNames(shop));
    }

    @Test
    public void searchListsTheShopsWhoseNameHoldsIt() {
        Shop shop = open();
        ((EditText) shop.findViewById(R.id.edt_search)).onEditorAction(EditorInfo.IME_ACTION_GO);
        assertEquals("请输入商家名", ShadowToast.getTextOfLatestToast());
        assertEquals(null, started(shop));

        type(shop, R.id.edt_search, "店");
        // The menu button passes the typed text to AllShop, which uses it as its title and lists
        // the shops whose names contain it.
        click(shop, R.id.btn_menu);
        Intent intent = started(shop);
        assertEquals(AllShop.class.getName(), intent.getComponent().getClassName());
        AllShop all = Robolectric.buildActivity(AllShop.class, intent).setup().get();
        await(() -> shopCount(all) > 0);
        assertEquals("店", text(all, R.id.tv_title));
        assertEquals(Arrays.asList("西湖快捷酒店", "邻里便利店"), shopNames(all));

        tap(listOf(all, R.id.refresh_lv_shop), 2);
        // Position 2 in AllShop is the second result, 邻里便利店, with supplier id 7.
        assertEquals(7, ((ShopBean) started(all).getSerializableExtra("shop_detail_bean")).getSuppId());
    }

    @Test
    public void pullingUpASearchLoadsItsNextPages() {
        // 45 copies of shop 1 named 面馆1 to 面馆45, plus the seeded 老街面馆, make 46 matches. Pages of
        // 20 give 20, 40, then 46 rows.
        addShops(1, "面馆", 45);
        AllShop all = Robolectric.buildActivity(AllShop.class,
                new Intent().putExtra("allshop_title", "面馆")).setup().get();
        await(() -> shopCount(all) == 20);
        pullUp(all, R.id.refresh_lv_shop);
        await(() -> shopCount(all) == 40);
        pullUp(all, R.id.refresh_lv_shop);
        await(() -> shopCount(all) == 46);
        assertTrue(shopNames(all).contains("面馆45"));
        // The seeded shop appears only on the first page and is not repeated on the later ones.
        assertFalse(shopNames(all).subList(20, 46).contains("老街面馆"));
    }
}
