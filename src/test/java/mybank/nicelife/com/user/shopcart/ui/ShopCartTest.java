/*
 * Exercises ShopCart, the menu screen of one take-out shop, using shop 1's seeded goods. open()
 * builds it from a shop row the way the shop lists pass a ShopBean, while plus() and tap() act on
 * menu rows and the cart bar as a finger would. The cart is checked through the bar's count, total
 * and checkout text, the per-category counts, and the CARTGOODS extra handed to Comfir. Opening
 * the shop again after destroying the activity shows the cart was kept; it also lasts through a
 * failed menu load and a recreation.
 */
package mybank.nicelife.com.user.shopcart.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.support.design.widget.TabLayout;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;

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

    /** ShopCart as the shop lists start it (the shop as the server lists it), once the menu is in. */
    static ActivityController<ShopCart> open(JSONObject shopRow) {
        // Turns the row into a ShopBean through JSON, then sets suppId from the row's id, which
        // the row keeps under the key id.
        ShopBean shop = JSON.parseObject(shopRow.toJSONString(), ShopBean.class);
        shop.setSuppId(shopRow.getLongValue("id"));
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ShopCart.class).putExtra("shop_detail_bean", shop);
        ActivityController<ShopCart> c = Robolectric.buildActivity(ShopCart.class, intent).setup();
        ListView goods = c.get().findViewById(R.id.lv_good);
        // A menu list with children means the goods arrived and were laid out.
        await(() -> goods.getChildCount() > 0);
        return c;
    }

    /** The texts of the shown views with this id under the root, in layout order. */
    static List<String> texts(View root, int id) {
        List<String> out = new ArrayList<String>();
        // Only visible text views with the id count, so hidden labels are left out. The
        // depth-first walk follows layout order.
        if (root.getId() == id && root instanceof TextView && root.getVisibility() == View.VISIBLE) {
            out.add(((TextView) root).getText().toString());
        }
        for (int i = 0; root instanceof ViewGroup && i < ((ViewGroup) root).getChildCount(); i++) {
            out.addAll(texts(((ViewGroup) root).getChildAt(i), id));
        }
        return out;
    }

    /** Taps + (or −) on the menu row of this goods. */
    static void plus(Activity a, String caption, int button) {
        // Idling first lets the menu settle before the search. Only laid-out rows are searched, so
        // the goods must be on screen, which the class's tall window provides. A missing caption
        // fails the test.
        shadowOf(Looper.getMainLooper()).idle();
        ListView goods = a.findViewById(R.id.lv_good);
        for (int i = 0; i < goods.getChildCount(); i++) {
            if (caption.equals(text(goods.getChildAt(i), R.id.tv_name))) {
                goods.getChildAt(i).findViewById(button).performClick();
                shadowOf(Looper.getMainLooper()).idle();
                return;
            }
        }
        throw new AssertionError("no row " + caption);
    }

    static void plus(Activity a, String caption) {
        plus(a, caption, R.id.iv_add);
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
    public void orderFromTheMenuByCategoryKeepTheCartAndReadTheReviews() {
        logIn();
        JSONObject shopRow = server.db().byId("shops", 1);
        ActivityController<ShopCart> first = open(shopRow);
        ShopCart a = first.get();
        assertEquals(shopRow.getString("username"), bar(a, R.id.tv_shop_cart_name));
        assertEquals(List.of("招牌面食", "小吃", "饮料"), texts(a.findViewById(R.id.lv_catogary), R.id.tv_catogray_name));
        assertEquals("20.0元起送", bar(a, R.id.tv_count));

        plus(a, "招牌牛肉面"); // special price 18 for the first one, box 1
        assertEquals("1", bar(a, R.id.bv_unm));
        // 19.0 is the special price 18 plus the box fee 1.
        assertEquals("￥19.0", bar(a, R.id.tv_totle_money));
        // Below the 20 minimum the tap starts nothing.
        tap(a.findViewById(R.id.tv_count));
        assertNull("below the minimum the bar does not check out", started(a));

        plus(a, "招牌牛肉面"); // the second one at 22, box 1
        plus(a, "卤蛋");
        assertEquals("3", bar(a, R.id.bv_unm));
        // 44.0 is 18 + 1 for the first noodles, 22 + 1 for the second, and 2 for the egg, as the
        // drop back to 42 below shows.
        assertEquals("￥44.0", bar(a, R.id.tv_totle_money));
        assertEquals("去结算", bar(a, R.id.tv_count));
        // The category counts: two items in the first category, one in the second.
        assertEquals(List.of("2", "1"), texts(a.findViewById(R.id.lv_catogary), R.id.tv_catogray_count));
        plus(a, "卤蛋", R.id.iv_remove);
        assertEquals("2", bar(a, R.id.bv_unm));
        assertEquals("￥42.0", bar(a, R.id.tv_totle_money));

        tap(a.findViewById(R.id.tv_count));
        Intent comfir = started(a);
        assertEquals(Comfir.class.getName(), comfir.getComponent().getClassName());
        @SuppressWarnings("unchecked")
        List<GoodsBean> cart = (List<GoodsBean>) comfir.getSerializableExtra("CARTGOODS");
        // The cart passed on holds goods 1004 with a count of 2.
        assertEquals(1004, cart.get(0).getId());
        assertEquals(2, cart.get(0).getNum());

        // Destroying the activity and opening the shop again shows the cart lasts beyond one
        // instance.
        first.pause().stop().destroy();
        ShopCart again = open(shopRow).get();
        await(() -> "2".equals(bar(again, R.id.bv_unm)));
        assertEquals("￥42.0", bar(again, R.id.tv_totle_money));

        ((TabLayout) again.findViewById(R.id.slt_shopping_cart)).getTabAt(1).select();
        // The expected reviews are every comment row of shop 1 on the server, checked by size and
        // containment, so their order is not checked.
        List<String> comments = new ArrayList<String>();
        for (Object o : server.db().table("comments")) {
            if (((JSONObject) o).getLongValue("suppId") == 1) {
                comments.add(((JSONObject) o).getString("content"));
            }
        }
        View reviews = again.findViewById(R.id.refresh_lv_comment);
        await(() -> texts(reviews, R.id.tv_comment_content).size() == comments.size()
                && texts(reviews, R.id.tv_comment_content).containsAll(comments));
    }

    @Test
    public void theSavedCartOutlivesAMenuThatFailsAndTheShopOutlivesARecreation() {
        logIn();
        JSONObject shopRow = server.db().byId("shops", 1);
        ActivityController<ShopCart> first = open(shopRow);
        plus(first.get(), "卤蛋");
        first.pause().stop().destroy();

        // With the shop row gone the menu load fails, and the screen shows the toast awaited
        // below.
        server.db().table("shops").remove(shopRow);
        ActivityController<ShopCart> failed = Robolectric.buildActivity(ShopCart.class, first.get().getIntent()).setup();
        awaitToast("商家不存在");
        click(failed.get(), R.id.ll_shopcar); // the cart bar before any menu
        failed.pause().stop().destroy();
        // Putting the row back lets the next open load the menu; the one egg added before the
        // failure is still in the cart.
        server.db().table("shops").add(shopRow);

        ActivityController<ShopCart> c = open(shopRow);
        await(() -> "1".equals(bar(c.get(), R.id.bv_unm)));
        c.recreate(); // e.g. on rotation: the pager's fragments come back from saved state
        assertFalse(c.get().isFinishing());
        await(() -> "1".equals(bar(c.get(), R.id.bv_unm)));
    }

    @Test
    public void aRecycledMenuRowShowsNoPictureForGoodsWithoutOne() {
        logIn();
        // An empty img leaves goods 1005 without a picture.
        server.db().byId("goods", 1005).put("img", "");
        ListView goods = open(server.db().byId("shops", 1)).get().findViewById(R.id.lv_good);
        ImageView pic = goods.getChildAt(0).findViewById(R.id.iv_pic); // 招牌牛肉面's picture
        await(() -> pic.getDrawable() != null);
        // Rebinding the first row's view for position 1 must clear the picture it held, not keep
        // it.
        goods.getAdapter().getView(1, goods.getChildAt(0), goods); // the row reused for 葱油拌面
        assertNull(pic.getDrawable());
    }
}
