package mybank.nicelife.com.user.shopcart.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.support.design.widget.TabLayout;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.List;

import mybank.nicelife.com.AppTest;
import mybank.nicelife.com.R;
import mybank.nicelife.com.user.data.GoodsBean;
import mybank.nicelife.com.user.data.ShopBean;

/** Ordering from a take-out shop's menu, the cart bar and the shop's reviews. */
@Config(qualifiers = "w400dp-h2000dp")
public class ShopCartTest extends AppTest {

    /** ShopCart as the shop lists start it: the shop as the server lists it. */
    static Intent shopIntent(com.alibaba.fastjson.JSONObject shopRow) {
        ShopBean shop = JSON.parseObject(shopRow.toJSONString(), ShopBean.class);
        shop.setSuppId(shopRow.getLongValue("id"));
        return new Intent(RuntimeEnvironment.getApplication(), ShopCart.class).putExtra("shop_detail_bean", shop);
    }

    static ActivityController<ShopCart> open(com.alibaba.fastjson.JSONObject shopRow) {
        ActivityController<ShopCart> c = Robolectric.buildActivity(ShopCart.class, shopIntent(shopRow)).setup();
        ListView goods = c.get().findViewById(R.id.lv_good);
        await(() -> goods.getChildCount() > 0);
        return c;
    }

    /** The texts of every view with this id under the root, in layout order. */
    static List<String> texts(View root, int id) {
        List<String> out = new ArrayList<String>();
        if (root.getId() == id && root instanceof TextView && root.getVisibility() == View.VISIBLE) {
            out.add(((TextView) root).getText().toString());
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                out.addAll(texts(((ViewGroup) root).getChildAt(i), id));
            }
        }
        return out;
    }

    /** The menu row showing this goods. */
    static View row(Activity a, String caption) {
        shadowOf(Looper.getMainLooper()).idle();
        ListView goods = a.findViewById(R.id.lv_good);
        for (int i = 0; i < goods.getChildCount(); i++) {
            if (caption.equals(text(goods.getChildAt(i), R.id.tv_name))) {
                return goods.getChildAt(i);
            }
        }
        throw new AssertionError("no row " + caption);
    }

    static void plus(Activity a, String caption) {
        row(a, caption).findViewById(R.id.iv_add).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** A finger's tap: a view that is not clickable lets it through. */
    static void tap(View v) {
        long t = SystemClock.uptimeMillis();
        v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 1, 1, 0));
        v.dispatchTouchEvent(MotionEvent.obtain(t, t + 10, MotionEvent.ACTION_UP, 1, 1, 0));
        shadowOf(Looper.getMainLooper()).idle();
    }

    static String bar(Activity a, int id) {
        return text(a.getWindow().getDecorView(), id);
    }

    @Test
    public void theMenuByCategoryChangesCountsBadgeAndTotalAndChecksOutFromTheMinimum() {
        logIn();
        com.alibaba.fastjson.JSONObject shopRow = server.db().byId("shops", 1);
        ShopCart a = open(shopRow).get();
        assertEquals(shopRow.getString("username"), bar(a, R.id.tv_shop_cart_name));
        assertEquals(List.of("招牌面食", "小吃", "饮料"), texts(a.findViewById(R.id.lv_catogary), R.id.tv_catogray_name));
        assertEquals("20.0元起送", bar(a, R.id.tv_count));

        plus(a, "招牌牛肉面"); // 18 special + 1 box
        assertEquals("1", bar(a, R.id.bv_unm));
        assertEquals("￥19.0", bar(a, R.id.tv_totle_money));
        tap(a.findViewById(R.id.tv_count));
        assertNull("below the minimum the bar does not check out", started(a));

        plus(a, "招牌牛肉面"); // the second one at 22 + 1 box
        plus(a, "卤蛋");
        assertEquals("3", bar(a, R.id.bv_unm));
        assertEquals("￥44.0", bar(a, R.id.tv_totle_money));
        assertEquals("去结算", bar(a, R.id.tv_count));
        assertEquals(List.of("2", "1"), texts(a.findViewById(R.id.lv_catogary), R.id.tv_catogray_count));

        row(a, "卤蛋").findViewById(R.id.iv_remove).performClick();
        assertEquals("2", bar(a, R.id.bv_unm));
        assertEquals("￥42.0", bar(a, R.id.tv_totle_money));
        assertEquals("2", text(row(a, "招牌牛肉面"), R.id.tv_acount));

        tap(a.findViewById(R.id.tv_count));
        Intent comfir = started(a);
        assertEquals(Comfir.class.getName(), comfir.getComponent().getClassName());
        @SuppressWarnings("unchecked")
        List<GoodsBean> cart = (List<GoodsBean>) comfir.getSerializableExtra("CARTGOODS");
        assertEquals(1, cart.size());
        assertEquals(1004, cart.get(0).getId());
        assertEquals(2, cart.get(0).getNum());
    }

    @Test
    public void theCartIsKeptWhenTheScreenIsLeftAndOpenedAgain() {
        com.alibaba.fastjson.JSONObject shopRow = server.db().byId("shops", 2);
        ActivityController<ShopCart> first = open(shopRow);
        plus(first.get(), "珍珠奶茶");
        plus(first.get(), "满杯百香果");
        first.pause().stop().destroy();

        ShopCart again = open(shopRow).get();
        await(() -> "2".equals(bar(again, R.id.bv_unm)));
        assertEquals("￥23.9", bar(again, R.id.tv_totle_money));
        assertEquals("1", text(row(again, "满杯百香果"), R.id.tv_acount));
    }

    @Test
    public void theReviewsTabListsTheShopsComments() {
        com.alibaba.fastjson.JSONObject shopRow = server.db().byId("shops", 1);
        ShopCart a = open(shopRow).get();
        ((TabLayout) a.findViewById(R.id.slt_shopping_cart)).getTabAt(1).select();
        List<String> expected = new ArrayList<String>();
        for (Object o : server.db().table("comments")) {
            com.alibaba.fastjson.JSONObject c = (com.alibaba.fastjson.JSONObject) o;
            if (c.getLongValue("suppId") == 1) {
                expected.add(c.getString("content"));
            }
        }
        View list = a.findViewById(R.id.refresh_lv_comment);
        await(() -> texts(list, R.id.tv_comment_content).size() == expected.size());
        assertTrue(texts(list, R.id.tv_comment_content).containsAll(expected));
        assertFalse(expected.isEmpty());
    }
}
