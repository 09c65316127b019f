/*
 * Shows each GoodsBean's caption in the platform's single-line list layout and reuses a recycled
 * row when one is passed in. The adapter keeps the list it was given, so changes to that list
 * appear only after the adapter is told to refresh.
 */
package mybank.nicelife.com.user.shopcart.ui.adpater;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.List;

import mybank.nicelife.com.user.data.GoodsBean;

/**
 * A plain list of goods, one caption per row.
 */
public class ProductAdapter extends BaseAdapter {

    private List<GoodsBean> list;
    private Context context;

    public ProductAdapter(Context context, List<GoodsBean> list) {
        this.context = context;
        this.list = list;
    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public Object getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View view, ViewGroup parent) {
        if (view == null) {
            view = LayoutInflater.from(context).inflate(android.R.layout.simple_list_item_1, null);
        }
        ((TextView) view).setText(list.get(position).getCaption());
        return view;
    }
}
