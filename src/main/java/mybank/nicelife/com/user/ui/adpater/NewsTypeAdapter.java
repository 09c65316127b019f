/*
 * Inflates news_type_item cells and reuses recycled ones through a Holder kept in the view's tag,
 * then writes each ColumnBean's category name. A null list gives zero cells.
 */
package mybank.nicelife.com.user.ui.adpater;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.List;

import mybank.nicelife.com.R;
import mybank.nicelife.com.user.data.ColumnBean;

/**
 * Renders the news columns of the category grid, one name per cell.
 */
public class NewsTypeAdapter extends BaseAdapter {
    private Context mContext;
    private List<ColumnBean> mList;

    public NewsTypeAdapter(Context mContext, List<ColumnBean> mList) {
        this.mContext = mContext;
        this.mList = mList;
    }

    @Override
    public int getCount() {
        return mList != null ? mList.size() : 0;
    }

    @Override
    public Object getItem(int position) {
        // Returns null for a null list, and the null check in getView covers that case too.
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
            // The Holder kept in the tag lets a recycled cell skip findViewById.
            convertView = View.inflate(mContext, R.layout.news_type_item, null);
            item = new Holder();
            item.tv_news_type_name = (TextView) convertView.findViewById(R.id.tv_news_type_name);
            convertView.setTag(item);
        } else {
            item = (Holder) convertView.getTag();
        }
        ColumnBean model = (ColumnBean) getItem(position);
        // A null element skips setText, so the cell keeps whatever text it already had.
        if (model != null) {
            item.tv_news_type_name.setText(model.getCatName());
        }
        return convertView;
    }

    class Holder {
        TextView tv_news_type_name;
    }
}
