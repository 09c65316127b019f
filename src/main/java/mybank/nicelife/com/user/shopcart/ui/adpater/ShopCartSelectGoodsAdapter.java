/*
 * Renders each GoodsBean as a list row showing its caption, price, purchase limit and selected
 * quantity, with add and remove buttons that change the quantity through an IShopCart. Each click
 * first asks the cart for the item's current count by id. It animates the remove button in or out
 * when the count crosses between zero and one, then calls handlerCarNum with 1 for add or 0 for
 * remove. Finally it refreshes both this adapter and the CatograyAdapter so both lists redraw from
 * the updated data. The list is stored by reference, so changes the caller makes to it show on the
 * next refresh.
 */
package mybank.nicelife.com.user.shopcart.ui.adpater;

import android.content.Context;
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
import android.widget.TextView;

import java.util.List;

import mybank.nicelife.com.R;
import mybank.nicelife.com.user.data.GoodsBean;
import mybank.nicelife.com.user.shopcart.ui.IShopCart;

public class ShopCartSelectGoodsAdapter extends BaseAdapter {
    /**
     * Backing rows, stored as given rather than copied; getCount and getView read whatever the
     * caller's list holds when they run.
     */
    private List<GoodsBean> list;
    private Context context;
    private CatograyAdapter catograyAdapter;//原来的适配器刷新数据
    /**
     * May be null; both click handlers then do nothing at all.
     */
    private IShopCart mIShopCart;

