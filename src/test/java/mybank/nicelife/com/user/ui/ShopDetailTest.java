/*
 * Covers the detail screen of seeded shop 1: what it shows once its data arrives, the intent each
 * row starts, and collecting and liking, which change counters in the test server's tables. open
 * passes a ShopBean carrying only the supplier id, so everything else on screen comes from the
 * server. That is why each test waits for the shop name before asserting. icon reads back which
 * drawable resource an ImageView was built from, and this is how the collect state is observed.
 */
package mybank.nicelife.com.user.ui;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;

import com.alibaba.fastjson.JSONObject;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;

import mybank.nicelife.com.R;
import mybank.nicelife.com.user.data.ShopBean;
import mybank.nicelife.com.user.shopcart.ui.ShopCart;

/** A shop's detail (ShopDetail with GoodsAdapter) and the screens it opens. */
public class ShopDetailTest extends ShopScreenTest {

    static ShopDetail open(long suppId) {
        ShopBean bean = new ShopBean();
        bean.setSuppId(suppId);
        // The bean travels under the "shop_detail_bean" extra, the same key the Buy and take-out
        // intents below are read with.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ShopDetail.class).putExtra("shop_detail_bean", bean);
        return Robolectric.buildActivity(ShopDetail.class, intent).setup().get();
    }

    private static int icon(Activity activity, int id) {
        // Robolectric's drawable shadow keeps the resource id the drawable was created from.
        // Comparing that id tells which state icon is showing.
        return shadowOf(((ImageView) activity.findViewById(id)).getDrawable()).getCreatedFromResId();
    }

    private boolean collected() {
        for (Object row : server.db().table("collects")) {
            // The ids are fixed at 1, matching the shop these tests open and the user id checked
            // here.
            if (((JSONObject) row).getLongValue("suppId") == 1 && ((JSONObject) row).getLongValue("uid") == 1) {
                return true;
            }
        }
        return false;
    }

    /**
     * Clicks the view, then returns the last intent the activity started.
     */
    private static Intent follow(Activity from, int id) {
        click(from, id);
        return started(from);
    }

    @Test
    public void theShopItsGoodsAndWhatItsRowsOpen() {
        ShopDetail detail = open(1);
        await(() -> "老街面馆".equals(text(detail, R.id.tv_shop_detail_name)));
        assertEquals("解放路88号", text(detail, R.id.tv_shop_detail_address));
        assertEquals("相册(3张)", text(detail, R.id.tv_img_number));
        // The three counters in order: comments, collects, orders.
        assertEquals(Arrays.asList("3", "58", "326"), Arrays.asList(text(detail, R.id.tv_comment_count),
                text(detail, R.id.tv_collect_count), text(detail, R.id.tv_order_count)));
        GridView goods = (GridView) detail.findViewById(R.id.grd_shop_detail_goods);
        assertEquals(Arrays.asList("招牌牛肉面", "葱油拌面", "红油抄手"), texts(goods, R.id.tv_shop_detail_goods_name));
        assertEquals(View.VISIBLE, detail.findViewById(R.id.lil_shop_detail_takeout).getVisibility());

        // The album opens ImageLook titled with the shop name, with one pager page per photo; 3
        // here matches the "(3张)" label.
        Intent photos = follow(detail, R.id.lil_shop_photos);
        ImageLook look = Robolectric.buildActivity(ImageLook.class, photos).setup().get();
        assertEquals("老街面馆", text(look, R.id.tv_title));
        assertEquals(3, ((ViewPager) look.findViewById(R.id.vp_image_look)).getAdapter().getCount());

        // Tapping the second good's image opens ImageLook titled with that good's name, with a
        // list of exactly one image.
        rows(goods).get(1).findViewById(R.id.img_shop_detail_goods).performClick();
        Intent goodPhoto = started(detail);
        assertEquals("葱油拌面", goodPhoto.getStringExtra("image_look_title"));
        assertEquals(1, ((java.util.List<?>) goodPhoto.getSerializableExtra("image_look_list")).size());

        Intent comments = follow(detail, R.id.lil_shop_detail_comment);
        AllComment all = Robolectric.buildActivity(AllComment.class, comments).setup().get();
        // Comments load after setup, so the test waits for all three names. The second comment's
        // level renders as four filled stars out of five.
        await(() -> texts(listOf(all, R.id.refresh_lv_comment), R.id.tv_comment_name).size() == 3);
        assertEquals(Arrays.asList("张先生", "李阿姨", "王小二"), texts(listOf(all, R.id.refresh_lv_comment), R.id.tv_comment_name));
        assertEquals("★★★★☆", texts(listOf(all, R.id.refresh_lv_comment), R.id.tv_comment_level).get(1));

        // Buy goes to Pay with a bean whose name was filled from server data. Take-out goes to
        // ShopCart with the same supplier id.
        Intent buy = follow(detail, R.id.lil_shop_detail_buy);
        assertEquals(Pay.class.getName(), buy.getComponent().getClassName());
        assertEquals("老街面馆", ((ShopBean) buy.getSerializableExtra("shop_detail_bean")).getUsername());
        Intent takeout = follow(detail, R.id.lil_shop_detail_takeout);
        assertEquals(ShopCart.class.getName(), takeout.getComponent().getClassName());
        assertEquals(1, ((ShopBean) takeout.getSerializableExtra("shop_detail_bean")).getSuppId());

        // Phone and location start implicit intents: a dial with a tel: uri, and a view with a
        // geo:lat,lng uri.
        Intent dial = follow(detail, R.id.img_shop_detail_phone);
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals("tel:0571-88000001", dial.getDataString());
        Intent map = follow(detail, R.id.img_shop_detail_location);
        assertEquals(Intent.ACTION_VIEW, map.getAction());
        assertEquals("geo:30.2741,120.1551", map.getDataString());
    }

