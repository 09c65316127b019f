/*
 * Robolectric tests of the home tab of Main. Each test starts from the same setup: the fake
 * server's appVersion is set, Main is built, and the test waits until the shop list has rows. The
 * tests then compare the banner, shop rows, tiles and topic with the server's db, and check which
 * screen each tap starts. The helpers reduce a started intent to a short string such as
 * "ShopDetail 1". The server db is shared through AppTest, and some tests change it (clearing ads,
 * replacing shopIds) before making the page reload.
 */
package mybank.nicelife.com.user.ui.fragment;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.AbsListView;
import android.widget.EditText;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.youth.banner.Banner;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

import mybank.nicelife.com.AppTest;
import mybank.nicelife.com.R;
import mybank.nicelife.com.user.data.ShopBean;
import mybank.nicelife.com.user.shopcart.ui.ShopCart;
import mybank.nicelife.com.user.ui.*;

public class HomeFragmentTest extends AppTest {
    /**
     * Kept so the refresh test can pause and resume the same Main that setup built.
     */
    private ActivityController<Main> controller;
    private Main main;
    private AbsListView shops;

    @Before
    public void openHome() {
        server.db().root().getJSONObject("appVersion").put("version", "1.0");
        controller = Robolectric.buildActivity(Main.class).setup();
        main = controller.get();
        shops = main.findViewById(R.id.mlv_pay_method_list);
        // setup() returns before the shop rows reach the adapter, so every test waits for at least
        // one row; without this, shopNames() and position taps could see an empty list.
        await(() -> shops.getAdapter().getCount() > 0);
    }


    private String text(int id) {
        // Reads through the decor view, so any view in Main's window is found, including those of
        // the shown fragment.
        return text(main.getWindow().getDecorView(), id);
    }

    private ViewPager bannerPages() {
        // Takes the Banner's first child as its ViewPager; if the Banner's layout differs, the
        // cast throws ClassCastException.
        return (ViewPager) ((Banner) main.findViewById(R.id.banner)).getChildAt(0);
    }

    private List<String> shopNames() {
        List<String> names = new ArrayList<>();
        for (int i = 0; i < shops.getAdapter().getCount(); i++) {
            // Items are cast to ShopBean and read in adapter order, so comparisons also check the
            // order of the rows.
            names.add(((ShopBean) shops.getAdapter().getItem(i)).getUsername());
        }
        return names;
    }

    private List<String> serverNames(JSONArray ids) {
        List<String> names = new ArrayList<>();
        // Ids are converted through Number.longValue because a parsed JSON number may be an
        // Integer or a Long; names keep the order of the ids array.
        ids.forEach(id -> names.add(server.db().byId("shops", ((Number) id).longValue()).getString("username")));
        return names;
    }

    /** The screen an item tap starts and the suppId of the shop it hands over, if any. */
    private String opened(AbsListView list, int position) {
        list.performItemClick(null, position, 0);
        return opened();
    }

    private String opened() {
        Intent intent = started(main);
        ShopBean shop = (ShopBean) intent.getSerializableExtra("shop_detail_bean");
        // Example: a component class ending ".ShopDetail" carrying a ShopBean with suppId 1 gives
        // "ShopDetail 1"; without the extra it gives just the class name. A tap that starts
        // nothing fails here with a NullPointerException rather than an assertion.
        return intent.getComponent().getShortClassName().replaceAll(".*\\.", "") + (shop == null ? "" : " " + shop.getSuppId());
    }

    @Test
    public void theBannerTilesTopicAndShopsComeFromTheServer() {
        JSONObject home = server.db().root().getJSONObject("home");
        // One banner page is expected for each row of the ads table.
        assertEquals(server.db().table("ads").size(), bannerPages().getAdapter().getCount());
        assertEquals(serverNames(home.getJSONArray("shopIds")), shopNames());
        // These literal texts must match the tiles held in the server's seeded data.
        assertEquals("新人礼包", text(R.id.tv_activity_title1));
        assertEquals("奶茶第二杯半价", text(R.id.tv_activity_context2));
        assertEquals("超市大促", text(R.id.tv_activity_title3));
        JSONObject topic = home.getJSONArray("topics").getJSONObject(0);
        assertEquals(topic.getString("title"), text(R.id.tv_subject_title));
        // The topic shows exactly four names, so its shopIds array must hold four ids, in this
        // order.
        assertEquals(serverNames(topic.getJSONArray("shopIds")), List.of(text(R.id.tv_subject_name1),
                text(R.id.tv_subject_name2), text(R.id.tv_subject_name3), text(R.id.tv_subject_name4)));
    }

