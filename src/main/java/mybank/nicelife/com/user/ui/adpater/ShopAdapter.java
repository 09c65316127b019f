/*
 * Binds a list of ShopBean records to rows of a list view, inflating shop_item only when no
 * recycled row is offered and caching its child views in a Holder kept as the row's tag. Before
 * each redraw, notifyDataSetChanged rewrites every bean's onBusiness flag from the current clock.
 * getView then reads that flag together with the isSendVisible and isVisibleTakeOut switches to
 * choose which badges, price lines and buttons a row shows. Tapping a row's buy button opens the
 * Pay screen with that row's bean as a serializable extra. The list is held by reference, so
 * callers change it and then call notifyDataSetChanged.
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

import com.bumptech.glide.Glide;

import java.util.List;

import mybank.nicelife.com.R;
import mybank.nicelife.com.user.data.ShopBean;
import mybank.nicelife.com.user.ui.Pay;
import mybank.nicelife.com.util.DateUtils;
import mybank.nicelife.com.util.L;

public class ShopAdapter extends BaseAdapter {

    /**
     * Log tag for the shop-name debug line written in getView.
     */
    private static final String TAG = "ShopAdapter";

    private List<ShopBean> mList;
    private Context mContext;
    /**
     * Set by the four-argument constructor or by setmIs_distance; getView reads it when setting
     * the distance view's visibility.
     */
    public boolean mIs_distance = false;

    /**
     * When true, rows show the minimum order and delivery fee in place of the buy button, and a
     * closed shop shows its closed label; when false, that label stays hidden.
     */
    private boolean isSendVisible = false;

    /**
     * Fixed at construction: when true, takeout shops show the takeout tag; when false, they show
     * their selected-item count instead, if it is above zero.
     */
    private boolean isVisibleTakeOut = false;

    /**
     * This constructor leaves mIs_distance false.
     */
    public ShopAdapter(Context ct, List<ShopBean> list, boolean isVisibleTakeOut) {
        mContext = ct;
        mList = list;
        this.isVisibleTakeOut = isVisibleTakeOut ;
    }

    public ShopAdapter(Context ct, List<ShopBean> list, boolean is_distance, boolean isVisibleTakeOut) {
        mContext = ct;
        mList = list;
        mIs_distance = is_distance;
        this.isVisibleTakeOut = isVisibleTakeOut ;
    }

    public boolean ismIs_distance() {
        return mIs_distance;
    }

    public void setmIs_distance(boolean mIs_distance) {
        this.mIs_distance = mIs_distance;
    }

    public boolean isSendVisible() {
        return isSendVisible;
    }

    public void setSendVisible(boolean sendVisible) {
        isSendVisible = sendVisible;
    }

    /**
     * Recomputes each shop's onBusiness flag in place before redrawing, so the beans in the shared
     * list are changed. Times are compared as HHmm numbers: 09:30 becomes 930 and 22:15 becomes
     * 2215, so at 22:30 that shop is past its end and marked closed. An end earlier than the start
     * means the hours run past midnight: 22:00 to 02:00 is open at 23:00 and at 01:00.
     */
    @Override
    public void notifyDataSetChanged() {
        // Shops outside their office hours are marked closed; non-takeout shops always count as open
        if (!mList.isEmpty()) {
            for (int i = 0; i < mList.size(); i++) {
                ShopBean shopBean = mList.get(i);
                try {
                    // Each time is formatted as HHmm and parsed as a long; if formatting or
                    // parsing throws, the exception is printed and the shop keeps the onBusiness
                    // value it already had.
                    long endtime = Long.parseLong(DateUtils.longToString(shopBean.getOfficeEndTime(), "HHmm"));
                    long start = Long.parseLong(DateUtils.longToString(shopBean.getOfficeStartTime(), "HHmm"));
                    long now = Long.parseLong(DateUtils.longToString(System.currentTimeMillis(), "HHmm"));
                    // Equal times count as open. With hours 900 to 2200, now 2200 stays open and
                    // now 2201 is closed. Only closing is written here: a shop within its hours
                    // keeps whatever onBusiness value it already had.
                    if (start <= endtime ? (now < start || now > endtime) : (now < start && now > endtime)) {
                        shopBean.setOnBusiness(0);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // Runs after the try block, so a non-takeout shop ends up open even when its times
                // failed to parse or fell outside its hours.
                if (shopBean.getIsTakeout() == 0) {
                    shopBean.setOnBusiness(1);
                }
            }
        }
        // The base call tells the attached list to redraw, so every row rebinds from the updated
        // flags.
        super.notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        // A null list yields zero rows instead of throwing.
        return mList != null ? mList.size() : 0;
    }

    @Override
    public Object getItem(int position) {
        return mList != null ? mList.get(position) : null;
    }

    @Override
    public long getItemId(int position) {
        // The id is the row position, not an id taken from the shop.
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        Holder holder;

        // A non-null convertView is a recycled row whose views were already looked up, so only its
        // Holder is fetched from the tag.
        if (convertView == null) {
            convertView = View.inflate(mContext, R.layout.shop_item, null);
            holder = new Holder();

            holder.tv_shop_name = (TextView) convertView.findViewById(R.id.tv_shop_name);
            holder.tv_take_out = (TextView) convertView.findViewById(R.id.tv_take_out);
            holder.tv_shop_ad = (TextView) convertView.findViewById(R.id.tv_shop_ad);
            holder.tv_sale_number = (TextView) convertView.findViewById(R.id.tv_sale_number);
            holder.tv_buy_now = (TextView) convertView.findViewById(R.id.tv_buy_now);
            holder.img_shop_img = (ImageView) convertView.findViewById(R.id.img_shop_img);
            holder.tv_distance = (TextView) convertView.findViewById(R.id.tv_distance);
            holder.tv_shop_time = (TextView) convertView.findViewById(R.id.tv_shop_time);
            holder.tv_shop_item_count = (TextView) convertView.findViewById(R.id.tv_shop_item_count);
            holder.lil_send_price = (LinearLayout) convertView.findViewById(R.id.lil_send_price);
            holder.tv_shop_item_send_price = (TextView) convertView.findViewById(R.id.tv_shop_item_send_price);
            holder.tv_shop_item_min_price = (TextView) convertView.findViewById(R.id.tv_shop_item_min_price);
            holder.tv_on_business = (TextView) convertView.findViewById(R.id.tv_on_business);

            convertView.setTag(holder);
        } else {
            holder = (Holder) convertView.getTag();
        }

        if (mIs_distance) {
            holder.tv_distance.setVisibility(View.VISIBLE);
        } else {
            holder.tv_distance.setVisibility(View.VISIBLE);
        }

        final ShopBean model = (ShopBean) getItem(position);
        model.getCityId();

        // The listener is replaced on every bind, so a recycled row's button opens the bean for
        // its current position; model is final so the listener can capture it.
        holder.tv_buy_now.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(mContext, Pay.class);
                Bundle bundle = new Bundle();
                bundle.putSerializable("shop_detail_bean", model);
                intent.putExtras(bundle);
                mContext.startActivity(intent);
            }
        });

        if (model != null) {
            holder.tv_shop_name.setText(model.getUsername());
            L.d(TAG, "-------" + model.getUsername());
            holder.tv_shop_ad.setText(model.getAd());
            holder.tv_distance.setText(model.getDistance());
            // The sales line is the order count after a fixed label.
            holder.tv_sale_number.setText("销量：" + model.getOrderCount());

            // Reset to hidden first so a recycled row cannot keep the count of the shop it showed
            // before; only the case below shows it again.
            holder.tv_shop_item_count.setVisibility(View.GONE);

            if (model.getIsTakeout() == 1 && isVisibleTakeOut) {
                holder.tv_take_out.setVisibility(View.VISIBLE);
            } else {
                holder.tv_take_out.setVisibility(View.GONE);
            }

            // For example, a takeout shop with isVisibleTakeOut false and a selectCount of 3 shows
            // a badge reading 3.
            if (model.getIsTakeout() == 1 && !isVisibleTakeOut && model.getSelectCount() > 0) {
                holder.tv_shop_item_count.setVisibility(View.VISIBLE);
                holder.tv_shop_item_count.setText(model.getSelectCount() + "");
            }
            // The closed label appears only when onBusiness is not 1 and isSendVisible is true.
            if (model.getOnBusiness() == 1) {
                holder.tv_on_business.setVisibility(View.GONE);
            } else {
                if (isSendVisible) {
                    holder.tv_on_business.setVisibility(View.VISIBLE);
                } else {
                    holder.tv_on_business.setVisibility(View.GONE);
                }
            }
            if (isSendVisible) {
                holder.tv_buy_now.setVisibility(View.GONE);
                holder.lil_send_price.setVisibility(View.VISIBLE);
                holder.tv_shop_item_min_price.setText("¥ " + model.getMinDeliverAmount() + "元起送");
                holder.tv_shop_item_send_price.setText("配送费 ¥" + model.getDeliverFee());
            } else {
                // Shops flagged onlyTakeout get no buy button in normal mode.
                if (model.getOnlyTakeout() == 1) {
                    holder.tv_buy_now.setVisibility(View.GONE);
                } else {
                    holder.tv_buy_now.setVisibility(View.VISIBLE);
                }
                // INVISIBLE keeps the price row's space in the layout, so rows in both modes keep
                // the same height; GONE would collapse it.
                holder.lil_send_price.setVisibility(View.INVISIBLE);
            }
            if (isSendVisible) {
                holder.tv_shop_time.setVisibility(View.GONE);
            } else {
                holder.tv_shop_time.setVisibility(View.GONE);
            }

            // Glide loads the image URL in the background and sets it on the row's image view.
            Glide.with(mContext).load(model.getImgUrl()).into(holder.img_shop_img);
        }
        return convertView;
    }

    /**
     * Holds the row's child views, looked up once per inflated row, so rebinding skips
     * findViewById.
     */
    class Holder {
        TextView tv_take_out;
        TextView tv_shop_name;
        TextView tv_shop_ad;
        TextView tv_sale_number;
        TextView tv_buy_now;
        TextView tv_distance;
        ImageView img_shop_img;
        TextView tv_shop_time;
        TextView tv_shop_item_count;
        LinearLayout lil_send_price;
        TextView tv_shop_item_send_price;
        TextView tv_shop_item_min_price;
        TextView tv_on_business;
    }
}
