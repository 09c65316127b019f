/*
 * Shows goods as rows with a square picture, caption, ad text, like count and a liked or unliked
 * icon. The adapter is its own HttpInterface. Tapping a row's like area posts that goods id
 * through the BaseRequest built in the constructor. When a response for the add-like URL succeeds,
 * the adapter calls the RefreshDateInterface so its owner can reload the data. Tapping the picture
 * opens ImageLook with the caption as its title and a one-item list holding the image URL.
 */
package mybank.nicelife.com.user.ui.adpater;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.volley.Request;
import com.bumptech.glide.Glide;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import mybank.nicelife.com.R;
import mybank.nicelife.com.user.data.GoodsBean;
import mybank.nicelife.com.user.ui.ImageLook;
import mybank.nicelife.com.util.Contants;
import mybank.nicelife.com.util.LoginUtil;
import mybank.nicelife.com.util.ScreenUtil;
import mybank.nicelife.com.volley.BaseRequest;
import mybank.nicelife.com.volley.HttpInterface;
import mybank.nicelife.com.volley.RefreshDateInterface;

public class GoodsAdapter extends BaseAdapter implements HttpInterface {
    private Context mContext;
    private List<GoodsBean> mList;
    /**
     * The owner's callback, run after a like request succeeds; the adapter does not change the
     * count or icon by itself.
     */
    private RefreshDateInterface mRefreshDateInterface;
    /**
     * Built once with this adapter as its callback, so every request it sends reports back to the
     * three response methods below.
     */
    protected BaseRequest baseRequest;

    private static final String TAG = "GoodsAdapter";

    public GoodsAdapter(Context mContext, List<GoodsBean> mList, RefreshDateInterface mRefreshDateInterface) {
        this.mContext = mContext;
        this.mList = mList;
        this.mRefreshDateInterface = mRefreshDateInterface;
        baseRequest = new BaseRequest(mContext, this);

    }

    @Override
    public int getCount() {
        return mList != null ? mList.size() : 0;
    }

    @Override
    public Object getItem(int position) {
        return mList != null ? mList.get(position) : null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        Holder item;
        if (convertView == null) {
            convertView = View.inflate(mContext, R.layout.goods_item, null);
            item = new Holder();
            item.img_shop_detail_goods = (ImageView) convertView.findViewById(R.id.img_shop_detail_goods);
            item.tv_shop_detail_goods_name = (TextView) convertView.findViewById(R.id.tv_shop_detail_goods_name);
            item.tv_shop_detail_goods_ad = (TextView) convertView.findViewById(R.id.tv_shop_detail_goods_ad);
            item.tv_praise_num = (TextView) convertView.findViewById(R.id.tv_praise_num);
            item.lil_praise = (LinearLayout) convertView.findViewById(R.id.lil_praise);
            item.img_praise_on = (ImageView) convertView.findViewById(R.id.img_praise_on);
            // The cast works only while the picture's parent in goods_item is a LinearLayout; the
            // sizing runs once per inflated row, and recycled rows keep it.
            LinearLayout.LayoutParams ps = (LinearLayout.LayoutParams) item.img_shop_detail_goods.getLayoutParams();
            // The width is half of the screen width minus dip2px(100); for example, a width of
            // 1080 and a dip2px result of 300 give (1080 - 300) / 2 = 390.
            ps.width = (ScreenUtil.getScreenWidth(mContext) - ScreenUtil.dip2px(mContext, 100)) / 2;
            // Matching the height to the width keeps the picture square at every screen size.
            ps.height = ps.width;
            item.img_shop_detail_goods.setLayoutParams(ps);
            convertView.setTag(item);
        } else {
            item = (Holder) convertView.getTag();
        }
        final GoodsBean model = (GoodsBean) getItem(position);
        // These final copies let the anonymous listeners below use this item. New listeners are
        // set on every bind, so a recycled row acts on its current item.
        final long ids = model.getId();
        if (model != null) {
            item.tv_shop_detail_goods_name.setText(model.getCaption());
            item.tv_shop_detail_goods_ad.setText(model.getAd());
            // Appending "" makes the argument a String, so the count is shown as its digits.
            item.tv_praise_num.setText(model.getCollCount() + "");
            Glide.with(mContext).load(model.getImg()).into(item.img_shop_detail_goods);
        }
        // The icon is set on every bind, so a recycled row does not keep the previous item's liked
        // state.
        if (model.isCollected()) {
            item.img_praise_on.setImageResource(R.drawable.ico_praise_on);
        } else {
            item.img_praise_on.setImageResource(R.drawable.ico_praise_off);
        }
        // Each tap sends one request; the count and icon on screen change only when getView binds
        // the row again.
        item.lil_praise.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                addLoveGoods(ids);
            }
        });
        item.img_shop_detail_goods.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(mContext, ImageLook.class);
                intent.putExtra("image_look_title", model.getCaption());

                Bundle bundle = new Bundle();
                ArrayList<String> listI = new ArrayList<>();
                listI.add(model.getImg());
                // ArrayList is Serializable, so the single image URL is carried in the Bundle
                // under "image_look_list".
                bundle.putSerializable("image_look_list", listI);
                intent.putExtras(bundle);
                mContext.startActivity(intent);
            }
        });
        return convertView;
    }

    class Holder {
        LinearLayout lil_praise;
        ImageView img_shop_detail_goods;
        TextView tv_shop_detail_goods_name, tv_shop_detail_goods_ad;
        TextView tv_praise_num;
        ImageView img_praise_on;
    }

    @Override
    public void onSuccessResponse(Object response, String url, Map<String, Object> map2) {
        String sRequest = response.toString();
        // Only responses whose URL contains the add-like address trigger the refresh; the response
        // body is not examined.
        if (url.contains(Contants.URLADDGOODLOVE)) {
            mRefreshDateInterface.reFreshDate();
        }
    }

    @Override
    public void onFailResponse(Object response, String url, Map<String, Object> map2) {

    }

    @Override
    public boolean onRequestLogin(Object response, String url, Map<String, Object> map2) {
        return false;
    }

    /**
     * Builds the form fields for the like request. uid is the logged-in user's uid, or an empty
     * string when LoginUtil reports no login. goodsId is the id as decimal text, so goodID 42 is
     * sent as "42".
     */
    private void addLoveGoods(long goodID) {
        String url = Contants.URLADDGOODLOVE;
        Map<String, String> map = new HashMap<>();
        if (LoginUtil.isCheckLogining(mContext)) {
            map.put("uid", LoginUtil.getUserInfo(mContext).getUid());
        } else {
            map.put("uid", "");
        }
        map.put("goodsId", String.valueOf(goodID));
        baseRequest.onRunHttp(Request.Method.POST, url, true, map, null);
    }
}
