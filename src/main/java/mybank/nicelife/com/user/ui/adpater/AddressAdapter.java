/*
 * Shows a list of address entries, one row per bean, with the contact person, the address text and
 * the phone number in three text fields. The list given to the constructor is held by reference.
 * getCount treats a null list as empty. getView recycles rows through a Holder kept as the view's
 * tag, so the three view lookups run only when a row is first inflated.
 */
package mybank.nicelife.com.user.ui.adpater;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.List;

import mybank.nicelife.com.R;
import mybank.nicelife.com.user.data.AddressBean;
import mybank.nicelife.com.util.StringUtil;

public class AddressAdapter extends BaseAdapter {
    private Context mContext;
    private List<AddressBean> mList;

    private static final String TAG = "AddressAdapter";

    public AddressAdapter(Context mContext, List<AddressBean> mList) {
        this.mContext = mContext;
        this.mList = mList;
    }

    @Override
    public int getCount() {
        // A null list counts as zero rows, so the list shows nothing instead of failing on size().
        return mList != null ? mList.size() : 0;
    }

    @Override
    public Object getItem(int position) {
        return mList != null ? mList.get(position) : null;
    }

    @Override
    public long getItemId(int position) {
        // The position is used as the id, so an id follows the slot, not the address, when the
        // list order changes.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        Holder item;
        if (convertView == null) {
            // This inflates with no parent; the list supplies the row's layout parameters when it
            // adds the row.
            convertView = View.inflate(mContext, R.layout.address_item, null);
            item = new Holder();
            item.tv_address_item_content = (TextView) convertView.findViewById(R.id.tv_address_item_content);
            item.tv_address_item_name = (TextView) convertView.findViewById(R.id.tv_address_item_name);
            item.tv_address_item_phone = (TextView) convertView.findViewById(R.id.tv_address_item_phone);
            // Storing the Holder as the tag lets a recycled convertView return its three TextViews
            // from getTag() without searching the layout again.
            convertView.setTag(item);
        } else {
            item = (Holder) convertView.getTag();
        }
        AddressBean model = (AddressBean) getItem(position);
        // A reused row is cleared first, so an empty field does not show the last address's text.
        item.tv_address_item_name.setText("");
        item.tv_address_item_content.setText("");
        item.tv_address_item_phone.setText("");
        if (model != null) {
            // Each field is set only for a non-null, non-empty value; otherwise it stays at the
            // blank written just above.
            if (!StringUtil.isNullorEmpty(model.getLinkMan())) {
                item.tv_address_item_name.setText(model.getLinkMan());
            }
            if (!StringUtil.isNullorEmpty(model.getAddress())) {
                item.tv_address_item_content.setText(model.getAddress());
            }
            if (!StringUtil.isNullorEmpty(model.getLinkPhone())) {
                item.tv_address_item_phone.setText(model.getLinkPhone());
            }
        }
        return convertView;
    }

    /**
     * Caches the row's three TextViews and is looked up once for each inflated row.
     */
    class Holder {
        TextView tv_address_item_name, tv_address_item_phone;
        TextView tv_address_item_content;
    }
}
