/*
 * Lists the products of a placed takeout order as rows of name, quantity and line total. It uses
 * the same row layout and view ids as ComfirGoodsAdapter. Rows are recycled through a view holder
 * kept in the tag, and the list is held by reference.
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
import mybank.nicelife.com.user.data.TakeoutOrderProdBean;
import mybank.nicelife.com.util.DoubleUtil;

public class OrderDetailGoodsAdapter extends BaseAdapter {

    private List<TakeoutOrderProdBean> list;
    private Context context;

    public OrderDetailGoodsAdapter(Context context, List<TakeoutOrderProdBean> list) {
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
        // Only a new row inflates the layout and looks up the three text views. A recycled row
        // reuses the cached holder.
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
        TakeoutOrderProdBean b = list.get(position);
        // For a null entry nothing is set, so the recycled row keeps its previous text.
        if (b != null) {
            viewholder.tv_name.setText(b.getTitle());
            viewholder.tv_num.setText("x "+b.getQuantity()+"");
            // Price is already a double and quantity is cast to double. For example, price 8.5 and
            // quantity 3 give 25.5.
            viewholder.tv_price.setText("￥ "+ DoubleUtil.mul(b.getPrice(), (double) b.getQuantity()));
        }

        return view;
    }

    class Viewholder {
        TextView tv_name, tv_price, tv_num;
    }

}