    public ShopCartSelectGoodsAdapter(Context context,List<GoodsBean> list,CatograyAdapter catograyAdapter,IShopCart mIShopCart) {
        this.context = context;
        this.list = list;
        this.catograyAdapter = catograyAdapter;
        this.mIShopCart=mIShopCart;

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
        // The row position doubles as the id, so ids shift whenever items are inserted or removed.
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        final Viewholder viewholder;
        // Child views are looked up only when a row is first inflated; a recycled row reuses the
        // Viewholder stored in its tag. Every branch below therefore sets each visibility
        // explicitly, or the previous item's state would stay visible.
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.shopcart_select_goods_item, null);
            viewholder = new Viewholder();
            viewholder.tv_name = (TextView) convertView.findViewById(R.id.tv_name);
            viewholder.tv_price = (TextView) convertView.findViewById(R.id.tv_price);
            viewholder.iv_add = (ImageView) convertView.findViewById(R.id.iv_add);
            viewholder.iv_remove = (ImageView) convertView.findViewById(R.id.iv_remove);
            viewholder.tv_acount = (TextView) convertView.findViewById(R.id.tv_acount);
            viewholder.tv_goods_limit_num = (TextView) convertView.findViewById(R.id.tv_goods_limit_num);
            convertView.setTag(viewholder);
        } else {
            viewholder = (Viewholder) convertView.getTag();
        }

        final GoodsBean goodsBean = list.get(position);
        if (goodsBean!=null)
        {
            viewholder.tv_name.setText(goodsBean.getCaption());
            // Count text and remove button are hidden below one; e.g. num 0 hides both, num 3
            // shows them with "3".
            if (goodsBean.getNum()<1)
            {
                viewholder.tv_acount.setVisibility(View.INVISIBLE);
                viewholder.iv_remove.setVisibility(View.INVISIBLE);

                catograyAdapter.notifyDataSetChanged();
            }else {
                viewholder.tv_acount.setVisibility(View.VISIBLE);
                viewholder.iv_remove.setVisibility(View.VISIBLE);
                viewholder.tv_acount.setText(String.valueOf(goodsBean.getNum()));
                catograyAdapter.notifyDataSetChanged();
            }
            //限购
            if (goodsBean.getLimitAmount() > 0){
                // The limit label appears only for a positive limit; zero or less uses GONE, so
                // the label takes no space in the row.
                viewholder.tv_goods_limit_num.setVisibility(View.VISIBLE);
                viewholder.tv_goods_limit_num.setText("限购:"+goodsBean.getLimitAmount());
            }else {
                viewholder.tv_goods_limit_num.setVisibility(View.GONE);
            }

            // A special price above zero wins over the regular price; e.g. special 8.5 with price
            // 10 shows ￥8.5, while special 0 shows ￥10.
            if (goodsBean.getSpecialPrice()>0.00)
            {
                viewholder.tv_price.setText("￥"+goodsBean.getSpecialPrice());
            }else {
                viewholder.tv_price.setText("￥"+goodsBean.getPrice());
            }

        }else {
            // A null item hides the count controls but leaves the caption, price and limit texts
            // from the row's previous binding.
            viewholder.tv_acount.setVisibility(View.INVISIBLE);
            viewholder.iv_remove.setVisibility(View.INVISIBLE);
        }




        // Listeners are reattached on every bind so they capture this position's goodsBean and
        // viewholder, not those of the item the recycled row held before.
        viewholder.iv_add.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mIShopCart!=null)
                {
                    // The count is read before the cart changes; the id is cast to int for the
                    // lookup.
                    int selectedItemCount = mIShopCart.getSelectedItemCountById((int) goodsBean.getId());
                    Log.i("fyg", "iv_add"+String.valueOf(selectedItemCount));

                    // Only the step from zero to one animates the remove button in; e.g. count 0
                    // shows it, while count 2 leaves it as it is.
                    if (selectedItemCount<1)
                    {
                        viewholder.iv_remove.setAnimation(getShowAnimation());
                        viewholder.iv_remove.setVisibility(View.VISIBLE);
                        viewholder.tv_acount.setVisibility(View.VISIBLE);
                    }

                    // Flag 1 is the add path here, and the remove handler passes 0; both pass true
                    // as the last argument.
                    mIShopCart.handlerCarNum(1,goodsBean,true);
                    catograyAdapter.notifyDataSetChanged();
                    // Redraws this list after the cart update so getView reapplies the visibility
                    // rules from the new num.
                    notifyDataSetChanged();
                }


            }
        });

        viewholder.iv_remove.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mIShopCart!=null)
                {
                    int selectedItemCount = mIShopCart.getSelectedItemCountById((int) goodsBean.getId());
                    Log.i("fyg", "iv_remove"+String.valueOf(selectedItemCount));

                    // A count below two means this removal empties the item, so the remove button
                    // and count leave with the exit animation; e.g. count 1 hides them, count 3
                    // keeps them shown.
                    if (selectedItemCount<2)
                    {
                        viewholder.iv_remove.setAnimation(getHiddenAnimation());
                        viewholder.iv_remove.setVisibility(View.GONE);
                        viewholder.tv_acount.setVisibility(View.GONE);
                    }

                    // Flag 0 selects the remove path in the cart.
                    mIShopCart.handlerCarNum(0,goodsBean,true);
                    catograyAdapter.notifyDataSetChanged();
                    notifyDataSetChanged();
                }

            }
        });

        return convertView;
    }


    /**
     * Entry effect for the remove button. Over 500 ms it spins two full turns about its centre,
     * slides in from two of its own widths to the right, and fades from transparent to opaque. All
     * three parts share the set's interpolator.
     */
    private Animation getShowAnimation() {
        AnimationSet set = new AnimationSet(true);

        RotateAnimation rotate = new RotateAnimation(0, 720,
                Animation.RESTART, 0.5f, Animation.RESTART, 0.5f);//RotateAnimation(之前的开始角度, 之后的结束角度)
        set.addAnimation(rotate);

        TranslateAnimation translate = new TranslateAnimation(
                Animation.RELATIVE_TO_SELF, 2.0f, Animation.RELATIVE_TO_SELF,
                0.0f, Animation.RELATIVE_TO_SELF, 0.0f,
                Animation.RELATIVE_TO_SELF, 0.0f);
        set.addAnimation(translate);

        AlphaAnimation alpha = new AlphaAnimation(0, 1.0F);
        set.addAnimation(alpha);

        set.setDuration(500);
        return set;
    }


    /**
     * Mirror of getShowAnimation: the same spin and duration, but it slides out to two widths
     * right while fading to transparent.
     */
    private Animation getHiddenAnimation() {
        AnimationSet set = new AnimationSet(true);

        RotateAnimation rotate = new RotateAnimation(0, 720,
                Animation.RESTART, 0.5f, Animation.RESTART, 0.5f);//RotateAnimation(之前的开始角度, 之后的结束角度)
        set.addAnimation(rotate);

        TranslateAnimation translate = new TranslateAnimation(
                Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF,
                2.0f, Animation.RELATIVE_TO_SELF, 0.0f,
                Animation.RELATIVE_TO_SELF, 0.0f);
        set.addAnimation(translate);

        AlphaAnimation alpha = new AlphaAnimation(1, 0.0F);
        set.addAnimation(alpha);

        set.setDuration(500);
        return set;
    }

    /**
     * Caches a row's child views in the row's tag, so findViewById runs only once per inflated
     * row.
     */
    class Viewholder{
        TextView tv_name,tv_price,tv_acount,tv_goods_limit_num;
        ImageView iv_add;
        ImageView iv_remove;
    }

}
