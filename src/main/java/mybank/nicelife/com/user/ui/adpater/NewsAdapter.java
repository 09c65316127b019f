/*
 * Lists posts. Each row shows the poster's name as its title, the post text, an optional picture,
 * the poster's avatar and the creation time. Rows are recycled through a Holder tag, and every
 * visible field is bound again for each position. Glide loads both images asynchronously into the
 * cached views, so a recycled row's ImageViews are given the new item's request each time.
 */
package mybank.nicelife.com.user.ui.adpater;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;

import java.util.List;

import mybank.nicelife.com.R;
import mybank.nicelife.com.myview.RoundedImageView;
import mybank.nicelife.com.user.data.NewsBean;
import mybank.nicelife.com.util.DateUtils;
import mybank.nicelife.com.util.StringUtil;

public class NewsAdapter extends BaseAdapter {
    private Context mContext;
    private List<NewsBean> mList;

    private static final String TAG = "NewsAdapter";

    public NewsAdapter(Context mContext, List<NewsBean> mList) {
        this.mContext = mContext;
        this.mList = mList;
    }

    @Override
    public int getCount() {
        return mList != null ? mList.size() : 0;
    }

    @Override
    public Object getItem(int position) {
        // A null list gives null here; getCount returns zero in that case, so this is not reached
        // for a row.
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
            // Inflated with no parent; the list gives the row its layout parameters when it adds
            // it.
            convertView = View.inflate(mContext, R.layout.news_item, null);
            item = new Holder();
            item.tv_news_item_title = (TextView) convertView.findViewById(R.id.tv_news_item_title);
            item.tv_news_item_content = (TextView) convertView.findViewById(R.id.tv_news_item_content);
            item.imv_news_item = (ImageView) convertView.findViewById(R.id.imv_news_item);
            item.tv_news_item_time = (TextView) convertView.findViewById(R.id.tv_news_item_time);
            item.img_user = (RoundedImageView) convertView.findViewById(R.id.img_user);
            convertView.setTag(item);
        } else {
            item = (Holder) convertView.getTag();
        }
        NewsBean model = (NewsBean) getItem(position);
        if (model != null) {
            item.tv_news_item_title.setText(model.getUserName());
            item.tv_news_item_content.setText(model.getContent());
            // With no image URL the picture is set to GONE, so it takes no space; a recycled row
            // that gets an item with a URL is made VISIBLE again.
            if (!StringUtil.isNullorEmpty(model.getImg())) {
                item.imv_news_item.setVisibility(View.VISIBLE);
                Glide.with(mContext).load(model.getImg()).into(item.imv_news_item);
            } else {
                item.imv_news_item.setVisibility(View.GONE);
            }
            // The poster's avatar; SOURCE caches the original downloaded data. ico_user3 shows
            // while loading and when the load fails.
            Glide.with(mContext).load(model.getUserImgUrl())
                    .diskCacheStrategy(DiskCacheStrategy.SOURCE)
                    .placeholder(R.drawable.ico_user3)
                    .error(R.drawable.ico_user3)
                    .into(item.img_user);
            // Any exception from formatting is printed and swallowed; the time field is then left
            // unchanged.
            try {
                // The pattern puts a hyphen between hour and minute, so hour 14 and minute 5 print
                // as "14-05".
                String times = DateUtils.longToString(model.getCrttm(), "yyyy-MM-dd HH-mm");
                item.tv_news_item_time.setText(times);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return convertView;
    }

    class Holder {
        TextView tv_news_item_title;
        TextView tv_news_item_content;
        RoundedImageView img_user;
        ImageView imv_news_item;
        TextView tv_news_item_time;
    }
}
