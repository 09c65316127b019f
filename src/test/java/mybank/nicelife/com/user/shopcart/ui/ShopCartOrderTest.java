/*
 * Checks the take-out order list screen ShopCartOrder: its six tabs, paging with pull gestures,
 * opening a detail, and commenting on delivered orders. addOrder puts extra rows into the server's
 * orders table beside the seeded ones, and open() logs in and builds the activity. The public
 * static helpers tab, list, shown, ids, row and pull are the shared steps: tap a tab, find the
 * ListView of the fragment shown for it, read the order-number text of every adapter row, and
 * scroll a row into view before touching it. Lists are compared as ordered lists of order-number
 * labels, so a wrong order, a missing row or an extra row all fail.
 */
package mybank.nicelife.com.user.shopcart.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RatingBar;

import com.alibaba.fastjson.JSONObject;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import mybank.nicelife.com.AppTest;
import mybank.nicelife.com.R;
import mybank.nicelife.com.user.shopcart.ui.fragment.AllShopCartOrderFragment;
import mybank.nicelife.com.user.shopcart.ui.fragment.CannelMoneyOrderFragment;
import mybank.nicelife.com.user.shopcart.ui.fragment.CannelShopCartOrderFragment;
import mybank.nicelife.com.user.shopcart.ui.fragment.OverShopCartOrderFragment;
import mybank.nicelife.com.user.shopcart.ui.fragment.SendShopCartOrderFragment;
import mybank.nicelife.com.user.shopcart.ui.fragment.WaitShopCartOrderFragment;
import mybank.nicelife.com.user.ui.AllComment;

public class ShopCartOrderTest extends AppTest {

    /** Adds a take-out order of the uid at shop 1 to the server's data; returns its id. */
    private long addOrder(long uid, int status, int payStatus) {
        // new JSONObject(true) keeps keys in insertion order. isTakeout 1 makes this a take-out
        // order, and commented false leaves the comment button available.
        JSONObject order = new JSONObject(true);
        // A fresh id and the current time put added rows at the top of the lists, which is what
        // the expected lists below assume.
        long id = server.db().nextId();
        order.put("id", id);
        order.put("orderId", "OD" + id);
        order.put("uid", uid);
        order.put("isTakeout", 1);
        order.put("suppId", 1);
        order.put("suppName", "老街面馆");
        order.put("status", status);
        order.put("payStatus", payStatus);
        order.put("crttm", System.currentTimeMillis());
        order.put("marketAmount", 30.0);
        order.put("saleAmount", 26.0);
        order.put("commented", false);
        server.db().table("orders").add(order);
        return id;
    }

    private ShopCartOrder open() {
        logIn();
        return Robolectric.buildActivity(ShopCartOrder.class).setup().get();
    }

