/*
 * Shows the comments for one supplier, whose id arrives as a long under SUPPID, in a
 * pull-to-refresh list fed 20 per page from the server. onCreate requests page 1. A pull requests
 * page 1 again or the page after the last one the server reported, and onSuccessResponse replaces
 * or extends mList according to the reply's own page number. Nothing reloads on resume.
 */
package mybank.nicelife.com.user.ui;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ListView;

import com.alibaba.fastjson.JSON;
import com.android.volley.Request;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import mybank.nicelife.com.R;
import mybank.nicelife.com.user.data.CommentBean;
import mybank.nicelife.com.user.data.CommentBeanList;
import mybank.nicelife.com.user.ui.adpater.CommentAdapter;
import mybank.nicelife.com.util.Contants;
import mybank.nicelife.com.util.StringUtils;
import mybank.nicelife.com.volley.BaseRequest;
import mybank.nicelife.com.volley.HttpInterface;

import org.json.JSONObject;

public class AllComment extends Activity implements View.OnClickListener, HttpInterface {

    /**
     * Intent extra key for the supplier id; callers must store a long, since it is read with
     * getLongExtra.
     */
    public static final String SUPPID = "SUPPID";

    protected BaseRequest baseRequest;

    private ImageButton btn_back;
    PullToRefreshListView refresh_lv_comment;
    List<CommentBean> mList = new ArrayList<CommentBean>();
    CommentAdapter commentAdapter;
    private int page = 1;
    /**
     * -1 means no id was given; any negative value from the intent closes the screen.
     */
    private long suppID = -1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.comment);

        suppID = getIntent().getLongExtra(SUPPID, -1);

        if (suppID < 0) {
            // finish() only schedules the close; the rest of onCreate still runs, including the
            // first request with the negative id.
            finish();
        }

        findByAllID();
        setLisnters();

        // Must exist before getMoreList below sends the first request; the pull listeners set
        // earlier fire only later, on user gestures.
        baseRequest = new BaseRequest(this, this);

        getMoreList(true);
    }

    private void getMoreList(boolean isRefresh) {
        if (isRefresh) {
            getComments(1);
        } else {
            // e.g. after page 2 has loaded, a pull-up sends nowPage=3.
            getComments(page + 1);
        }

    }

    private void getComments(int page) {
        String url = Contants.URLCOMMENT;
        Map<String, String> map = new HashMap<String, String>();
        map.put("nowPage", "" + page);
        map.put("pageSize", "20");
        map.put("suppId", "" + suppID);

        baseRequest.onRunHttp(Request.Method.POST, url, false, map, null);
    }

    /**
     * No reload here, so the list is fetched once in onCreate and afterwards only on pulls.
     */
    @Override
    protected void onResume() {
        super.onResume();
    }

    private void findByAllID() {

        btn_back = (ImageButton) findViewById(R.id.btn_back);

        refresh_lv_comment = (PullToRefreshListView) findViewById(R.id.refresh_lv_comment);

        refresh_lv_comment.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                getMoreList(true);
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                getMoreList(false);
            }
        });

        refresh_lv_comment.setMode(PullToRefreshBase.Mode.BOTH);
        refresh_lv_comment.setShowIndicator(false);
        commentAdapter = new CommentAdapter(this, mList);

        refresh_lv_comment.setAdapter(commentAdapter);
    }

    private void setLisnters() {
        btn_back.setOnClickListener(this);

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_back:
                finish();
                break;
        }
    }

    @Override
    public void onSuccessResponse(Object result, String api, Map<String, Object> params) {
        String reply = result.toString();
        if (api.contains(Contants.URLCOMMENT)) {
            // Stops the pull animation first, so it ends even when the body is empty or cannot be
            // parsed.
            refresh_lv_comment.onRefreshComplete();
            if (!StringUtils.isEmpty(reply)) {
                try {
                    JSONObject jsonObj = new JSONObject(reply);

                    String pageJson = jsonObj.getString("page");
                    CommentBeanList commentPage = JSON.parseObject(pageJson, CommentBeanList.class);

                    // A null parse result throws here and falls into the catch like any other
                    // parse error, so mList and page stay as they were. A page-1 reply replaces
                    // the list; any other page appends.
                    page = commentPage.getNowPage();
                    if (page == 1)
                        mList.clear();

                    mList.addAll(commentPage.getList());

                    commentAdapter.notifyDataSetChanged();
                } catch (Exception e) {

                }
            }

        }
    }

    @Override
    public void onFailResponse(Object result, String api, Map<String, Object> params) {
        // Only failures for the comment URL are matched; the list keeps its rows.
        if (api.contains(Contants.URLCOMMENT)) {
            refresh_lv_comment.onRefreshComplete();
        }
    }

    @Override
    public boolean onRequestLogin(Object result, String api, Map<String, Object> params) {
        return false;
    }
}
