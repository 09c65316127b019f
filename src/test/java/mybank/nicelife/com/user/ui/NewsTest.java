/*
 * Tests the community posts feature across News, AllNews, NewsDetail and SendNews as a user drives
 * them: browsing, paging, filtering by column, searching, opening a post, posting with a gallery
 * photo, sharing, and the rules for posting. The helpers read the pull-to-refresh list's inner
 * ListView and skip its header rows when collecting post contents. They also tap rows and columns
 * through performItemClick and drag the list to refresh or to load the next page. openNews waits
 * for the first page and the column grid, follow asserts which screen was started and builds it
 * from that intent, and post finds a stored post in the server's news table by its content.
 */
package mybank.nicelife.com.user.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;

import com.alibaba.fastjson.JSONObject;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.jaredrummler.materialspinner.MaterialSpinner;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.URL;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import mybank.nicelife.com.AppTest;
import mybank.nicelife.com.R;

public class NewsTest extends AppTest {

    // ---- helpers: the screens as a user sees and touches them ----

    private static String shown(Activity a, int id) {
        return text(a.getWindow().getDecorView(), id);
    }

    private static ListView list(Activity a) {
        // The pull-to-refresh widget wraps the real ListView; header counts and row positions are
        // taken from that inner view.
        return ((PullToRefreshListView) a.findViewById(R.id.refresh_lv_news)).getRefreshableView();
    }

    /** The posts' contents as the list shows them (the rows after the headers). */
    private static List<String> rows(Activity a) {
        ListView lv = list(a);
        List<String> shown = new ArrayList<String>();
        // Starting at the header count drops the header rows, so index 0 of the result is the
        // first post.
        for (int i = lv.getHeaderViewsCount(); i < lv.getAdapter().getCount(); i++) {
            shown.add(text(lv.getAdapter().getView(i, null, lv), R.id.tv_news_item_content));
        }
        return shown;
    }

    private static void tapRow(Activity a, int position) {
        ListView lv = list(a);
        // The position counts header rows too, so News's first post is at position 2.
        lv.performItemClick(lv.getAdapter().getView(position, null, lv), position, position);
    }

    private static void tapColumn(News news, int index) {
        AdapterView<?> grid = news.findViewById(R.id.gv_news_type);
        grid.performItemClick(grid.getAdapter().getView(index, null, grid), index, index);
    }

    /** Drags the list down from its top (refresh) or, scrolled to its end, up (next page). */
    private static void pull(Activity a, boolean down) {
        PullToRefreshListView ptr = a.findViewById(R.id.refresh_lv_news);
        // For the next page, the list is first scrolled to its last row and the looper drained so
        // the widget knows it is at the end. The drag then ends at 0 instead of 400, moving
        // upward.
        if (!down) {
            list(a).setSelection(list(a).getCount() - 1);
            shadowOf(android.os.Looper.getMainLooper()).idle();
        }
        drag(ptr, 100, 200, down ? 400 : 0);
    }

    private News openNews() {
        News news = Robolectric.buildActivity(News.class).setup().get();
        // Ten rows is the first page; after one pull up there are 12, which is every post stored
        // before any test adds one.
        await(() -> rows(news).size() == 10 && news.<AdapterView<?>>findViewById(R.id.gv_news_type).getCount() == 4);
        return news;
    }