    /** Taps the tab as the user does and lets the pager lay out its page. */
    public static void tab(FragmentActivity activity, int tabLayout, int position) {
        ((ViewGroup) ((ViewGroup) activity.findViewById(tabLayout)).getChildAt(0)).getChildAt(position).performClick();
        // Idling the main looper runs the page switch and layout queued by the click, so the
        // page's fragment has a view by the time list() looks for it.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Only a fragment of the page's class that already has a view counts, because the pager may
     * hold pages it has not laid out. The ListView inside its pull list is returned, and no match
     * fails the test.
     */
    public static ListView list(FragmentActivity activity, Class<? extends Fragment> page) {
        for (Fragment f : activity.getSupportFragmentManager().getFragments()) {
            if (page.isInstance(f) && f.getView() != null) {
                return ((PullToRefreshListView) f.getView().findViewById(R.id.refresh_lv_order_record)).getRefreshableView();
            }
        }
        throw new AssertionError("no page " + page.getSimpleName());
    }

    /** What the rows show in the given text view, top to bottom. */
    public static List<String> shown(ListView list, int id) {
        List<String> texts = new ArrayList<>();
        // Starts after the header views and asks the adapter for each view, so rows off screen are
        // counted too. getCount includes the headers, which is why the loop starts at the header
        // count.
        for (int i = list.getHeaderViewsCount(); i < list.getAdapter().getCount(); i++) {
            texts.add(text(list.getAdapter().getView(i, null, list), id));
        }
        return texts;
    }

    /**
     * Builds the labels the rows show for these ids, in the order given, for comparison with
     * shown().
     */
    public static List<String> ids(long... ids) {
        List<String> texts = new ArrayList<>();
        for (long id : ids) {
            texts.add("订单号:" + id);
        }
        return texts;
    }

    /** The row of the order as it shows on screen, scrolled to. */
    public static View row(ListView list, long orderId) {
        // Finds the adapter index by label and adds the header count to get the list position. It
        // then selects that position so the list scrolls there, and turns it into a child index by
        // subtracting the first visible position. For example, with one header and index 5,
        // position 6 with first visible 4 is child 2.
        int index = shown(list, R.id.tv_order_record_id).indexOf("订单号:" + orderId);
        assertTrue("no row of order " + orderId, index >= 0);
        int position = list.getHeaderViewsCount() + index;
        list.setSelection(position);
        shadowOf(Looper.getMainLooper()).idle();
        return list.getChildAt(position - list.getFirstVisiblePosition());
    }

    /** A finger drag over the pull list: down > 0 pulls down, < 0 pulls up. */
    public static void pull(ListView list, float down) {
        // The drag runs on the list's parent, the pull-to-refresh frame, which handles the
        // gesture.
        View frame = (View) list.getParent();
        // A pull down starts 20 px below the top and a pull up starts 20 px above the bottom, so
        // the whole distance fits. On a frame 1000 high, -300 drags from 980 to 680.
        float y = down > 0 ? 20 : frame.getHeight() - 20;
        drag(frame, 100, y, y + down);
    }

    @Test
    public void eachTabListsTheUsersTakeoutOrdersOfItsStatuses() {
        // Two rows that must show (status -3 and 4) and two that must not: another user's order
        // and an unpaid one.
        long complained = addOrder(1, -3, 1);
        long pickedUp = addOrder(1, 4, 1);
        addOrder(2, 0, 1); // another user's
        addOrder(1, 0, 0); // not paid
        ShopCartOrder activity = open();
        List<Class<? extends Fragment>> pages = Arrays.asList(AllShopCartOrderFragment.class, WaitShopCartOrderFragment.class,
                SendShopCartOrderFragment.class, OverShopCartOrderFragment.class, CannelShopCartOrderFragment.class,
                CannelMoneyOrderFragment.class);
        // Each tab's expected rows, newest first: All holds every paid take-out order of user 1,
        // and the other tabs split those by status.
        List<List<String>> expected = Arrays.asList(
                ids(pickedUp, complained, 7012, 7011, 7010, 7009, 7008, 7007, 7006, 7003, 7002, 7001),
                ids(7012, 7011), ids(pickedUp, 7010), ids(7003, 7002, 7001), ids(7007, 7006), ids(7009, 7008));
        // All and refunds label each row with its status; the tabs of fewer statuses do not.
        List<String> labels = Arrays.asList("已取餐", "", "", "", "", "已退款");
        for (int i = 0; i < 6; i++) {
            tab(activity, R.id.tl_shop_cart_order, i);
            ListView list = list(activity, pages.get(i));
            // More than one adapter item means rows beyond the header have arrived.
            await(() -> list.getAdapter().getCount() > 1);
            assertEquals(pages.get(i).getSimpleName(), expected.get(i), shown(list, R.id.tv_order_record_id));
            // Dropping the four-character label prefix from the first expected entry leaves the
            // order id to scroll to.
            View first = row(list, Long.parseLong(expected.get(i).get(0).substring(4)));
            // An empty expected label means the status view is GONE. Any other label means it is
            // VISIBLE with that text.
            assertEquals(labels.get(i).isEmpty() ? View.GONE : View.VISIBLE, first.findViewById(R.id.tv_order_stauts).getVisibility());
            assertEquals(labels.get(i), text(first, R.id.tv_order_stauts));
        }
        tab(activity, R.id.tl_shop_cart_order, 0);
        ListView all = list(activity, AllShopCartOrderFragment.class);
        await(() -> all.getAdapter().getCount() > 1);
        // Back on All, the complained order's row shows its own status label.
        assertEquals("已投诉", text(row(all, complained), R.id.tv_order_stauts));
    }

    @Test
    public void pullUpPagesAndPullDownReloads() {
        // All already shows 10 seeded rows; 15 more make 25, more than one page of 20.
        for (int i = 0; i < 15; i++) {
            addOrder(1, 5, 1);
        }
        ShopCartOrder activity = open();
        ListView list = list(activity, AllShopCartOrderFragment.class);
        await(() -> list.getAdapter().getCount() > 1);
        assertEquals(20, shown(list, R.id.tv_order_record_id).size());
        // A pull up starts only from the end of the list, so the list is scrolled to the bottom
        // first.
        while (list.canScrollList(1)) {
            list.scrollListBy(list.getHeight() / 2);
        }
        pull(list, -300);
        // 26 adapter items are the header plus all 25 orders, so the second page brought the last
        // 5, ending with the oldest seeded ones.
        await(() -> list.getAdapter().getCount() == 26);
        assertEquals(ids(7003, 7002, 7001), shown(list, R.id.tv_order_record_id).subList(22, 25));
        long newest = addOrder(1, 0, 1);
        // A pull down likewise needs the list at the top.
        while (list.canScrollList(-1)) {
            list.scrollListBy(-list.getHeight() / 2);
        }
        pull(list, 300);
        // A reload drops the second page: 21 items are the header and a fresh first page of 20,
        // led by the order added after the first load.
        await(() -> list.getAdapter().getCount() == 21);
        assertEquals("订单号:" + newest, shown(list, R.id.tv_order_record_id).get(0));
    }

    @Test
    public void tappingATakeoutOrderOpensItsDetail() {
        ShopCartOrder activity = open();
        ListView list = list(activity, AllShopCartOrderFragment.class);
        await(() -> list.getAdapter().getCount() > 1);
        // The intent checked is the one the activity started, and it carries the id as the
        // order_id extra.
        row(list, 7010).performClick();
        Intent intent = started(activity);
        assertEquals(OrderDetail.class.getName(), intent.getComponent().getClassName());
        assertEquals(7010, intent.getLongExtra("order_id", 0));
    }

    /**
     * Taps the row's comment button, takes the dialog that shows, sets stars and text, confirms,
     * and returns the dialog for further checks.
     */
    private Dialog commentOn(ListView list, long orderId, float stars, String text) {
        row(list, orderId).findViewById(R.id.tv_order_record_comment).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((RatingBar) dialog.findViewById(R.id.ratingBar)).setRating(stars);
        ((EditText) dialog.findViewById(R.id.edt_feed_back)).setText(text);
        dialog.findViewById(R.id.btn_dialog_ok).performClick();
        return dialog;
    }

    @Test
    public void commentingADeliveredOrderShowsInTheShopsReviews() {
        ShopCartOrder activity = open();
        tab(activity, R.id.tl_shop_cart_order, 3);
        ListView list = list(activity, OverShopCartOrderFragment.class);
        await(() -> list.getAdapter().getCount() > 1);
        // In the seeded data only 7001 of these two still offers the comment button.
        assertEquals(View.GONE, row(list, 7003).findViewById(R.id.tv_order_record_comment).getVisibility());
        assertEquals(View.VISIBLE, row(list, 7001).findViewById(R.id.tv_order_record_comment).getVisibility());
        Dialog dialog = commentOn(list, 7001, 4, "面很筋道");
        // The comment dialog names the order's shop.
        assertEquals("老街面馆", text(dialog.getWindow().getDecorView(), R.id.tv_shop_detail_name));
        awaitToast("评价成功");
        // Once the server accepts the comment, the row swaps its comment button for the commented
        // mark, and the order's commented flag is set.
        await(() -> row(list, 7001).findViewById(R.id.tv_order_record_comment).getVisibility() == View.GONE);
        assertEquals(View.VISIBLE, row(list, 7001).findViewById(R.id.tv_order_record_comment_over).getVisibility());
        assertTrue(server.db().byId("orders", 7001).getBooleanValue("commented"));

        // Reads shop 1's reviews through AllComment. Item 1 is the first row after the header, and
        // 4 stars show as four filled marks out of five.
        Intent reviews = new Intent(RuntimeEnvironment.getApplication(), AllComment.class).putExtra(AllComment.SUPPID, 1L);
        AllComment comments = Robolectric.buildActivity(AllComment.class, reviews).setup().get();
        ListView shop = ((PullToRefreshListView) comments.findViewById(R.id.refresh_lv_comment)).getRefreshableView();
        await(() -> shop.getAdapter().getCount() > 1);
        View first = shop.getAdapter().getView(1, null, shop);
        assertEquals("面很筋道", text(first, R.id.tv_comment_content));
        assertEquals("★★★★☆", text(first, R.id.tv_comment_level));
    }

    @Test
    public void aCommentWithoutTextOrOnACommentedOrderIsNotStored() {
        // Counting the comments first lets the test prove that none were added.
        int comments = server.db().table("comments").size();
        ShopCartOrder activity = open();
        tab(activity, R.id.tl_shop_cart_order, 3);
        ListView list = list(activity, OverShopCartOrderFragment.class);
        await(() -> list.getAdapter().getCount() > 1);
        // A text of only spaces counts as empty: the toast shows, the dialog closes, and nothing
        // is sent.
        Dialog dialog = commentOn(list, 7001, 3, "   ");
        assertEquals("请输入评价内容", ShadowToast.getTextOfLatestToast());
        assertFalse(dialog.isShowing());
        // Idling runs any queued work before the count is read, so a late send would show up here.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(comments, server.db().table("comments").size());
        assertFalse(server.db().byId("orders", 7001).getBooleanValue("commented"));

        // Commented meanwhile elsewhere: the server refuses a second one and says why.
        server.db().byId("orders", 7002).put("commented", true);
        commentOn(list, 7002, 5, "很新鲜");
        awaitToast("已经评价过了");
        assertEquals(comments, server.db().table("comments").size());
    }
}
