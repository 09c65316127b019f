/*
 * Binds each order record to a recycled list row showing shop, time, order number, price and
 * discount. Takeout rows can also show a status label. Delivered takeout orders and every dine-in
 * order offer a comment action. That action opens a bottom dialog that collects text and a star
 * rating and posts them through baseRequest. The adapter is its own HTTP callback, so a non-empty
 * reply shows a toast and asks mRefreshDateInterface to reload the list. Tapping a takeout row
 * opens OrderDetail for that order. The list is held by reference, not copied.
 */
package mybank.nicelife.com.user.ui.adpater;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Request;
import com.bumptech.glide.Glide;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import mybank.nicelife.com.R;
import mybank.nicelife.com.myview.RoundedImageView;
import mybank.nicelife.com.user.data.OrderRecordBean;
import mybank.nicelife.com.user.shopcart.ui.OrderDetail;
import mybank.nicelife.com.util.Contants;
import mybank.nicelife.com.util.DateUtils;
import mybank.nicelife.com.util.DoubleUtil;
import mybank.nicelife.com.util.LoginUtil;
import mybank.nicelife.com.util.StringUtil;
import mybank.nicelife.com.util.StringUtils;
import mybank.nicelife.com.util.Toaster;
import mybank.nicelife.com.volley.BaseRequest;
import mybank.nicelife.com.volley.HttpInterface;
import mybank.nicelife.com.volley.RefreshDateInterface;

public class OrderRecordAdapter extends BaseAdapter implements HttpInterface {

    /**
     * May be null; getCount then reports 0 rows and getItem returns null.
     */
    private List<OrderRecordBean> mList;
    private Context mContext;
    private static final String TAG = "OrderRecordAdapter";
    /**
     * Defaults to true and is overwritten only by the four- and five-argument constructors.
     */
    private boolean isTakeOut = true;

    /**
     * Created in every constructor with this adapter as the callback, so replies to the comment
     * post arrive at onSuccessResponse or onFailResponse.
     */
    protected BaseRequest baseRequest;
    private RefreshDateInterface mRefreshDateInterface;

    /**
     * Defaults to false, which hides the status label; only the five-argument constructor can turn
     * it on.
     */
    private boolean isVisibleStauts = false;


    /**
     * With this constructor isTakeOut stays true and the takeout status label stays hidden.
     */
    public OrderRecordAdapter(Context context,
                              List<OrderRecordBean> list, RefreshDateInterface refreshDateInterface) {
        mContext = context;
        mList = list;
        mRefreshDateInterface = refreshDateInterface;

        baseRequest = new BaseRequest(mContext, this);
    }


    public OrderRecordAdapter(Context context,
                              List<OrderRecordBean> list, RefreshDateInterface refreshDateInterface, boolean isTakeOut) {
        mContext = context;
        mList = list;
        mRefreshDateInterface = refreshDateInterface;

        baseRequest = new BaseRequest(mContext, this);
        this.isTakeOut = isTakeOut;
    }

    public OrderRecordAdapter(Context context,
                              List<OrderRecordBean> list, RefreshDateInterface refreshDateInterface, boolean isTakeOut, boolean isVisibleStauts) {
        mContext = context;
        mList = list;
        mRefreshDateInterface = refreshDateInterface;

        baseRequest = new BaseRequest(mContext, this);
        this.isTakeOut = isTakeOut;
        this.isVisibleStauts = isVisibleStauts;
    }


    @Override
    public int getCount() {
        return mList != null ? mList.size() : 0;
    }

    @Override
    public Object getItem(int position) {
        // A position outside the list makes List.get throw IndexOutOfBoundsException; a null list
        // yields null.
        return mList != null ? mList.get(position) : null;
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id, so ids are not stable when the list changes.
        return position;
    }

