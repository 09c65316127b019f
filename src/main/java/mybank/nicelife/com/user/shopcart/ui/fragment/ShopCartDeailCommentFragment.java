/*
 * Shows paged comments for one supplier id in a pull-to-refresh list, 20 per request. The id comes
 * from setSuppID through the fragment arguments and is read back in onCreate. onCreateView hides
 * re_tile, wires the list and adapter, and asks for page 1. Pull-down asks for page 1 and pull-up
 * for the page after the last one the server reported. onSuccessResponse clears mList on a page-1
 * reply before appending the rows.
 */
package mybank.nicelife.com.user.shopcart.ui.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.RelativeLayout;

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

/**
 * 商家详情
 */
public class ShopCartDeailCommentFragment extends Fragment implements HttpInterface {

    PullToRefreshListView refresh_lv_comment;
    CommentAdapter commentAdapter;
    List<CommentBean> mList = new ArrayList<CommentBean>();
    /**
     * Page number from the last successful reply, starting at 1; getMoreList adds one to it for a
     * pull-up.
     */
    private int page = 1;
    //商家id
    private long suppID = -1;
    /**
     * Created in onCreate, which runs before onCreateView sends the first request.
     */
    protected BaseRequest baseRequest;

    /**
     * Must be called before the fragment is added. The id is kept in the arguments too, so a
     * fragment the system recreates gets it back. If suppID is still -1 in onCreate, the host
     * activity is finished.
     */
    public void setSuppID(long mSuppID) {
        this.suppID = mSuppID;
        Bundle bundle = new Bundle();
        bundle.putLong("shopID", mSuppID);
        setArguments(bundle);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.comment, container, false);
        RelativeLayout re_tile = (RelativeLayout) view.findViewById(R.id.re_tile);
        re_tile.setVisibility(View.GONE);
        // findByAllID must run before getMoreList, since the response handlers use the list and
        // adapter it creates.
        findByAllID(view);

        getMoreList(true);
        return view;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The argument value replaces whatever the field held, and a missing key yields -1.
        if (getArguments() != null) {
            suppID = getArguments().getLong("shopID", -1);
        }
        // Any negative id finishes the host, not only the -1 default.
        if (suppID < 0) {
            getActivity().finish();
        }

        baseRequest = new BaseRequest(getActivity(), this);

    }

    private void getMoreList(boolean isRefresh) {
        if (isRefresh) {
            getComments(1);
        } else {
            // Example: after a page-2 reply, a pull-up sends nowPage 3 together with the stored
            // suppId.
            getComments(page + 1);
        }
    }

    /**
     * The parameter shadows the page field, so the field changes only when a reply arrives.
     */
    private void getComments(int page) {
        String url = Contants.URLCOMMENT;
        Map<String, String> map = new HashMap<String, String>();
        map.put("nowPage", page + "");
        map.put("pageSize", "20");
        map.put("suppId", suppID + "");
        baseRequest.onRunHttp(Request.Method.POST, url, false, map, null);
    }
    @Override
    public void onResume() {
        super.onResume();
    }

    /**
     * findViewByid
     */
    private void findByAllID(View view) {

        refresh_lv_comment = (PullToRefreshListView) view.findViewById(R.id.refresh_lv_comment);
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


        // mList is passed to the adapter, and notifyDataSetChanged is called after every change to
        // it in onSuccessResponse.
        commentAdapter = new CommentAdapter(getActivity(), mList);
        refresh_lv_comment.setAdapter(commentAdapter);


    }


    @Override
    public void onSuccessResponse(Object response, String url, Map<String, Object> map2) {
        String reply = response.toString();
        if (url.contains(Contants.URLCOMMENT)) {
            // Ending the refresh before parsing stops the indicator even if the body is empty or
            // cannot be parsed.
            refresh_lv_comment.onRefreshComplete();
            if (!StringUtils.isEmpty(reply)) {
                try {
                    // The body must be a JSON object with a "page" value. The parsed page has no
                    // null check, so a null result throws at getNowPage. Like any parse failure,
                    // that leaves page and mList unchanged.
                    String pageJson = new JSONObject(reply).getString("page");
                    CommentBeanList commentPage = JSON.parseObject(pageJson, CommentBeanList.class);
                    page = commentPage.getNowPage();
                    // A page-1 reply replaces the rows, and any other page is appended.
                    if (page == 1) {
                        mList.clear();
                    }
                    mList.addAll(commentPage.getList());
                    commentAdapter.notifyDataSetChanged();
                } catch (Exception e) {
                }
            }
        }
    }

    @Override
    public void onFailResponse(Object response, String url, Map<String, Object> map2) {
        if (url.contains(Contants.URLCOMMENT)) {
            refresh_lv_comment.onRefreshComplete();
        }
    }

    @Override
    public boolean onRequestLogin(Object response, String url, Map<String, Object> map2) {
        return false;
    }
}
