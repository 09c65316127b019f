/*
 * Lists payment methods, each row showing an icon chosen from the method's string id, the method
 * name and a check mark. Selection state lives in each model's isCheck field. The adapter only
 * reads that field, so the caller toggles it and refreshes the list to move the check mark.
 */
package mybank.nicelife.com.user.ui.adpater;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.List;

import mybank.nicelife.com.R;
import mybank.nicelife.com.user.data.PayMethodModel;

public class PayMothedAdapter extends BaseAdapter {

    private Context mContext;
    private List<PayMethodModel> mDataList;

    /**
     * Created once from the context and reused for every row inflation.
     */
    private LayoutInflater mInflater;


    public PayMothedAdapter(Context mContext,
                            List<PayMethodModel> list) {
        this.mContext = mContext;
        this.mDataList = list;
        mInflater = LayoutInflater.from(mContext);
    }

    @Override
    public int getCount() {
        return mDataList != null ? mDataList.size() : 0;
    }

    /**
     * Returns the model type directly, so getView needs no cast; a null list yields null.
     */
    @Override
    public PayMethodModel getItem(int position) {
        return mDataList != null ? mDataList.get(position) : null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    // 数据页面显示的方法容器内填入控件，必须实现
    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        Holder holder;
        if (convertView == null) {
            // Inflated with no parent, so the row's root layout parameters from the XML are not
            // applied.
            convertView = mInflater.inflate(R.layout.pay_mothed_item,
                    null);
            holder = new Holder();
            holder.ivChoose = (ImageView) convertView.findViewById(R.id.iv_confirm_order_payment_choose);
            holder.ivIcon = (ImageView) convertView.findViewById(R.id.iv_confirm_order_payment_icon);
            holder.tvPamentName = (TextView) convertView.findViewById(R.id.tv_confirm_order_payment_name);
            convertView.setTag(holder);
        } else {
            holder = (Holder) convertView.getTag();
        }
        final PayMethodModel model = getItem(position);


        if (model != null) {
            //微信 0  支付宝 1  银联支付 2  余额 3
            if ("1".equals(model.getId())) {
                holder.ivIcon.setImageResource(R.drawable.icon_alipay);
            } else if ("0".equals(model.getId())) {
                holder.ivIcon.setImageResource(R.drawable.icon_wxpay);
            } else if ("2".equals(model.getId())) {
                holder.ivIcon.setImageResource(R.drawable.ico_bcpay);
            } else if ("3".equals(model.getId())) {
                holder.ivIcon.setImageResource(R.drawable.ico_balance_pay);
            }

            holder.tvPamentName.setText(model.getPay_name());


            // Reads the public isCheck field on every bind, so recycled rows always reflect the
            // current model.
            if (model.isCheck) {
                holder.ivChoose.setImageResource(R.drawable.check_checked);
            } else {
                holder.ivChoose.setImageResource(R.drawable.check_normal);
            }


        }
        return convertView;
    }

    class Holder {
        ImageView ivIcon;
        TextView tvPamentName;
        ImageView ivChoose;
    }

}
