/*
 * Shows withdrawal request records, each with the logged-in user's name and avatar, the
 * application time, the record id and the amount. Pay status 0 makes the action view a "cancel
 * withdrawal" button. Status 2 shows cancelled, and any other status shows processed, with no
 * click action. Cancellation is delegated to the caller through OnCannelOrderReturnListener with
 * the record id. The adapter itself changes neither the model nor the list.
 */
package mybank.nicelife.com.user.ui.adpater;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;

import java.util.List;

import mybank.nicelife.com.R;
import mybank.nicelife.com.myview.RoundedImageView;
import mybank.nicelife.com.user.data.OrderReturnBean;
import mybank.nicelife.com.util.DateUtils;
import mybank.nicelife.com.util.LoginUtil;
import mybank.nicelife.com.util.Toaster;

public class OrderRetrunAdapter extends BaseAdapter {

    private List<OrderReturnBean> mList;
    private Context mContext;
    private static final String TAG = "OrderRetrunAdapter";

    /**
     * May be null, in which case tapping cancel only shows the waiting toast.
     */
    private OnCannelOrderReturnListener mOnCannelOrderReturnListener;


    public OrderRetrunAdapter(Context context,
                              List<OrderReturnBean> list, OnCannelOrderReturnListener onCannelOrderReturnListener) {
        mContext = context;
        mList = list;
        this.mOnCannelOrderReturnListener = onCannelOrderReturnListener;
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

    // 数据页面显示的方法容器内填入控件，必须实现
    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        Holder holder;
        // Inflates and looks up child views only for a fresh row; recycled rows reuse the Holder
        // kept in the view tag.
        if (convertView == null) {
            convertView = View.inflate(mContext, R.layout.order_return_item,
                    null);
            holder = new Holder();
            holder.img_user = (RoundedImageView) convertView.findViewById(R.id.img_user);
            holder.tv_order_record_shop_name = (TextView) convertView.findViewById(R.id.tv_order_record_shop_name);
            holder.tv_order_record_shop_time = (TextView) convertView.findViewById(R.id.tv_order_record_shop_time);
            holder.tv_order_record_id = (TextView) convertView.findViewById(R.id.tv_order_record_id);
            holder.tv_order_record_price = (TextView) convertView.findViewById(R.id.tv_order_record_price);
            holder.tv_order_record_comment = (TextView) convertView.findViewById(R.id.tv_order_record_comment);
            convertView.setTag(holder);
        } else {
            holder = (Holder) convertView.getTag();
        }
        final OrderReturnBean model = (OrderReturnBean) getItem(position);


        if (model != null) {

            // The name comes from the logged-in user, not from the record, so every row shows the
            // same name.
            holder.tv_order_record_shop_name.setText(LoginUtil.getUserInfo(mContext).getUsername());

            // A failure to format the time is only printed, leaving the previous text in a
            // recycled row.
            try {
                String times = DateUtils.longToString(model.getCrttm(), "yyyy-MM-dd HH:mm:ss");
                holder.tv_order_record_shop_time.setText("申请时间:" + times);
            } catch (Exception e) {
                e.printStackTrace();
            }

            // Status 0 is the only state that can still be cancelled, so it alone gets the
            // highlighted style and a click action.
            if (model.getPayStatus() == 0) {
                holder.tv_order_record_comment.setText("撤销提现");
                holder.tv_order_record_comment.setBackgroundResource(R.drawable.bg_fill_white_1px_main);
                holder.tv_order_record_comment.setTextColor(mContext.getResources().getColor(R.color.bg_main));
                holder.tv_order_record_comment.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {


                        // Re-checks the captured model's status at click time before showing the
                        // toast and calling the listener.
                        if (model.getPayStatus() == 0) {
                            Toaster.show(mContext, "正在撤销提现,请等待.....", Toast.LENGTH_SHORT);

                            //撤销提现
                            if (mOnCannelOrderReturnListener != null) {
                                // Passes the record id; the caller must perform the cancellation
                                // and refresh the list.
                                mOnCannelOrderReturnListener.onCannel(model.getId());
                            }

                        }
                    }
                });
            } else if (model.getPayStatus() == 2) {
                holder.tv_order_record_comment.setText("已取消");
                holder.tv_order_record_comment.setBackgroundResource(R.drawable.bg_fill_public_order_left_btn_normal);
                holder.tv_order_record_comment.setTextColor(mContext.getResources().getColor(R.color.text_color_3));
                // 复用的行不能保留上一条记录的撤销监听
                holder.tv_order_record_comment.setOnClickListener(null);
            } else {
                holder.tv_order_record_comment.setText("已处理");
                holder.tv_order_record_comment.setBackgroundResource(R.drawable.bg_fill_public_order_left_btn_normal);
                holder.tv_order_record_comment.setTextColor(mContext.getResources().getColor(R.color.text_color_3));
                // Clears the listener so a recycled row does not keep a cancel action from an
                // earlier pending record.
                holder.tv_order_record_comment.setOnClickListener(null);
            }

            holder.tv_order_record_id.setText("订单号:" + model.getId());
            holder.tv_order_record_price.setText("金额:" + "¥" + model.getAmount());
            // The avatar is the logged-in user's image, loaded asynchronously by Glide.
            Glide.with(mContext).load(LoginUtil.getUserInfo(mContext).getImgUrl()).into(holder.img_user);


        }
        return convertView;
    }


    class Holder {
        TextView tv_order_record_shop_name;
        TextView tv_order_record_shop_time;
        TextView tv_order_record_id;
        TextView tv_order_record_price;
        TextView tv_order_record_comment;
        RoundedImageView img_user;
    }


    /**
     * Implemented by the screen that owns the list, to cancel the withdrawal with the given id.
     */
    public interface OnCannelOrderReturnListener {
        void onCannel(long orderId);
    }
}