    @Test
    public void collectUncollectAndLikeAGood() {
        logIn();
        ShopDetail detail = open(1);
        await(() -> "老街面馆".equals(text(detail, R.id.tv_shop_detail_name)));
        assertEquals(R.drawable.ico_collocation, icon(detail, R.id.btn_share));

        // The first tap collects: the icon switches to the "up" drawable, a collects row appears,
        // and collectCount goes from 58 to 59. The second tap reverses all three, back to 58.
        click(detail, R.id.btn_share);
        await(() -> icon(detail, R.id.btn_share) == R.drawable.ico_collocation_up);
        assertEquals(true, collected());
        assertEquals(59, shop(1).getIntValue("collectCount"));

        click(detail, R.id.btn_share);
        await(() -> icon(detail, R.id.btn_share) == R.drawable.ico_collocation);
        assertEquals(false, collected());
        assertEquals(58, shop(1).getIntValue("collectCount"));

        GridView goods = (GridView) detail.findViewById(R.id.grd_shop_detail_goods);
        // Liking good 1001 raises both its shown praise number and its stored collCount to 47.
        rows(goods).get(0).findViewById(R.id.lil_praise).performClick();
        await(() -> "47".equals(texts(goods, R.id.tv_praise_num).get(0)));
        assertEquals(47, server.db().byId("goods", 1001).getIntValue("collCount"));
        // rows builds a fresh view from the adapter, so the liked icon is read from the adapter's
        // current state and not from a stale row.
        View liked = rows(goods).get(0);
        assertEquals(R.drawable.ico_praise_on,
                shadowOf(((ImageView) liked.findViewById(R.id.img_praise_on)).getDrawable()).getCreatedFromResId());

    }

    @Test
    public void collectingLoggedOutOpensLogin() {
        ShopDetail detail = open(1);
        await(() -> "老街面馆".equals(text(detail, R.id.tv_shop_detail_name)));
        // Logged out, the tap toasts and starts Login; the icon and the collects table stay
        // unchanged.
        click(detail, R.id.btn_share);
        awaitToast("请先登录");
        assertEquals(Login.class.getName(), started(detail).getComponent().getClassName());
        assertEquals(R.drawable.ico_collocation, icon(detail, R.id.btn_share));
        assertEquals(false, collected());
    }
}
