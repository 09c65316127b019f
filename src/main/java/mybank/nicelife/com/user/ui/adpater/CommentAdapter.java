/*
 * Inflates comment_item rows and reuses recycled ones through a Holder kept in the view's tag.
 * Each row shows the name, a five-star rating string, the content and the formatted time from a
 * CommentBean. A null list counts as zero rows, and getItem then returns null.
 */
package mybank.nicelife.com.user.ui.adpater;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.List;

import mybank.nicelife.com.R;
import mybank.nicelife.com.user.data.CommentBean;
import mybank.nicelife.com.util.DateUtils;

/**
 * 商家评论：评论人、星级、内容和时间。
 */
public class CommentAdapter extends BaseAdapter {
    private Context mContext;
    private List<CommentBean> mList;

    public CommentAdapter(Context mContext, List<CommentBean> mList) {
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
            // With a null parent, the params of the layout's root are not applied, so the list
            // decides the row's size.
            convertView = View.inflate(mContext, R.layout.comment_item, null);
            item = new Holder();
            item.tv_comment_name = (TextView) convertView.findViewById(R.id.tv_comment_name);
            item.tv_comment_level = (TextView) convertView.findViewById(R.id.tv_comment_level);
            item.tv_comment_content = (TextView) convertView.findViewById(R.id.tv_comment_content);
            item.tv_comment_time = (TextView) convertView.findViewById(R.id.tv_comment_time);
            convertView.setTag(item);
        } else {
            item = (Holder) convertView.getTag();
        }
        CommentBean model = (CommentBean) getItem(position);
        item.tv_comment_name.setText(model.getVipName());
        // 星级：level 颗实心星，共5颗
        String stars = "";
        // For example, level 3 gives ★★★☆☆; level 0 or below gives five hollow stars, and any
        // level of 5 or more gives five filled ones.
        for (int i = 0; i < 5; i++) {
            stars = stars + (i < model.getLevel() ? "★" : "☆");
        }
        item.tv_comment_level.setText(stars);
        item.tv_comment_content.setText(model.getContent());
        try {
            item.tv_comment_time.setText(DateUtils.longToString(model.getCrttm(), "yyyy-MM-dd HH:mm"));
        } catch (Exception e) {
            // Clearing the time on failure matters, because a recycled row would otherwise keep
            // another comment's time.
            item.tv_comment_time.setText("");
        }
        return convertView;
    }

    class Holder {
        TextView tv_comment_name, tv_comment_level, tv_comment_content, tv_comment_time;
    }
}