    private static <T extends Activity> T follow(Activity from, Class<T> type) {
        // A missing intent fails here, naming the screen that was expected, rather than later
        // inside buildActivity.
        Intent intent = started(from);
        assertNotNull(intent);
        assertEquals(type.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    /** Opens the column spinner and taps the column (the list leaves out the one shown). */
    private static void chooseColumn(SendNews send, String name) {
        MaterialSpinner spinner = send.findViewById(R.id.spn_news_column);
        // The spinner is filled with five columns only after they load, so the test waits before
        // expanding it. Because the expanded list shifts positions, choices are matched by name
        // rather than by index.
        await(() -> spinner.getItems().size() == 5);
        spinner.expand();
        ListView choices = spinner.getListView();
        for (int i = 0; i < choices.getAdapter().getCount(); i++) {
            if (name.equals(choices.getAdapter().getItem(i).toString())) {
                choices.performItemClick(choices.getAdapter().getView(i, null, choices), i, i);
            }
        }
        // The spinner's text confirms that the tap really chose the column.
        assertEquals(name, spinner.getText().toString());
    }

    private JSONObject post(String content) {
        for (Object o : server.db().table("news")) {
            // Matches on the full content, and the first stored post with that exact text is
            // returned.
            if (content.equals(((JSONObject) o).getString("content"))) {
                return (JSONObject) o;
            }
        }
        return null;
    }

    // ---- the jobs ----

    @Test
    public void browseColumnsPagesAndOneColumn() {
        News news = openNews();
        assertEquals("河西新公园今天开放，有儿童游乐区。", rows(news).get(0));
        pull(news, false);
        await(() -> rows(news).size() == 12);

        // Column index 1 narrows the list to three posts, and every one of them is stored with
        // catId 2.
        tapColumn(news, 1);
        await(() -> rows(news).size() == 3);
        assertEquals("二手闲置", shown(news, R.id.tv_title));
        for (String content : rows(news)) {
            assertEquals(2, post(content).getIntValue("catId"));
        }
    }

    @Test
    public void searchListsThePostsHoldingTheWord() {
        News news = openNews();
        EditText search = news.findViewById(R.id.edt_news_search);
        // A blank search word shows a toast and opens nothing.
        search.setText("  ");
        search.onEditorAction(EditorInfo.IME_ACTION_GO);
        assertEquals("请输入内容", ShadowToast.getTextOfLatestToast());
        assertNull(started(news));

        search.setText("招聘");
        // The menu button carries the typed word to AllNews, which lists the one post containing
        // it.
        click(news, R.id.btn_news_menu);
        AllNews all = follow(news, AllNews.class);
        await(() -> rows(all).size() == 1);
        assertEquals("老街面馆招聘服务员两名，包吃，待遇面谈。", rows(all).get(0));
    }

    @Test
    public void tappingAPostOpensItsDetail() {
        News news = openNews();
        // Position 2 is the first post past the two header rows, the same one rows returned first.
        tapRow(news, 2);
        NewsDetail detail = follow(news, NewsDetail.class);
        assertEquals("新公园开放", shown(detail, R.id.tv_news_detail_title));
        assertEquals("本地新闻", shown(detail, R.id.tv_news_detail_column));
        assertEquals("测试用户", shown(detail, R.id.tv_news_detail_user));
        assertEquals("河西新公园今天开放，有儿童游乐区。", shown(detail, R.id.tv_news_detail_content));

        // AllNews has no column header: its first post is position 1.
        AllNews all = Robolectric.buildActivity(AllNews.class,
                new Intent(news, AllNews.class).putExtra("newsName", "自行车")).setup().get();
        await(() -> rows(all).size() == 1);
        tapRow(all, 1);
        assertEquals("出九成新自行车", shown(follow(all, NewsDetail.class), R.id.tv_news_detail_title));
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE) // a real photo, really scaled, sent as JPEG
    public void postWithAPhotoFromTheGallery() throws Exception {
        logIn();
        News news = openNews();
        click(news, R.id.btn_setting);
        SendNews send = follow(news, SendNews.class);
        chooseColumn(send, "招聘求职");
        type(send, R.id.edt_news_title, "招厨师");
        type(send, R.id.edt_news_contents, "小饭馆招厨师一名");

        click(send, R.id.imv_news_img);
        // The image button opens a chooser dialog; its second option starts an ACTION_PICK for a
        // result.
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_edit_user_info_selection_2).performClick();
        Intent pick = shadowOf(send).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_PICK, pick.getAction());
        // The gallery's answer is a real 80 by 60 PNG filled with red, handed back as a file URI
        // with RESULT_OK.
        File photo = File.createTempFile("photo", ".png");
        Bitmap bitmap = Bitmap.createBitmap(80, 60, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(Color.RED);
        try (FileOutputStream out = new FileOutputStream(photo)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        shadowOf(send).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(photo)));

        click(send, R.id.tv_news_submit);
        await(send::isFinishing);
        assertEquals("发布成功,请下拉刷新！", ShadowToast.getTextOfLatestToast());
        JSONObject stored = post("小饭馆招厨师一名");
        assertEquals("招厨师", stored.getString("title"));
        // catId 3 belongs to the column picked in the spinner, and uid ties the post to the
        // logged-in seeded user.
        assertEquals(3, stored.getIntValue("catId"));
        assertEquals(seededUser().getLongValue("id"), stored.getLongValue("uid"));
        try (InputStream in = new URL(stored.getString("img")).openStream()) {
            // The stored img url is fetched and decoded; 40 is half of the 80-pixel width, and a
            // pixel that is still strongly red shows the picture survived the JPEG encoding.
            Bitmap served = BitmapFactory.decodeStream(in);
            assertEquals(40, served.getWidth()); // scaled by half before the upload
            int pixel = served.getPixel(10, 10);
            assertTrue(Color.red(pixel) > 200 && Color.green(pixel) < 60);
        }

        // News is still open under SendNews, so pulling it down reloads, and the new post must
        // come out on top.
        pull(news, true);
        await(() -> rows(news).get(0).equals("小饭馆招厨师一名"));
    }

