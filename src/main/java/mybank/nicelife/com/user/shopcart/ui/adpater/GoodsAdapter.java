/*
 * Binds each item of a shop's goods list to a row showing name, sales count, optional ad and
 * purchase limit, regular or special price, picture, and add and remove buttons with a count. Add
 * and remove taps go through IShopCart. The current selected count decides whether the remove
 * button and count animate in or out, then handlerCarNum changes the cart and the category adapter
 * is refreshed. An add tap also passes a new ball ImageView and the tapped button's window
 * position to IShopCart.setAnim. Rows are recycled, so each bind sets visibility explicitly
 * instead of relying on the inflated defaults.
 */
package mybank.nicelife.com.user.shopcart.ui.adpater;

import android.content.Context;
import android.graphics.Paint;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.RotateAnimation;
import android.view.animation.TranslateAnimation;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;

import java.util.List;

import mybank.nicelife.com.R;
import mybank.nicelife.com.user.data.GoodsBean;
import mybank.nicelife.com.user.shopcart.ui.IShopCart;
import mybank.nicelife.com.util.StringUtil;

public class GoodsAdapter extends BaseAdapter {

    private List<GoodsBean> list;
    private Context context;
    /**
     * When this is null, the add and remove taps do nothing.
     */
    private IShopCart mIShopCart;
    /**
     * This is refreshed on every bind and after every add or remove, so views built from it can
     * follow the current counts.
     */
    private CatograyAdapter catograyAdapter;


