/*
 * Inflates one row per ShopTypeBean and reuses recycled rows through a Viewholder kept in the
 * view's tag. Each row shows the category name and shows the count badge only when the count is
 * above zero. The row at the stored selection index gets a white background and the main text
 * colour, while every other row gets the page background. setSelection only stores the index, so
 * the caller must refresh the list before the highlight moves.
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
import mybank.nicelife.com.user.data.ShopTypeBean;

/**
 * Category list of the take-out menu: each row shows a category name and how many units of it are
 * in the cart. The row at setSelection(int) is highlighted.
 */
public class CatograyAdapter extends BaseAdapter {

    private List<ShopTypeBean> list;
    private Context context;
    /**
     * Starts at 0, so the first category is highlighted before any selection is made; an index
     * past the end or below zero highlights no row.
     */
    private int selection = 0;

    public CatograyAdapter(Context context, List<ShopTypeBean> list) {
        this.context = context;
        this.list = list;
    }

    public void setSelection(int position) {
        this.selection = position;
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
        if (view == null) {
            view = LayoutInflater.from(context).inflate(R.layout.shopcart_catogray_item, null);
            viewholder = new Viewholder();
            viewholder.tv_catogray_name = (TextView) view.findViewById(R.id.tv_catogray_name);
            viewholder.tv_catogray_count = (TextView) view.findViewById(R.id.tv_catogray_count);
            view.setTag(viewholder);
        } else {
            viewholder = (Viewholder) view.getTag();
        }
        ShopTypeBean shopTypeBean = list.get(position);
        viewholder.tv_catogray_name.setText(shopTypeBean.getCatName());
        // For example, a count of 3 shows "3", while 0 or a negative count hides the badge with
        // GONE so that it takes no space.
        if (shopTypeBean.getCount() > 0) {
            viewholder.tv_catogray_count.setText(shopTypeBean.getCount() + "");
            viewholder.tv_catogray_count.setVisibility(View.VISIBLE);
        } else {
            viewholder.tv_catogray_count.setVisibility(View.GONE);
        }
        // Both branches set the background and the text colour, because a recycled row may still
        // carry the highlight of another position.
        if (position == selection) {
            view.setBackgroundColor(context.getResources().getColor(R.color.white));
            viewholder.tv_catogray_name.setTextColor(context.getResources().getColor(R.color.bg_main));
        } else {
            view.setBackgroundColor(context.getResources().getColor(R.color.bg_page));
            viewholder.tv_catogray_name.setTextColor(context.getResources().getColor(R.color.text_color_3));
        }
        return view;
    }

    class Viewholder {
        TextView tv_catogray_name, tv_catogray_count;
    }
}
