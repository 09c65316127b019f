package mybank.nicelife.com.user.ui.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.AbsListView;
import android.widget.EditText;
import android.widget.ListView;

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
import mybank.nicelife.com.user.ui.AllShop;
import mybank.nicelife.com.user.ui.CallFlow;
import mybank.nicelife.com.user.ui.Captures;
import mybank.nicelife.com.user.ui.CarryShop;
import mybank.nicelife.com.user.ui.Login;
import mybank.nicelife.com.user.ui.Main;
import mybank.nicelife.com.user.ui.News;
import mybank.nicelife.com.user.ui.Shop;
import mybank.nicelife.com.user.ui.ShopDetail;
import mybank.nicelife.com.user.ui.WebActivity;

public class HomeFragmentTest extends AppTest {
    private ActivityController<Main> controller;
    private Main main;
    private ListView shops;

    @Before
    public void openHome() {
        server.db().root().getJSONObject("appVersion").put("version", "1.0");
        controller = Robolectric.buildActivity(Main.class).setup();
        main = controller.get();
        shops = main.findViewById(R.id.mlv_pay_method_list);
        await(() -> shops.getAdapter().getCount() > 0);
    }

    private String text(int id) {
        return text(main.getWindow().getDecorView(), id);
    }

    private ViewPager bannerPages() {
        return (ViewPager) ((Banner) main.findViewById(R.id.banner)).getChildAt(0);
    }

    private List<String> shopNames() {
        List<String> names = new ArrayList<>();
        for (int i = 0; i < shops.getAdapter().getCount(); i++) {
            names.add(((ShopBean) shops.getAdapter().getItem(i)).getUsername());
        }
        return names;
    }

    private List<String> serverNames(JSONArray ids) {
        List<String> names = new ArrayList<>();
        for (int i = 0; i < ids.size(); i++) {
            names.add(server.db().byId("shops", ids.getLongValue(i)).getString("username"));
        }
        return names;
    }

    private String screenOf(Runnable tap) {
        tap.run();
        Intent intent = started(main);
        return intent == null ? null : intent.getComponent().getClassName();
    }

    private Intent tapped(View view) {
        view.performClick();
        return started(main);
    }

    @Test
    public void theBannerTilesTopicAndShopsComeFromTheServer() {
        JSONObject home = server.db().root().getJSONObject("home");
        assertEquals(server.db().table("ads").size(), bannerPages().getAdapter().getCount());
        assertEquals(serverNames(home.getJSONArray("shopIds")), shopNames());
        assertEquals("新人礼包", text(R.id.tv_activity_title1));
        assertEquals("奶茶第二杯半价", text(R.id.tv_activity_context2));
        assertEquals("超市大促", text(R.id.tv_activity_title3));
        JSONObject topic = home.getJSONArray("topics").getJSONObject(0);
        assertEquals(topic.getString("title"), text(R.id.tv_subject_title));
        List<String> subjects = new ArrayList<>();
        for (int id : new int[] {R.id.tv_subject_name1, R.id.tv_subject_name2, R.id.tv_subject_name3, R.id.tv_subject_name4}) {
            subjects.add(text(id));
        }
        assertEquals(serverNames(topic.getJSONArray("shopIds")), subjects);
    }

    @Test
    public void theFiveEntriesOpenTheirScreensTopUpOnlyWhenLoggedIn() {
        AbsListView grid = main.findViewById(R.id.mgv_home_entry);
        assertEquals(Login.class.getName(), screenOf(() -> grid.performItemClick(null, 0, 0)));
        logIn();
        Class<?>[] screens = {CallFlow.class, Captures.class, Shop.class, News.class, CarryShop.class};
        for (int i = 0; i < screens.length; i++) {
            int position = i;
            assertEquals(screens[i].getName(), screenOf(() -> grid.performItemClick(null, position, 0)));
        }
    }

    @Test
    public void aShopRowOpensItsDetailOrTheCartOfATakeOutOnlyShop() {
        Intent first = opened(0);
        assertEquals(ShopDetail.class.getName(), first.getComponent().getClassName());
        assertEquals(1L, ((ShopBean) first.getSerializableExtra("shop_detail_bean")).getSuppId());
        Intent second = opened(1); // 一点茶饮 sells take-out only
        assertEquals(ShopCart.class.getName(), second.getComponent().getClassName());
        assertEquals(2L, ((ShopBean) second.getSerializableExtra("shop_detail_bean")).getSuppId());
    }

    private Intent opened(int row) {
        shops.performItemClick(null, row, 0);
        return started(main);
    }

    @Test
    public void aBannerOrTileLinkOpensItsShopOrTheWebPage() {
        JSONArray ads = server.db().table("ads");
        Intent shop = tapped(bannerPages().getChildAt(0));
        assertEquals(ShopDetail.class.getName(), shop.getComponent().getClassName());
        assertEquals(ads.getJSONObject(0).getLongValue("targetData"), ((ShopBean) shop.getSerializableExtra("shop_detail_bean")).getSuppId());

        bannerPages().setCurrentItem(2, false);
        shadowOf(Looper.getMainLooper()).idle();
        View page3 = null;
        for (int i = 0; i < bannerPages().getChildCount(); i++) {
            if (bannerPages().getChildAt(i).getLeft() == 2 * bannerPages().getWidth()) {
                page3 = bannerPages().getChildAt(i);
            }
        }
        Intent web = tapped(page3);
        assertEquals(WebActivity.class.getName(), web.getComponent().getClassName());
        assertEquals(ads.getJSONObject(2).getString("targetData"), web.getStringExtra("JUMP_TO_WEBACTIVITY_URL"));

        Intent tile = tapped(main.findViewById(R.id.lil_activity3));
        assertEquals(7L, ((ShopBean) tile.getSerializableExtra("shop_detail_bean")).getSuppId());
    }

    @Test
    public void searchOpensAllShopWithTheNameAndAnEmptyNameOnlyToasts() {
        EditText search = main.findViewById(R.id.edt_search);
        search.setText("  面馆 ");
        search.onEditorAction(EditorInfo.IME_ACTION_GO);
        Intent all = started(main);
        assertEquals(AllShop.class.getName(), all.getComponent().getClassName());
        assertEquals("面馆", all.getStringExtra("allshop_title"));

        search.setText("   ");
        click(main, R.id.btn_menu);
        assertEquals("请输入商家名", ShadowToast.getTextOfLatestToast());
        assertNull(started(main));
    }

    @Test
    public void eachReturnRefreshesThePageAndAnEmptyAdListHidesTheBanner() {
        server.db().table("ads").clear();
        server.db().root().getJSONObject("home").put("shopIds", new JSONArray(List.of(8, 4)));
        controller.pause().resume();
        await(() -> shopNames().size() == 2);
        assertEquals(List.of("动力健身", "星光影城"), shopNames());
        assertEquals(View.GONE, main.findViewById(R.id.banner).getVisibility());
    }
}
