/*
 * Collects two shops through ShopDetail's share button as a logged-in user. It then checks that
 * CollectShop lists both under its own title and that tapping a row opens that shop's detail.
 */
package mybank.nicelife.com.user.ui;

import static org.junit.Assert.assertEquals;

import android.content.Intent;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.util.Arrays;

import mybank.nicelife.com.R;
import mybank.nicelife.com.user.data.ShopBean;

/** The user's collected shops (CollectShop). */
public class CollectShopTest extends ShopScreenTest {

    private void collect(long suppId) {
        ShopDetail detail = ShopDetailTest.open(suppId);
        // Waiting for the shop's name ensures the click acts on a loaded shop, and the second wait
        // requires the collects table to grow by exactly one row.
        await(() -> !text(detail, R.id.tv_shop_detail_name).isEmpty());
        int before = server.db().table("collects").size();
        click(detail, R.id.btn_share);
        await(() -> server.db().table("collects").size() == before + 1);
    }

    @Test
    public void listsTheShopsTheUserCollected() {
        logIn();
        collect(4);
        collect(7);
        CollectShop collects = Robolectric.buildActivity(CollectShop.class).setup().get();
        await(() -> shopCount(collects) == 2);
        assertEquals("我的收藏", text(collects, R.id.tv_title));
        // Shop 7 is listed first and shop 4 second, so shop 4's row sits at list position 2, one
        // past its index among the shops.
        assertEquals(Arrays.asList("邻里便利店", "星光影城"), shopNames(collects));

        tap(listOf(collects, R.id.refresh_lv_shop), 2);
        Intent intent = started(collects);
        assertEquals(ShopDetail.class.getName(), intent.getComponent().getClassName());
        assertEquals(4, ((ShopBean) intent.getSerializableExtra("shop_detail_bean")).getSuppId());
    }
}
