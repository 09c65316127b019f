/*
 * Shows a paged, pull-to-refresh list of news items with a grid of categories above it, plus
 * search, share, back and post buttons. onCreate wires the views, then asks for the category list
 * and for page 1 of news. Both replies arrive in onSuccessResponse, which tells them apart by url
 * and refills the shared lists list and mList before notifying their adapters. Choosing a category
 * stores its id in typeID and reloads from page 1. Pull-down also reloads page 1, and pull-up asks
 * for nowPage+1, where nowPage is taken from the last news reply rather than counted locally.
 */
package mybank.nicelife.com.user.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.TypeReference;
import com.android.volley.Request;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.umeng.socialize.ShareAction;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.media.UMWeb;
import com.umeng.socialize.shareboard.ShareBoardConfig;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import mybank.nicelife.com.R;
import mybank.nicelife.com.myview.NoScrollGridView;
import mybank.nicelife.com.user.data.ColumnBean;
import mybank.nicelife.com.user.data.NewsBean;
import mybank.nicelife.com.user.data.NewsBeanList;
import mybank.nicelife.com.user.ui.adpater.NewsAdapter;
import mybank.nicelife.com.user.ui.adpater.NewsTypeAdapter;
import mybank.nicelife.com.util.Contants;
import mybank.nicelife.com.util.LoginUtil;
import mybank.nicelife.com.util.StringUtil;
import mybank.nicelife.com.util.StringUtils;
import mybank.nicelife.com.util.Toaster;
import mybank.nicelife.com.volley.BaseRequest;
import mybank.nicelife.com.volley.HttpInterface;

import org.json.JSONObject;

/**
 * Implements HttpInterface so the BaseRequest built in onCreate can hand request results back to
 * onSuccessResponse and onFailResponse.
 */
public class News extends Activity implements View.OnClickListener, HttpInterface {

    ImageView btn_setting;
    private ImageButton btn_back;
    private ImageButton btn_share;
    private ImageView btn_menu;
    TextView tv_title;
    EditText edt_news_search;
    PullToRefreshListView refresh_lv_news;
    View hear_view;
    NoScrollGridView gv_news_type;


