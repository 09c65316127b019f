/*
 * Lists recharge orders. Each row shows the current user's name and avatar with the order's time,
 * id, requested amount and credited amount. The name and avatar are read from LoginUtil on every
 * bind, not from the order bean, so rows show the logged-in user's details rather than a value
 * stored with each order. Rows reuse their views through a Holder tag.
 */
package mybank.nicelife.com.user.ui.adpater;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.bumptech.glide.Glide;

import java.util.List;

import mybank.nicelife.com.R;
import mybank.nicelife.com.myview.RoundedImageView;
import mybank.nicelife.com.user.data.OrderRechargeBean;
import mybank.nicelife.com.util.DateUtils;
import mybank.nicelife.com.util.LoginUtil;

/**
 * 充值记录数据源
 */
public class OrderRechargeAdapter extends BaseAdapter {
    private Context mContext;
    private List<OrderRechargeBean> mList;

    private static final String TAG = "OrderRechargeAdapter";

    public OrderRechargeAdapter(Context mContext, List<OrderRechargeBean> mList) {
        this.mContext = mContext;
        this.mList = mList;
    }

    @Override
    public int getCount() {
        // A null list counts as no rows, so getView is not asked for an item.
        return mList != null ? mList.size() : 0;
    }

    @Override
    public Object getItem(int position) {
        return mList != null ? mList.get(position) : null;
    }

    @Override
    public long getItemId(int position) {
        // The id is the position, so it follows the slot and not the order when the list changes.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        Holder item;
        if (convertView == null) {
            // Inflated with no parent; the list applies layout parameters when it attaches the
            // row.
            convertView = View.inflate(mContext, R.layout.order_recharge_item, null);
            item = new Holder();
            item.img_user = (RoundedImageView) convertView.findViewById(R.id.img_user);
            item.tv_order_record_shop_name = (TextView) convertView.findViewById(R.id.tv_order_record_shop_name);
            item.tv_order_record_shop_time = (TextView) convertView.findViewById(R.id.tv_order_record_shop_time);
            item.tv_order_record_id = (TextView) convertView.findViewById(R.id.tv_order_record_id);
            item.tv_order_record_price = (TextView) convertView.findViewById(R.id.tv_order_record_price);
            item.tv_order_record_comment = (TextView) convertView.findViewById(R.id.tv_order_record_comment);
            // The Holder tag lets a recycled row return its six views without searching the layout
            // again.
            convertView.setTag(item);
        } else {
            item = (Holder) convertView.getTag();
        }
        OrderRechargeBean model = (OrderRechargeBean) getItem(position);
        if (model != null) {
            // The user name comes from the stored login info, not from the order.
            item.tv_order_record_shop_name.setText(LoginUtil.getUserInfo(mContext).getUsername());
            try {
                // Full time with seconds and colons; if formatting throws, the error is printed
                // and the time line keeps its earlier text.
                String times = DateUtils.longToString(model.getCrttm(), "yyyy-MM-dd HH:mm:ss");
                item.tv_order_record_shop_time.setText("充值时间:" + times);
            } catch (Exception e) {
                e.printStackTrace();
            }
            // Amounts are joined into the labels as they are, with no number formatting; the
            // credited amount comes from getDiscountAmount and the requested one from getAmount.
            item.tv_order_record_comment.setText("到账金额:¥" + model.getDiscountAmount());
            item.tv_order_record_id.setText("订单号:" + model.getId());
            item.tv_order_record_price.setText("申请金额:¥" + model.getAmount());
            // The avatar is the logged-in user's image URL, the same for every row.
            Glide.with(mContext).load(LoginUtil.getUserInfo(mContext).getImgUrl()).into(item.img_user);
        }
        return convertView;
    }

    /**
     * Caches the avatar and the five text fields of one inflated row.
     */
    class Holder {
        RoundedImageView img_user;
        TextView tv_order_record_shop_name;
        TextView tv_order_record_shop_time;
        TextView tv_order_record_comment;
        TextView tv_order_record_price;
        TextView tv_order_record_id;
    }
}
