/*
 * Lists the goods in a cart, one row each with name, quantity and line total. Recycled row views
 * are reused through a view holder kept in the view's tag. The list is held by reference, so after
 * the caller changes it the adapter needs notifyDataSetChanged.
 */
package mybank.nicelife.com.user.shopcart.ui.adpater;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.List;

import mybank.nicelife.com.R;
import mybank.nicelife.com.user.data.GoodsBean;
import mybank.nicelife.com.util.DoubleUtil;

public class ComfirGoodsAdapter extends BaseAdapter {

    private List<GoodsBean> list;
    private Context context;

    public ComfirGoodsAdapter(Context context, List<GoodsBean> list) {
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
        Viewholder viewholder;
        // The holder caches the three text views, so later binds of a recycled row skip
        // findViewById.
        if (view == null) {
            view = LayoutInflater.from(context).inflate(R.layout.include_comfir_goods_item, null);
            viewholder = new Viewholder();
            viewholder.tv_name = (TextView) view.findViewById(R.id.tv_comfir_goods_item_name);
            viewholder.tv_price = (TextView) view.findViewById(R.id.tv_comfir_goods_item_price);
            viewholder.tv_num = (TextView) view.findViewById(R.id.tv_comfir_goods_item_num);
            view.setTag(viewholder);
        } else {
            viewholder = (Viewholder) view.getTag();
        }
        GoodsBean b = list.get(position);
        // For a null entry nothing is set, so the row keeps the text of whichever item it last
        // showed.
        if (b != null) {
            viewholder.tv_name.setText(b.getCaption());
            viewholder.tv_num.setText("x "+b.getNum()+"");
            // Price and count are boxed as Double for DoubleUtil.mul. For example, a price of 12.5
            // and a count of 2 give a line total of 25.
            viewholder.tv_price.setText("￥ "+DoubleUtil.mul(Double.valueOf(b.getPrice()),Double.valueOf(b.getNum())));
        }

        return view;
    }

    class Viewholder {
        TextView tv_name, tv_price, tv_num;
    }

}
