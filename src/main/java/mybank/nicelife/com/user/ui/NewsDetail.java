/*
 * Binds the NewsBean from the intent to the title, column, author, time, content and picture
 * views. onCreate sets up the views and listeners before reading the bean, and a missing bean
 * finishes the activity and returns at once. The time is formatted with DateUtils; any exception
 * there is only printed, and the time view stays as laid out. The picture view is shown and loaded
 * only when the bean has a non-empty image.
 */
package mybank.nicelife.com.user.ui;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;

import mybank.nicelife.com.R;
import mybank.nicelife.com.user.data.NewsBean;
import mybank.nicelife.com.util.DateUtils;
import mybank.nicelife.com.util.StringUtil;

/**
 * Shows one news post passed as the Serializable extra "news_bean": title, column, author, time,
 * content and its picture.
 */
public class NewsDetail extends Activity implements View.OnClickListener {
    private ImageButton btn_back;
    private TextView tv_news_detail_title, tv_news_detail_column, tv_news_detail_user,
            tv_news_detail_time, tv_news_detail_content;
    private ImageView imv_news_detail_img;

    /**
     * Set once in onCreate; it stays null only on the path that finishes at once.
     */
    NewsBean newsBean = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.news_detail);
        findByAllID();
        setLisnters();
        newsBean = (NewsBean) getIntent().getSerializableExtra("news_bean");
        if (newsBean == null) {
            finish();
            // Without this return, the lines below would dereference null, because finish does not
            // stop onCreate.
            return;
        }
        tv_news_detail_title.setText(newsBean.getTitle());
        tv_news_detail_column.setText(newsBean.getCatName());
        tv_news_detail_user.setText(newsBean.getUserName());
        try {
            // The pattern gives year-month-day, then hours and minutes on a 24-hour clock.
            tv_news_detail_time.setText(DateUtils.longToString(newsBean.getCrttm(), "yyyy-MM-dd HH:mm"));
        } catch (Exception e) {
            e.printStackTrace();
        }
        tv_news_detail_content.setText(newsBean.getContent());
        if (!StringUtil.isNullorEmpty(newsBean.getImg())) {
            imv_news_detail_img.setVisibility(View.VISIBLE);
            Glide.with(this).load(newsBean.getImg()).into(imv_news_detail_img);
        } else {
            // GONE rather than INVISIBLE, so a post without a picture leaves no empty gap.
            imv_news_detail_img.setVisibility(View.GONE);
        }
    }

    private void findByAllID() {
        btn_back = (ImageButton) findViewById(R.id.btn_back);
        tv_news_detail_title = (TextView) findViewById(R.id.tv_news_detail_title);
        tv_news_detail_column = (TextView) findViewById(R.id.tv_news_detail_column);
        tv_news_detail_user = (TextView) findViewById(R.id.tv_news_detail_user);
        tv_news_detail_time = (TextView) findViewById(R.id.tv_news_detail_time);
        tv_news_detail_content = (TextView) findViewById(R.id.tv_news_detail_content);
        imv_news_detail_img = (ImageView) findViewById(R.id.imv_news_detail_img);
    }

    private void setLisnters() {
        btn_back.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_back:
                finish();
                break;
            default:
                break;
        }
    }
}
