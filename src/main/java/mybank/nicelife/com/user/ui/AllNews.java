/*
 * Lists news items matching a search text passed in as the "newsName" extra, 10 per page, in a
 * pull-to-refresh list whose rows open NewsDetail. onCreate also sends a request for news types.
 * onSuccessResponse acts only on replies whose URL contains URLNEWS: a page-1 reply replaces mList
 * and later pages extend it. The search box and top-right button are hidden, so the query stays
 * fixed while the screen is open.
 */
package mybank.nicelife.com.user.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.android.volley.Request;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import mybank.nicelife.com.R;
import mybank.nicelife.com.user.data.NewsBean;
import mybank.nicelife.com.user.data.NewsBeanList;
import mybank.nicelife.com.user.ui.adpater.NewsAdapter;
import mybank.nicelife.com.util.Contants;
import mybank.nicelife.com.util.StringUtil;
import mybank.nicelife.com.util.StringUtils;
import mybank.nicelife.com.volley.BaseRequest;
import mybank.nicelife.com.volley.HttpInterface;

import org.json.JSONObject;

public class AllNews extends Activity implements View.OnClickListener,
        HttpInterface {

    private final static String TAG = "AllNews";

    protected BaseRequest baseRequest;

    private ImageButton btn_back;

    PullToRefreshListView refresh_lv_news;

    View btn_setting;

    EditText edt_news_search;

    List<NewsBean> mList = new ArrayList<NewsBean>();

    NewsAdapter newsAdapter;

    int nowPage = 1;

    /**
     * Search text sent as "content"; onCreate overwrites it with the intent extra before the first
     * page request.
     */
    String newsName = "";

    TextView tv_title;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.news);

        baseRequest = new BaseRequest(this, this);

        findByAllID();
        setLisnters();

        // Sent with no parameters, so it does not depend on newsName having been read yet.
        getNewsTypes();

        // Read before the first page request below, because getNews sends it.
        newsName = getIntent().getStringExtra("newsName");
        if (StringUtil.isNullorEmpty(newsName)) {
            // finish() does not end onCreate; with a null or empty name the first request below
            // still goes out, carrying whatever newsName then holds.
            finish();
        }

        getMoreList(true);
    }

    private void getNewsTypes() {
        String url = Contants.URLNEWSTYPE;

        baseRequest.onRunHttp(Request.Method.POST, url, false, null, null);
    }

    /**
     * Page size here is 10, where the address and comment lists use 20.
     */
    private void getNews(int nowPage) {
        String url = Contants.URLNEWS;
        Map<String, String> map = new HashMap<String, String>();
        map.put("content", newsName);
        map.put("nowPage", "" + nowPage);
        map.put("pageSize", "10");

        baseRequest.onRunHttp(Request.Method.POST, url, false, map, null);
    }

    @Override
    protected void onResume() {
        // No reload on resume; the list is fetched once in onCreate and afterwards only on pulls.
        super.onResume();
    }

    private void getMoreList(boolean isRefresh) {
        if (isRefresh) {
            getNews(1);
        } else {
            // e.g. once the server has reported page 3, a pull-up asks for page 4.
            getNews(nowPage + 1);
        }

    }

    private void findByAllID() {

        tv_title = (TextView) findViewById(R.id.tv_title);
        btn_back = (ImageButton) findViewById(R.id.btn_back);
        btn_setting = (View) findViewById(R.id.btn_setting);
        // Hidden along with the search box below, so the screen shows only results for the name it
        // was started with.
        btn_setting.setVisibility(View.GONE);

        edt_news_search = (EditText) findViewById(R.id.edt_news_search);
        edt_news_search.setVisibility(View.GONE);

        refresh_lv_news = (PullToRefreshListView) findViewById(R.id.refresh_lv_news);
        refresh_lv_news.setMode(PullToRefreshBase.Mode.BOTH);
        refresh_lv_news.setShowIndicator(false);

        refresh_lv_news.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                getMoreList(true);
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                getMoreList(false);
            }
        });

        newsAdapter = new NewsAdapter(AllNews.this, mList);

        refresh_lv_news.setAdapter(newsAdapter);

        refresh_lv_news.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // position 0 is the list header
                if (position > 0) {
                    Intent intent = new Intent(AllNews.this, NewsDetail.class);
                    Bundle bundle = new Bundle();
                    bundle.putSerializable("news_bean", mList.get(position - 1));
                    intent.putExtras(bundle);
                    startActivity(intent);
                }
            }
        });
    }

    private void setLisnters() {
        btn_back.setOnClickListener(this);
        // onClick has no case for btn_setting, so a click on it does nothing even if it were
        // shown.
        btn_setting.setOnClickListener(this);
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
        if (api.contains(Contants.URLNEWS)) {
            // Stops the pull animation before parsing, so it ends even on an empty or unreadable
            // body.
            refresh_lv_news.onRefreshComplete();

            if (!StringUtils.isEmpty(reply)) {
                // Exceptions while parsing, such as a missing "page" key, are caught and dropped
                // without a message.
                try {
                    JSONObject jsonObj = new JSONObject(reply);

                    String pageJson = jsonObj.getString("page");
                    NewsBeanList newsPage = JSON.parseObject(pageJson, NewsBeanList.class);
                    if (newsPage != null) {
                        // A page-1 reply clears mList first. For example, a pull-down reply with
                        // nowPage 1 replaces the rows, while a pull-up reply with nowPage 2
                        // appends them and sets nowPage to 2.
                        nowPage = newsPage.getNowPage();
                        if (nowPage == 1)
                            mList.clear();

                        mList.addAll(newsPage.getList());

                        newsAdapter.notifyDataSetChanged();
                    }
                } catch (Exception e) {

                }
            }

        }
    }

    @Override
    public void onFailResponse(Object result, String api, Map<String, Object> params) {
        // Only failures for the news URL are matched; the list keeps its rows.
        if (api.contains(Contants.URLNEWS)) {
            refresh_lv_news.onRefreshComplete();
        }
    }

    @Override
    public boolean onRequestLogin(Object result, String api, Map<String, Object> params) {
        return false;
    }
}
