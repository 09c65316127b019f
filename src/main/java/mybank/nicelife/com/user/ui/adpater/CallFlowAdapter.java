/*
 * Lists call-flow options as tiles, each showing a type name from getP and a price line. isSelect
 * is one flag for the whole adapter. When it is true, every row is drawn with the main-colour
 * background and text; when it is false, every row uses the gray style. setSelect only stores the
 * flag, so rows change style the next time getView binds them. The LayoutInflater is made once in
 * the constructor and reused for each new row, and a Holder tag lets recycled rows skip the view
 * lookups.
 */
package mybank.nicelife.com.user.ui.adpater;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.List;

import mybank.nicelife.com.R;
import mybank.nicelife.com.user.data.CallFlowBean;
import mybank.nicelife.com.util.StringUtil;

public class CallFlowAdapter extends BaseAdapter {
    private Context mContext;
    private List<CallFlowBean> mList;
    /**
     * Public as well as behind setSelect/isSelect; it applies to all rows at once, not to a single
     * position.
     */
    public boolean isSelect = false;
    private LayoutInflater mInflater;

    public CallFlowAdapter(Context mContext, List<CallFlowBean> mList) {
        this.mList = mList;
        this.mContext = mContext;
        // Obtained once here so getView does not look up an inflater for every new row.
        mInflater = LayoutInflater.from(mContext);
    }

    public boolean isSelect() {
        return isSelect;
    }

    public void setSelect(boolean select) {
        // No redraw happens here; rows take the new style only when getView runs for them again.
        isSelect = select;
    }

    @Override
    public int getCount() {
        return mList != null ? mList.size() : 0;
    }

    @Override
    public CallFlowBean getItem(int position) {
        // The return type is narrowed to CallFlowBean, so getView can use the item without a cast.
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
            // Inflated with no parent; the list supplies layout parameters when it attaches the
            // row.
            convertView = mInflater.inflate(R.layout.call_flow_item, null);
            item = new Holder();
            item.tvTypeName = (TextView) convertView.findViewById(R.id.tv_call_flow_name);
            item.tv_call_flow_text = (TextView) convertView.findViewById(R.id.tv_call_flow_text);
            item.lil_call_flow_item = (LinearLayout) convertView.findViewById(R.id.lil_call_flow_item);
            convertView.setTag(item);
        } else {
            item = (Holder) convertView.getTag();
        }
        CallFlowBean model = getItem(position);
        if (model != null) {
            // With a non-empty type, the text is "name:inprice元", for example name "A" and inprice
            // 9.8 give "A:9.8元", and an empty name clears the text. With no type, the id is shown
            // as "售价:id元", and an empty id clears the text.
            if (!StringUtil.isNullorEmpty(model.getType())) {
                if (!StringUtil.isNullorEmpty(model.getName())) {
                    item.tv_call_flow_text.setText(model.getName() + ":" + model.getInprice() + "元");
                } else {
                    item.tv_call_flow_text.setText("");
                }
            } else {
                if (!StringUtil.isNullorEmpty(model.getId())) {
                    item.tv_call_flow_text.setText("售价:" + model.getId() + "元");
                } else {
                    item.tv_call_flow_text.setText("");
                }
            }
            // Set with no empty check; TextView shows a null value as blank text.
            item.tvTypeName.setText(model.getP());
            // Each branch sets the background and both text colours, so a recycled row does not
            // keep the style it had before.
            if (isSelect) {
                item.lil_call_flow_item.setBackgroundResource(R.drawable.bg_fill_white_1px_main);
                item.tvTypeName.setTextColor(mContext.getResources().getColor(R.color.bg_main));
                item.tv_call_flow_text.setTextColor(mContext.getResources().getColor(R.color.bg_main));
            } else {
                item.lil_call_flow_item.setBackgroundResource(R.drawable.bg_fill_white_1px_gray);
                item.tvTypeName.setTextColor(mContext.getResources().getColor(R.color.color_shop_ad));
                item.tv_call_flow_text.setTextColor(mContext.getResources().getColor(R.color.color_shop_ad));
            }
        }
        return convertView;
    }

    class Holder {
        TextView tvTypeName;
        TextView tv_call_flow_text;
        LinearLayout lil_call_flow_item;
    }
}
