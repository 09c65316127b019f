/*
 * Lists phone top-up records, either call credit or mobile data, showing the card value, a status
 * label, the application time, the order id, the amount and the phone number. Status codes 0, 1
 * and 9 map to in-progress, succeeded and failed. Any other code hides the label.
 */
package mybank.nicelife.com.user.ui.adpater;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.List;

import mybank.nicelife.com.R;
import mybank.nicelife.com.user.data.HisCallFlowBean;
import mybank.nicelife.com.util.DateUtils;

public class PhoneRecordAdapter extends BaseAdapter {

    private List<HisCallFlowBean> mList;
    private Context mContext;
    private static final String TAG = "OrderRetrunAdapter";

    public PhoneRecordAdapter(Context context,
                              List<HisCallFlowBean> list) {
        mContext = context;
        // Keeps the caller's list by reference; a null list gives an empty adapter.
        mList = list;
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
        // Row views are inflated and looked up only once, then recovered from the tag on reuse.
        if (convertView == null) {
            convertView = View.inflate(mContext, R.layout.phone_record_item,
                    null);
            holder = new Holder();
            holder.tv_his_call_flow_name = (TextView) convertView.findViewById(R.id.tv_his_call_flow_name);
            holder.tv_his_call_flow_number = (TextView) convertView.findViewById(R.id.tv_his_call_flow_number);
            holder.tv_his_call_flow_id = (TextView) convertView.findViewById(R.id.tv_his_call_flow_id);
            holder.tv_his_call_flow_price = (TextView) convertView.findViewById(R.id.tv_his_call_flow_price);
            holder.tv_his_call_flow_time = (TextView) convertView.findViewById(R.id.tv_his_call_flow_time);
            holder.tv_his_call_flow_status = (TextView) convertView.findViewById(R.id.tv_his_call_flow_status);
            convertView.setTag(holder);
        } else {
            holder = (Holder) convertView.getTag();
        }
        final HisCallFlowBean model = (HisCallFlowBean) getItem(position);


        if (model != null) {


            //0 充值中, 1 充值成功, 9 充值失败
            if (model.getSpordertatus() == 0) {
                holder.tv_his_call_flow_status.setVisibility(View.VISIBLE);
                holder.tv_his_call_flow_status.setText("充值中");
            } else if (model.getSpordertatus() == 1) {
                holder.tv_his_call_flow_status.setVisibility(View.VISIBLE);
                holder.tv_his_call_flow_status.setText("充值成功");
            } else if (model.getSpordertatus() == 9) {
                holder.tv_his_call_flow_status.setVisibility(View.VISIBLE);
                holder.tv_his_call_flow_status.setText("充值失败");
            } else {
                // Unknown status codes hide the label rather than leave a recycled row's old text.
                holder.tv_his_call_flow_status.setVisibility(View.GONE);
            }


            // Type 1 is call credit; every other type is labelled as data.
            if (model.getType() == 1) {
                //话费
                holder.tv_his_call_flow_name.setText("话费:" + model.getCardnum());
            } else {
                //流量
                holder.tv_his_call_flow_name.setText("流量:" + model.getCardnum());
            }

            // A time-formatting error is only printed, so the time view keeps its previous text.
            try {
                String times = DateUtils.longToString(model.getCrttm(), "yyyy-MM-dd HH:mm:ss");
                holder.tv_his_call_flow_time.setText("申请时间:" + times);
            } catch (Exception e) {
                e.printStackTrace();
            }

            holder.tv_his_call_flow_id.setText("订单号:" + model.getId());
            holder.tv_his_call_flow_number.setText("订单号:" + model.getId());
            holder.tv_his_call_flow_price.setText("金额:" + "¥" + model.getAmount());
            // This replaces the text set on the number view just above, so the view ends up
            // showing the phone number.
            holder.tv_his_call_flow_number.setText("电话号码:" + model.getPhoneno());
        }
        return convertView;
    }


    /**
     * Caches the six text views of one row so each is looked up once per inflated view.
     */
    class Holder {
        TextView tv_his_call_flow_name;
        TextView tv_his_call_flow_number;
        TextView tv_his_call_flow_id;
        TextView tv_his_call_flow_time;
        TextView tv_his_call_flow_price;
        TextView tv_his_call_flow_status;
    }
}