    public GoodsAdapter(Context context, List<GoodsBean> list,CatograyAdapter catograyAdapter, IShopCart iShopCart) {
        this.context = context;
        this.list = list;
        this.catograyAdapter=catograyAdapter;
        mIShopCart = iShopCart;
    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public Object getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View view, ViewGroup parent) {
        final Viewholder viewholder;
        // Only a new row inflates the layout and looks up its views. A recycled row takes its
        // holder back from the tag.
        if (view == null) {
            view = LayoutInflater.from(context).inflate(R.layout.shopcart_goods_item, null);
            viewholder = new Viewholder();
            viewholder.tv_name = (TextView) view.findViewById(R.id.tv_name);
            viewholder.tv_sell_order = (TextView) view.findViewById(R.id.tv_sell_order);
            viewholder.tv_price = (TextView) view.findViewById(R.id.tv_price);
            viewholder.iv_add = (ImageView) view.findViewById(R.id.iv_add);
            viewholder.iv_remove = (ImageView) view.findViewById(R.id.iv_remove);
            viewholder.tv_acount = (TextView) view.findViewById(R.id.tv_acount);
            viewholder.iv_pic = (ImageView) view.findViewById(R.id.iv_pic);
            viewholder.rl_item = (RelativeLayout) view.findViewById(R.id.rl_item);
            viewholder.tv_goods_limit_num = (TextView) view.findViewById(R.id.tv_goods_limit_num);
            viewholder.tv_goods_ad = (TextView) view.findViewById(R.id.tv_goods_ad);
            viewholder.tv_sale_price = (TextView) view.findViewById(R.id.tv_sale_price);
            viewholder.tv_take_out = (TextView) view.findViewById(R.id.tv_take_out);
            view.setTag(viewholder);
        } else {
            viewholder = (Viewholder) view.getTag();
        }

        final GoodsBean goodsBean = list.get(position);
        if (goodsBean != null) {
            viewholder.tv_name.setText(goodsBean.getCaption());
            viewholder.tv_sell_order.setText("销量:" + goodsBean.getSalesCount());

            if (StringUtil.isNullorEmpty(goodsBean.getTakeoutAd())) {
                viewholder.tv_goods_ad.setVisibility(View.GONE);
            } else {
                viewholder.tv_goods_ad.setText(goodsBean.getTakeoutAd());
                viewholder.tv_goods_ad.setVisibility(View.VISIBLE);
            }
            // A count below 1 hides the count and the remove button. Otherwise a recycled row that
            // last showed a selected item would keep them visible.
            if (goodsBean.getNum() < 1) {
                viewholder.tv_acount.setVisibility(View.INVISIBLE);
                viewholder.iv_remove.setVisibility(View.INVISIBLE);
                catograyAdapter.notifyDataSetChanged();
            } else {
                viewholder.tv_acount.setVisibility(View.VISIBLE);
                viewholder.iv_remove.setVisibility(View.VISIBLE);
                viewholder.tv_acount.setText(goodsBean.getNum() + "");
                catograyAdapter.notifyDataSetChanged();
            }
            // A limit of 0 or less shows no limit label.
            if (goodsBean.getLimitAmount() > 0) {
                viewholder.tv_goods_limit_num.setVisibility(View.VISIBLE);
                viewholder.tv_goods_limit_num.setText("限购:" + goodsBean.getLimitAmount());
            } else {
                viewholder.tv_goods_limit_num.setVisibility(View.GONE);
            }

            // When the special price is above 0, the regular price moves to tv_sale_price struck
            // through and tv_price shows the special price. For example, price 20 and special 15
            // show "￥15" with "￥20" crossed out.
            if (goodsBean.getSpecialPrice() > 0) {
                viewholder.tv_sale_price.setVisibility(View.VISIBLE);
                viewholder.tv_sale_price.setText("￥" + goodsBean.getPrice());
                viewholder.tv_sale_price.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
                viewholder.tv_price.setText("￥" + goodsBean.getSpecialPrice());
            } else {
                viewholder.tv_sale_price.setVisibility(View.GONE);
                viewholder.tv_price.setText("￥" + goodsBean.getPrice());
            }
        } else {
            // For a null entry only the count and the remove button are hidden, and the text
            // fields keep their recycled content.
            viewholder.tv_acount.setVisibility(View.INVISIBLE);
            viewholder.iv_remove.setVisibility(View.INVISIBLE);
        }

        // An image load starts only for a non-empty URL. Otherwise iv_pic is cleared, so a
        // recycled row does not keep another item's picture.
        if (goodsBean != null && !StringUtil.isNullorEmpty(goodsBean.getImg())) {
            Glide.with(context).load(goodsBean.getImg()).into(viewholder.iv_pic);
        } else {
            Glide.clear(viewholder.iv_pic);
        }

        // This listener captures this bind's goodsBean and holder. It is replaced on every bind,
        // so a recycled row acts on the item it currently shows.
        viewholder.iv_add.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (mIShopCart != null) {
                    int count = mIShopCart.getSelectedItemCountById((int) goodsBean.getId());
                    Log.i("fyg", "iv_add" + String.valueOf(count));
                    // A count below 1 means this tap adds the first unit, so the remove button
                    // animates in and the count appears before the cart is updated.
                    if (count < 1) {
                        viewholder.iv_remove.setAnimation(getShowAnimation());
                        viewholder.iv_remove.setVisibility(View.VISIBLE);
                        viewholder.tv_acount.setVisibility(View.VISIBLE);
                    }
                    // The first argument is 1 for an add tap and 0 for a remove tap.
                    mIShopCart.handlerCarNum(1, goodsBean,true);
                    catograyAdapter.notifyDataSetChanged();
                    // loc is only logged. The animation start point is read again below from the
                    // same clicked view.
                    int[] loc = new int[2];
                    viewholder.iv_add.getLocationInWindow(loc);
                    for (int i = 0; i < loc.length; i++)
                        Log.i("fyg", String.valueOf(loc[i]));
                    int[] startLocation = new int[2];
                    // view is the clicked iv_add, so startLocation holds its top-left corner in
                    // window coordinates.
                    view.getLocationInWindow(startLocation);//商品增加按钮的绝对位置坐标
                    // Each tap builds a new ball view, so overlapping taps each get their own.
                    ImageView ball = new ImageView(context);
                    ball.setImageResource(R.drawable.number);
                    mIShopCart.setAnim(ball, startLocation);
                }
            }
        });

        viewholder.iv_remove.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (mIShopCart != null) {
                    int count = mIShopCart.getSelectedItemCountById((int) goodsBean.getId());
                    Log.i("fyg", "iv_remove" + String.valueOf(count));
                    // A count below 2 means this tap removes the last unit, so the button and
                    // count hide with the hidden animation. A count of 1 hides them, while a count
                    // of 3 leaves them visible and only handlerCarNum lowers it.
                    if (count < 2) {
                        viewholder.iv_remove.setAnimation(getHiddenAnimation());
                        viewholder.iv_remove.setVisibility(View.INVISIBLE);
                        viewholder.tv_acount.setVisibility(View.INVISIBLE);
                    }
                    mIShopCart.handlerCarNum(0, goodsBean,true);
                    catograyAdapter.notifyDataSetChanged();
                }
            }
        });

        viewholder.rl_item.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
            }
        });

        return view;
    }

    class Viewholder {
        TextView tv_name, tv_sell_order, tv_price, tv_acount, tv_goods_limit_num, tv_goods_ad, tv_sale_price, tv_take_out;
        ImageView iv_add, iv_remove, iv_pic;
        RelativeLayout rl_item;
    }

    /**
     * Spins twice (720°) about the view's center while sliding in from two of its own widths to
     * the right and fading in, all over 500 ms. AnimationSet(true) makes the three parts share one
     * interpolator.
     */
    private Animation getShowAnimation() {
        AnimationSet set = new AnimationSet(true);

        RotateAnimation rotate = new RotateAnimation(0, 720, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        set.addAnimation(rotate);

        TranslateAnimation translate = new TranslateAnimation(
                Animation.RELATIVE_TO_SELF, 2.0f, Animation.RELATIVE_TO_SELF,
                0f, Animation.RELATIVE_TO_SELF, 0f,
                Animation.RELATIVE_TO_SELF, 0f
        );
        set.addAnimation(translate);

        AlphaAnimation alpha = new AlphaAnimation(0, 1);
        set.addAnimation(alpha);
        set.setDuration(500);
        return set;
    }

    // 动画之旋转的消失
    private Animation getHiddenAnimation() {
        // Mirrors getShowAnimation. It spins 720°, slides out to two widths right and fades to
        // transparent over 500 ms.
        AnimationSet set = new AnimationSet(true);

        RotateAnimation rotate = new RotateAnimation(0, 720, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        set.addAnimation(rotate);

        TranslateAnimation translate = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0f, Animation.RELATIVE_TO_SELF, 2.0f, Animation.RELATIVE_TO_SELF, 0f, Animation.RELATIVE_TO_SELF, 0f);
        set.addAnimation(translate);

        AlphaAnimation alpha = new AlphaAnimation(1, 0);
        set.addAnimation(alpha);
        set.setDuration(500);
        return set;
    }


}