    // 数据页面显示的方法容器内填入控件，必须实现
    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        Holder holder;
        // Inflates and looks up child views only for a fresh row; recycled rows reuse the Holder
        // stored in the view tag, so findViewById runs once per row view.
        if (convertView == null) {
            convertView = View.inflate(mContext, R.layout.order_record_item,
                    null);
            holder = new Holder();
            holder.img_shop_img = (RoundedImageView) convertView.findViewById(R.id.img_shop_img);
            holder.tv_order_record_shop_name = (TextView) convertView.findViewById(R.id.tv_order_record_shop_name);
            holder.tv_order_record_shop_time = (TextView) convertView.findViewById(R.id.tv_order_record_shop_time);
            holder.tv_order_record_id = (TextView) convertView.findViewById(R.id.tv_order_record_id);
            holder.tv_order_record_price = (TextView) convertView.findViewById(R.id.tv_order_record_price);
            holder.tv_order_record_comment = (TextView) convertView.findViewById(R.id.tv_order_record_comment);
            holder.tv_order_record_sale = (TextView) convertView.findViewById(R.id.tv_order_record_sale);

            holder.tv_order_record_comment_over = (TextView) convertView.findViewById(R.id.tv_order_record_comment_over);

            holder.rel_shop_order = (RelativeLayout) convertView.findViewById(R.id.rel_shop_order);
            holder.tv_order_record_order_num = (TextView) convertView.findViewById(R.id.tv_order_record_order_num);
            holder.tv_order_stauts = (TextView) convertView.findViewById(R.id.tv_order_stauts);


            convertView.setTag(holder);
        } else {
            holder = (Holder) convertView.getTag();
        }
        final OrderRecordBean model = (OrderRecordBean) getItem(position);
        if (model != null) {

            holder.tv_order_record_shop_name.setText(model.getSuppName());

            // If formatting the creation time throws, the error is only printed and the time view
            // keeps its previous text, which on a recycled row belongs to another order.
            try {
                String times = DateUtils.longToString(model.getCrtime(), "yyyy-MM-dd HH:mm:ss");
                holder.tv_order_record_shop_time.setText("交易时间:" + times);
            } catch (Exception e) {
                e.printStackTrace();
            }

            // A delivery number of 0 or below hides the view entirely instead of showing "编号:0".
            if (model.getOrderNum() > 0) {
                holder.tv_order_record_order_num.setVisibility(View.VISIBLE);
                holder.tv_order_record_order_num.setText("编号:" + model.getOrderNum());
            } else {
                holder.tv_order_record_order_num.setVisibility(View.GONE);
            }


            holder.tv_order_record_id.setText("订单号:" + model.getId());
            holder.tv_order_record_price.setText("¥" + model.getSale());

            // Discount is market minus sale, rounded to 2 places: for example, market 30.0 and
            // sale 25.5 give 4.5. It is negative when sale exceeds market.
            double discount = DoubleUtil.round(DoubleUtil.sub(model.getMarket(), model.getSale()), 2);
            holder.tv_order_record_sale.setText("优惠:" + discount);

            Log.d(TAG, model.getMarket() + "---" + model.getSale() + "---" + discount);
            // Glide loads the shop image asynchronously into the recycled image view.
            Glide.with(mContext).load(model.getSuppImg()).into(holder.img_shop_img);


            // Takeout is decided per order from the model's isTakeout value of 1, not from the
            // adapter's isTakeOut field.
            if (model.getIsTakeout() == 1) {
                //外卖
                if (model.getStatus() == 5) {
                    //送达
                    if (model.isCommented()) {
                        //已经评价
                        holder.tv_order_record_comment.setVisibility(View.GONE);
                        holder.tv_order_record_comment_over.setVisibility(View.VISIBLE);

                    } else {
                        holder.tv_order_record_comment.setVisibility(View.VISIBLE);
                        holder.tv_order_record_comment_over.setVisibility(View.GONE);
                    }
                } else {
                    //没有送的不需要显示评价
                    holder.tv_order_record_comment.setVisibility(View.GONE);
                    holder.tv_order_record_comment_over.setVisibility(View.GONE);
                }


                // The status label appears only when the adapter was built with isVisibleStauts
                // true; codes 0 to 5 follow the delivery steps, while -1 to -4 and 100 are cancel,
                // refund, complaint and refusal states.
                if (isVisibleStauts == true) {
                    holder.tv_order_stauts.setVisibility(View.VISIBLE);
                    switch (model.getStatus()) {
                        case 0:
                            //待接单
                            holder.tv_order_stauts.setText("待接单");
                            break;
                        case 1:
                            //已接单
                            holder.tv_order_stauts.setText("已接单");
                            break;
                        case 2:
                            //配送中
                            holder.tv_order_stauts.setText("配送中");
                            break;
                        case 3:
                            //已到店
                            holder.tv_order_stauts.setText("已到店");
                            break;
                        case 4:
                            //已取餐
                            holder.tv_order_stauts.setText("已取餐");
                            break;
                        case 5:
                            //已送达
                            holder.tv_order_stauts.setText("已送达");
                            break;
                        case -1:
                            //已取消
                            holder.tv_order_stauts.setText("已取消");
                            break;
                        case 100:
                            //已拒单
                            holder.tv_order_stauts.setText("已拒单");
                            break;
                        case -2:
                            //待退款
                            holder.tv_order_stauts.setText("待退款");
                            break;
                        case -3:
                            //已投诉
                            holder.tv_order_stauts.setText("已投诉");
                            break;
                        case -4:
                            //已退款
                            holder.tv_order_stauts.setText("已退款");
                            break;
                    }
                } else {
                    holder.tv_order_stauts.setVisibility(View.GONE);
                }

            } else {
                //堂食
                holder.tv_order_stauts.setVisibility(View.GONE);
                // Dine-in rows always hide the status label and offer a comment whatever the
                // order's status, until the order is marked commented.
                if (model.isCommented()) {
                    holder.tv_order_record_comment.setVisibility(View.GONE);
                    holder.tv_order_record_comment_over.setVisibility(View.VISIBLE);

                } else {
                    holder.tv_order_record_comment.setVisibility(View.VISIBLE);
                    holder.tv_order_record_comment_over.setVisibility(View.GONE);
                }
            }


            // The listener is replaced on every bind, so on a recycled row it always captures the
            // current model's shop and order ids.
            holder.tv_order_record_comment.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    //评价店铺
                    showCommentShopDialog(model.getSuppId(), model.getId(), model.getSuppName());
                }
            });

            // Row taps on dine-in orders are ignored; only takeout orders open the detail screen.
            holder.rel_shop_order.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    //堂食不需要订单详情
                    if (model.getIsTakeout() == 1) {
                        Intent intentOrderDetail = new Intent(mContext, OrderDetail.class);
                        // The order id travels as a long extra under the key "order_id".
                        intentOrderDetail.putExtra("order_id", model.getId());
                        mContext.startActivity(intentOrderDetail);
                    }
                }
            });

        }
        return convertView;
    }

    @Override
    public void onSuccessResponse(Object responseData, String strRequestUrl, Map<String, Object> params) {

        // Any non-empty reply is treated as a successful comment; the reply content is not parsed.
        String reply = responseData.toString();
        if (!StringUtils.isEmpty(reply)) {
            Toaster.show(mContext, "评价成功", Toast.LENGTH_LONG);

            //刷新订单列表
            mRefreshDateInterface.reFreshDate();
        }
    }

    @Override
    public void onFailResponse(Object responseData, String strRequestUrl, Map<String, Object> params) {
        Log.d("111", "222");
    }

    @Override
    public boolean onRequestLogin(Object responseData, String strRequestUrl, Map<String, Object> params) {
        return false;
    }


    /**
     * Caches one row's child views so they are looked up once per inflated view.
     */
    class Holder {
        TextView tv_order_record_shop_name;
        TextView tv_order_record_shop_time;
        TextView tv_order_record_id;
        TextView tv_order_record_price;
        ImageView img_shop_img;
        TextView tv_order_record_comment;
        TextView tv_order_record_sale;
        TextView tv_order_record_comment_over;
        RelativeLayout rel_shop_order;
        TextView tv_order_record_order_num;//配送的订单编号

        TextView tv_order_stauts;
    }

    /**
     * Builds a full-width dialog anchored to the bottom-left corner. mContext must be an Activity,
     * because it is cast to read the screen width.
     */
    private void showCommentShopDialog(final long suppId, final long orderId, String suppName) {


        final LinearLayout layout = (LinearLayout) ((LayoutInflater) mContext
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(
                R.layout.omment_shop, null);

        final Dialog customDialog = new Dialog(mContext, R.style.custom_dialog);

        WindowManager.LayoutParams localLayoutParams = customDialog.getWindow()
                .getAttributes();
        localLayoutParams.gravity = Gravity.BOTTOM | Gravity.LEFT;
        localLayoutParams.x = 0;
        localLayoutParams.y = 0;
        localLayoutParams.width = ViewGroup.LayoutParams.FILL_PARENT;
        int width = ((Activity) mContext).getWindowManager().getDefaultDisplay()
                .getWidth();
        layout.setMinimumWidth(width);
        // Pushes the edited gravity, offset and width into the dialog window.
        customDialog.onWindowAttributesChanged(localLayoutParams);
        customDialog.setCancelable(true);
        customDialog.setCanceledOnTouchOutside(true);
        // The dialog is shown first and its content view is set afterwards.
        customDialog.show();
        customDialog.setContentView(layout);
        Button btn_dialog_cancel = (Button) layout
                .findViewById(R.id.btn_dialog_cancel);

        Button btn_dialog_ok = (Button) layout
                .findViewById(R.id.btn_dialog_ok);

        TextView tv_shop_detail_name = (TextView) layout.findViewById(R.id.tv_shop_detail_name);
        tv_shop_detail_name.setText(suppName);
        final EditText edt_feed_back = (EditText) layout
                .findViewById(R.id.edt_feed_back);

        final RatingBar ratingBar = (RatingBar) layout.findViewById(R.id.ratingBar);


        btn_dialog_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                customDialog.dismiss();
            }
        });

        btn_dialog_ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {

                // Trimming makes input of only spaces count as empty.
                String comentTv = edt_feed_back.getText().toString().trim();

                // Empty input shows a toast and closes the dialog without sending anything.
                if (StringUtil.isNullorEmpty(comentTv)) {

                    Toaster.show(mContext, "请输入评价内容", Toast.LENGTH_SHORT);
                    customDialog.dismiss();
                } else {

                    String url = Contants.URADDCOMMENT;
                    Map<String, String> map = new HashMap<>();
                    map.put("content", comentTv);
                    // The rating is sent as its float text, so four stars become "4.0" and a half
                    // star "4.5".
                    map.put("level", "" + ratingBar.getRating());
                    map.put("orderId", "" + orderId);
                    map.put("suppId", suppId + "");
                    // Requires stored login info, since the user id is read from it for every
                    // post.
                    map.put("uid", LoginUtil.getUserInfo(mContext).getUid());
                    // The POST completes asynchronously, and the dialog closes without waiting for
                    // the reply; the toast and list refresh come later from onSuccessResponse.
                    baseRequest.onRunHttp(Request.Method.POST, url, true, map, null);
                    customDialog.dismiss();
                }
            }
        });
    }
}