    @Test
    public void theFiveEntriesOpenTheirScreensTopUpOnlyWhenLoggedIn() {
        AbsListView grid = main.findViewById(R.id.mgv_home_entry);
        // While logged out, only the first entry is tried; instead of CallFlow it starts Login.
        assertEquals(Login.class.getSimpleName(), opened(grid, 0));
        logIn();
        // Array order matches grid position: entry i must start screens[i].
        Class<?>[] screens = {CallFlow.class, Captures.class, Shop.class, News.class, CarryShop.class};
        for (int i = 0; i < screens.length; i++) {
            assertEquals(screens[i].getSimpleName(), opened(grid, i));
        }
    }

    @Test
    public void aShopRowOpensItsDetailOrTheCartOfATakeOutOnlyShop() {
        assertEquals("ShopDetail 1", opened(shops, 0));
        // The second row carries suppId 2 and starts ShopCart instead of ShopDetail.
        assertEquals("ShopCart 2", opened(shops, 1)); // 一点茶饮 sells take-out only
    }

    @Test
    public void aBannerOrTileLinkOpensItsShopOrTheWebPage() {
        JSONArray ads = server.db().table("ads");
        bannerPages().getChildAt(0).performClick();
        assertEquals("ShopDetail " + ads.getJSONObject(0).getString("targetData"), opened());
        // Jumps to page 2 without animation, then idles the main looper so the pager lays out that
        // page before it is clicked.
        bannerPages().setCurrentItem(2, false);
        shadowOf(Looper.getMainLooper()).idle();
        // The pager can hold several page views, so the test clicks the child laid out two page
        // widths from the start (for a width of 1080, a left of 2160). If no child matches,
        // nothing is clicked and the WebActivity check below fails.
        for (int i = 0; i < bannerPages().getChildCount(); i++) {
            if (bannerPages().getChildAt(i).getLeft() == 2 * bannerPages().getWidth()) {
                bannerPages().getChildAt(i).performClick();
            }
        }
        Intent web = started(main);
        assertEquals(WebActivity.class.getName(), web.getComponent().getClassName());
        // The web page's address travels in the JUMP_TO_WEBACTIVITY_URL extra and must equal the
        // third ad's targetData.
        assertEquals(ads.getJSONObject(2).getString("targetData"), web.getStringExtra("JUMP_TO_WEBACTIVITY_URL"));

        click(main, R.id.lil_activity3);
        assertEquals("ShopDetail 7", opened());
    }

    @Test
    public void searchOpensAllShopWithTheNameAndAnEmptyNameOnlyToasts() {
        EditText search = main.findViewById(R.id.edt_search);
        // The padding spaces must be trimmed: AllShop is expected to receive "面馆" as its title.
        search.setText("  面馆 ");
        search.onEditorAction(EditorInfo.IME_ACTION_GO);
        Intent all = started(main);
        assertEquals(AllShop.class.getName(), all.getComponent().getClassName());
        assertEquals("面馆", all.getStringExtra("allshop_title"));

        // A name of spaces only counts as empty: btn_menu must show a toast and start no screen.
        search.setText("   ");
        click(main, R.id.btn_menu);
        assertEquals("请输入商家名", ShadowToast.getTextOfLatestToast());
        assertNull(started(main));
    }

    @Test
    public void eachReturnRefreshesThePageAndAnEmptyAdListHidesTheBanner() {
        server.db().table("ads").clear();
        // Replaces the home shop list with ids 8 and 4, in that order, so the reload is expected
        // to show their names in that order.
        server.db().root().getJSONObject("home").put("shopIds", new JSONArray(List.of(8, 4)));
        // Pausing and resuming the same activity is what must trigger the reload; the wait fails
        // if the old rows stay.
        controller.pause().resume();
        await(() -> shopNames().equals(List.of("动力健身", "星光影城")));
        assertEquals(View.GONE, main.findViewById(R.id.banner).getVisibility());
    }
}