    @Test
    public void shareRunsAndTheScreenStaysUsable() {
        News news = openNews();
        click(news, R.id.btn_share);
        // Sharing ends in the cancel toast here. The column switch that follows proves the screen
        // still responds after it.
        assertEquals("QQ 分享取消了", ShadowToast.getTextOfLatestToast());
        tapColumn(news, 3);
        await(() -> rows(news).size() == 3);
        assertEquals("生活服务", shown(news, R.id.tv_title));
        // Clearing toasts first means the second check must come from the second share.
        ShadowToast.reset();
        click(news, R.id.btn_share);
        assertEquals("QQ 分享取消了", ShadowToast.getTextOfLatestToast());
    }

    // ---- the rules the jobs rest on ----

    @Test
    public void postingNeedsALoginAColumnAndContentButNoTitleOrPhoto() {
        News news = openNews();
        // Without a login, the post button leads to Login instead of SendNews.
        click(news, R.id.btn_setting);
        follow(news, Login.class);

        logIn();
        click(news, R.id.btn_setting);
        SendNews send = follow(news, SendNews.class);
        await(() -> send.<MaterialSpinner>findViewById(R.id.spn_news_column).getItems().size() == 5);
        type(send, R.id.edt_news_contents, "只有内容");
        // The column is checked before the content, so content alone is refused for lacking a
        // column.
        click(send, R.id.tv_news_submit);
        assertEquals("请选择栏目", ShadowToast.getTextOfLatestToast());
        chooseColumn(send, "生活服务");
        // Content of spaces only counts as empty, and the table still holds 12 posts, so neither
        // refused attempt stored anything.
        type(send, R.id.edt_news_contents, "   ");
        click(send, R.id.tv_news_submit);
        assertEquals("请输入内容", ShadowToast.getTextOfLatestToast());
        assertEquals(12, server.db().table("news").size());

        type(send, R.id.edt_news_contents, "只有内容");
        click(send, R.id.tv_news_submit);
        await(send::isFinishing);
        // A post with no title or photo is accepted and stores both as empty strings; catId 4 is
        // the column chosen above.
        assertEquals("", post("只有内容").getString("title"));
        assertEquals("", post("只有内容").getString("img"));
        assertEquals(4, post("只有内容").getIntValue("catId"));
    }

    @Test
    public void aRowShowsItsTimeToTheMinuteItsPostersAvatarAndItsPictureOnlyWhenItHasOne() {
        News news = openNews();
        ListView lv = list(news);
        View newest = lv.getAdapter().getView(2, null, lv);
        // The expected text formats the same instant with the pattern the row uses, in the JVM's
        // own zone, so the check holds in whatever zone the test runs.
        assertEquals(new SimpleDateFormat("yyyy-MM-dd HH-mm").format(new Date(1715587200000L)),
                text(newest, R.id.tv_news_item_time));
        assertEquals(View.GONE, newest.findViewById(R.id.imv_news_item).getVisibility());
        // no picture, but the poster (the seeded user) has an avatar: it replaces the default one
        ImageView avatar = newest.findViewById(R.id.img_user);
        // Waits until the avatar's drawable no longer comes from the default ico_user3 resource,
        // which shows the poster's own picture has been loaded into it.
        await(() -> shadowOf(avatar.getDrawable()).getCreatedFromResId() != R.drawable.ico_user3);
        // Adding 2 turns the post's index among posts into a list position past the two header
        // rows.
        int withPicture = rows(news).indexOf("地铁新线本月底开通试运营，沿线设十二个站。") + 2;
        assertEquals(View.VISIBLE, lv.getAdapter().getView(withPicture, null, lv)
                .findViewById(R.id.imv_news_item).getVisibility());
    }
}