    private static final String TAG = "News";
    /**
     * News rows backing newsAdapter; the row at index i is shown at list position i+2. It is
     * cleared only when a reply reports page 1.
     */
    List<NewsBean> mList = new ArrayList<>();
    /**
     * Categories backing the grid adapter; the whole list is replaced on each successful category
     * reply.
     */
    List<ColumnBean> list = new ArrayList<>();
    protected BaseRequest baseRequest;
    NewsAdapter newsAdapter;
    NewsTypeAdapter newsTypeAdapter;
    /**
     * "-1" stands for no category. getNews sends catId only when it is above 0, so this loads
     * every category. The value is passed to Long.parseLong, so it must stay a numeric string.
     */
    String typeID = "-1";
    /**
     * Name of the chosen category, used only in the share text; it stays empty until a grid item
     * is tapped.
     */
    String typeName ="";
    /**
     * Last page number reported by the server, not a count of requests sent; pull-up asks for the
     * page after it.
     */
    int nowPage=1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.news);
        // Created before any request is made, because getNewsTypes and getMoreList need it.
        // findByAllID must run before the requests so the adapters exist when replies arrive.
        baseRequest = new BaseRequest(this, this);
        findByAllID();
        setLisnters();
        getNewsTypes();
        // With the starting typeID this asks for page 1 across all categories.
        getMoreList(true);
    }


    private void getNewsTypes() {
        String url = Contants.URLNEWSTYPE;
        // Sent with no parameters; the reply is handled by the category branch of
        // onSuccessResponse.
        baseRequest.onRunHttp(Request.Method.POST, url, false, null, null);
    }


    /**
     * Builds the form fields for one news page. Example: getNews(5, 2) sends catId=5, nowPage=2
     * and pageSize=10, while getNews(-1, 1) leaves out catId and sends only nowPage=1 and
     * pageSize=10.
     */
    private void getNews(long bigCatId,int nowPage) {
        String url = Contants.URLNEWS;
        Map<String, String> map = new HashMap<String, String>();
        if(bigCatId>0){
            map.put("catId",bigCatId+"");
        }
        map.put("nowPage", nowPage+"");
        map.put("pageSize","10");
        baseRequest.onRunHttp(Request.Method.POST, url, false, map, null);
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    /**
     * Turns a refresh or load-more gesture into a page request. Refresh always asks for page 1,
     * and load-more asks for nowPage+1, e.g. page 4 once page 3 has arrived. Nothing is sent when
     * typeID is empty.
     */
    private void getMoreList(boolean isRefresh) {
        if(isRefresh){
            if(!StringUtils.isEmpty(typeID)){
                long tempID=Long.parseLong(typeID);
                getNews(tempID,1);
            }
        }else{
            if(!StringUtils.isEmpty(typeID)) {
                long tempID=Long.parseLong(typeID);
                getNews(tempID,nowPage+1);
            }
        }
    }


    private void findByAllID() {
        tv_title= (TextView) findViewById(R.id.tv_title);
        btn_back= (ImageButton) findViewById(R.id.btn_back);
        btn_share= (ImageButton) findViewById(R.id.btn_share);
        btn_setting= (ImageView) findViewById(R.id.btn_setting);
        btn_menu= (ImageView) findViewById(R.id.btn_news_menu);
        edt_news_search= (EditText) findViewById(R.id.edt_news_search);
        refresh_lv_news= (PullToRefreshListView) findViewById(R.id.refresh_lv_news);
        // BOTH enables pull-down, handled below as a reload, and pull-up, handled as a request for
        // the next page.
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

        newsTypeAdapter = new NewsTypeAdapter(this, list);
        newsAdapter = new NewsAdapter(this, mList);

        // The category grid is inflated as a list header so it scrolls together with the news
        // rows.
        hear_view=View.inflate(this,R.layout.include_news_type,null);
        gv_news_type= (NoScrollGridView) hear_view.findViewById(R.id.gv_news_type);
        // A transparent selector removes the grid's default pressed highlight.
        gv_news_type.setSelector(new ColorDrawable(Color.TRANSPARENT));
        gv_news_type.setAdapter(newsTypeAdapter);
        // The header is added before setAdapter because older Android ListView versions throw if a
        // header is added after an adapter has been set.
        refresh_lv_news.getRefreshableView().addHeaderView(hear_view);
        refresh_lv_news.setAdapter(newsAdapter);

        refresh_lv_news.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
                // the first two rows are the refresh header and the category header
                if (position>1 && position-2<mList.size()){
                    Intent intent=new Intent(News.this,NewsDetail.class);
                    Bundle bundle=new Bundle();
                    // Passes the tapped item whole as a Serializable extra under the key
                    // news_bean; e.g. position 2 sends mList.get(0).
                    bundle.putSerializable("news_bean",mList.get(position-2));
                    intent.putExtras(bundle);
                    startActivity(intent);
                }
            }
        });

        gv_news_type.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The grid has no header rows, so position indexes list directly.
                typeID=list.get(position).getId();
                typeName=list.get(position).getCatName();
                tv_title.setText(list.get(position).getCatName());
                // Reloads from page 1 for the new category; that reply reports page 1, so the old
                // rows are cleared before the new ones are added.
                getMoreList(true);
            }
        });

    }

    private void setLisnters() {
        btn_share.setOnClickListener(this);
        btn_back.setOnClickListener(this);
        btn_setting.setOnClickListener(this);
        btn_menu.setOnClickListener(this);

        edt_news_search.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Only the keyboard's Go action starts a search. Returning true consumes it, and
                // returning false leaves other actions to their default handling.
                if (actionId == EditorInfo.IME_ACTION_GO) {
                    /*隐藏软键盘*/
                    InputMethodManager imm = (InputMethodManager) v.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                    if (imm.isActive()) {
                        imm.hideSoftInputFromWindow(v.getApplicationWindowToken(), 0);
                    }
                    // The trimmed text goes to AllNews under the extra newsName, and blank input
                    // only shows a prompt toast. The menu button in onClick follows the same path.
                    String textS = v.getText().toString().trim();
                    if (!StringUtil.isNullorEmpty(textS)) {
                        Intent intent = new Intent(News.this, AllNews.class);
                        intent.putExtra("newsName", textS);
                        startActivity(intent);
                    } else {
                        Toaster.show(News.this, "请输入内容", Toast.LENGTH_SHORT);
                    }
                    return true;
                }
                return false;
            }
        });
    }

    /**
     * Picks the share text and link from typeID. Above 0, the description names typeName and the
     * link adds catId, e.g. typeID "3" gives h5/localInfos.htm?catId=3; otherwise the general text
     * and link are used. The link, the logo thumbnail and a fixed description form a web card,
     * shown on a bottom share board that offers four platforms.
     */
    private void showShareDialog() {
        long tempID=Long.parseLong(typeID);
        String shareContentDes="";
        String shareContentUrl="";
        if(tempID>0){
            shareContentDes = "汉寿地区信息汇总["+typeName+"]今日已更新。[由本地钱宝发出]";
            shareContentUrl=Contants.BASEURL+"h5/localInfos.htm?catId="+tempID;
        }else{
            shareContentDes = "汉寿地区信息汇总,今日已更新.[由本地钱宝发出]";
            shareContentUrl=Contants.BASEURL+"h5/localInfos.htm";
        }
        String shareTitle = shareContentDes;
        UMImage thumb = new UMImage(this, R.drawable.app_logo);
        UMWeb web = new UMWeb(shareContentUrl);
        web.setTitle(shareTitle);//标题
        web.setThumb(thumb);  //缩略图
        web.setDescription("一款汉寿人都在用的省钱APP～");//描述

        ShareBoardConfig config = new ShareBoardConfig();
        config.setShareboardPostion(ShareBoardConfig.SHAREBOARD_POSITION_BOTTOM);
        config.setMenuItemBackgroundShape(ShareBoardConfig.BG_SHAPE_CIRCULAR);
        config.setCancelButtonVisibility(true);
        new ShareAction(News.this).withMedia(web)
                .setDisplayList(
                        SHARE_MEDIA.QQ,
                        SHARE_MEDIA.QZONE,
                        SHARE_MEDIA.WEIXIN,
                        SHARE_MEDIA.WEIXIN_CIRCLE)
                .setCallback(umShareListener)
                .open(config);
    }

    /**
     * Reports each share outcome with a toast naming the platform. onStart does nothing, and
     * onError also logs the throwable's message when one is given.
     */
    private UMShareListener umShareListener = new UMShareListener() {
        @Override
        public void onStart(SHARE_MEDIA platform) {
        }

        @Override
        public void onResult(SHARE_MEDIA platform) {
            Log.d("plat", "platform" + platform);
            Toast.makeText(News.this, platform + " 分享成功啦", Toast.LENGTH_SHORT).show();

        }

        @Override
        public void onError(SHARE_MEDIA platform, Throwable t) {
            Toast.makeText(News.this, platform + " 分享失败啦", Toast.LENGTH_SHORT).show();
            if (t != null) {
                Log.d("throw", "throw:" + t.getMessage());
            }
        }

        @Override
        public void onCancel(SHARE_MEDIA platform) {
            Toast.makeText(News.this, platform + " 分享取消了", Toast.LENGTH_SHORT).show();
        }
    };


    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.btn_back:
                finish();
                break;
            case R.id.btn_setting:
                // Posting needs a login: without one the user is sent to Login instead of
                // SendNews.
                if (!LoginUtil.isCheckLogining(News.this)) {
                    Intent intent = new Intent(News.this, Login.class);
                    startActivity(intent);
                } else {
                    Intent intent =new Intent(News.this,SendNews.class);
                    startActivity(intent);
                }
                break;
            case R.id.btn_share:
                showShareDialog();
                break;
            // Runs the same search as the keyboard Go action. It hides the keyboard, then opens
            // AllNews with the trimmed text, or shows a toast when the text is blank.
            case R.id.btn_news_menu:
                /*隐藏软键盘*/
                InputMethodManager imm = (InputMethodManager) edt_news_search.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                if (imm.isActive()) {
                    imm.hideSoftInputFromWindow(edt_news_search.getApplicationWindowToken(), 0);
                }
                String textS = edt_news_search.getText().toString().trim();
                if (!StringUtil.isNullorEmpty(textS)) {
                    Intent intent = new Intent(News.this, AllNews.class);
                    intent.putExtra("newsName", textS);
                    startActivity(intent);
                } else {
                    Toaster.show(News.this, "请输入内容", Toast.LENGTH_SHORT);
                }

                break;
        }
    }

    /**
     * Dispatches on the request url. The category check comes first, so a url containing both
     * constants is treated as a category reply. Any JSON or parsing exception is caught and
     * dropped without a message.
     */
    @Override
    public void onSuccessResponse(Object response, String url, Map<String, Object> map) {
        String reply = response.toString();
        if (url.contains(Contants.URLNEWSTYPE)) {
            if (!StringUtils.isEmpty(reply)) {
                try {
                    JSONObject jsonObject = new JSONObject(reply);
                    // Categories are read from the categorys field and converted to ColumnBean
                    // objects with fastjson.
                    String categoryJson = jsonObject.getString("categorys");
                    List<ColumnBean> columns = JSON.parseObject(categoryJson, new TypeReference<List<ColumnBean>>() {
                    });
                    // Cleared only after parsing succeeds, so a reply that fails to parse keeps
                    // the old grid.
                    list.clear();
                    list.addAll(columns);
                    newsTypeAdapter.notifyDataSetChanged();
                } catch (Exception e) {
                }
            }
        }else if(url.contains(Contants.URLNEWS)){
            // Stops the pull indicator first, whether or not the body parses.
            refresh_lv_news.onRefreshComplete();
            if (!StringUtils.isEmpty(reply)) {
                try {
                    JSONObject jsonObject = new JSONObject(reply);
                    String pageJson = jsonObject.getString("page");

                    NewsBeanList newsPage = JSON.parseObject(pageJson, NewsBeanList.class);
                    if (newsPage != null) {
                        // The server's page number drives both paging and clearing. Page 1
                        // replaces the rows and any other page is appended, e.g. a page 2 reply
                        // adds up to ten rows under the first ten.
                        nowPage = newsPage.getNowPage();
                        if (nowPage == 1) {
                            mList.clear();
                        }
                        mList.addAll(newsPage.getList());
                        newsAdapter.notifyDataSetChanged();
                    }
                } catch (Exception e) {
                }
            }
        }
    }

    @Override
    public void onFailResponse(Object response, String url, Map<String, Object> map) {
        // Only news requests stop the refresh indicator; a failed category request leaves the grid
        // as it was.
        if (url.contains(Contants.URLNEWS)) {
            refresh_lv_news.onRefreshComplete();
        }
    }

    /**
     * Returns false for every reply.
     */
    @Override
    public boolean onRequestLogin(Object response, String url, Map<String, Object> map) {
        return false;
    }

}
