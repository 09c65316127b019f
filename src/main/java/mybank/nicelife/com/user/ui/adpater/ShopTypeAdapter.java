/*
 * A grid adapter that inflates shop_type_item cells and reuses recycled ones through a Holder kept
 * in the view's tag. Each cell shows a ShopTypeBean's name and its image, loaded by Glide. A null
 * list gives zero cells.
 */
package mybank.nicelife.com.user.ui.adpater;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;

import java.util.List;

import mybank.nicelife.com.R;
import mybank.nicelife.com.user.data.ShopTypeBean;

/**
 * 商家分类网格：图标和分类名。
 */
public class ShopTypeAdapter extends BaseAdapter {
    private Context mContext;
    private List<ShopTypeBean> mList;

    public ShopTypeAdapter(Context mContext, List<ShopTypeBean> mList) {
        this.mContext = mContext;
        this.mList = mList;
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

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        Holder item;
        if (convertView == null) {
            convertView = View.inflate(mContext, R.layout.shop_type_item, null);
            item = new Holder();
            item.img_shop_type = (ImageView) convertView.findViewById(R.id.img_shop_type);
            item.tv_shop_type_name = (TextView) convertView.findViewById(R.id.tv_shop_type_name);
            // The tag carries the Holder, so a recycled cell skips the view lookups.
            convertView.setTag(item);
        } else {
            item = (Holder) convertView.getTag();
        }
        ShopTypeBean model = (ShopTypeBean) getItem(position);
        item.tv_shop_type_name.setText(model.getCatName());
        // Each bind starts a Glide load into the same ImageView, and the new load replaces any
        // earlier one on a recycled cell; the app logo shows while loading and on failure.
        Glide.with(mContext).load(model.getImg()).placeholder(R.drawable.app_logo).error(R.drawable.app_logo).into(item.img_shop_type);
        return convertView;
    }

    class Holder {
        ImageView img_shop_type;
        TextView tv_shop_type_name;
    }
}
