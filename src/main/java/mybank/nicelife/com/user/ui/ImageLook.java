/*
 * Reads a list of image addresses and a title from its intent, then pages through the images with
 * a ViewPager whose adapter creates a fresh ImageView for each page and loads it with Glide. If
 * the list is missing, the empty default stays, so the pager shows no pages rather than failing.
 * Pages that leave the pager's window are removed from the container in destroyItem. The back
 * button finishes the activity.
 */
package mybank.nicelife.com.user.ui;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;

import java.util.ArrayList;

import mybank.nicelife.com.R;

/**
 * 相册：标题为 image_look_title，左右滑动查看 image_look_list 中的图片。
 */
public class ImageLook extends Activity implements View.OnClickListener {
    private ImageButton btn_back;
    private TextView tv_title;
    private ViewPager vp_image_look;
    /**
     * This default is not null, so getCount can return 0 when the intent carries no list.
     */
    private ArrayList<String> imageList = new ArrayList<String>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.image_look);
        // The extra must be an ArrayList, or this cast throws; each element is later handed to
        // Glide as a load source.
        ArrayList<String> list = (ArrayList<String>) getIntent().getSerializableExtra("image_look_list");
        if (list != null) {
            imageList = list;
        }
        initViews();
        initEvents();
    }

    private void initViews() {
        btn_back = (ImageButton) findViewById(R.id.btn_back);
        tv_title = (TextView) findViewById(R.id.tv_title);
        tv_title.setText(getIntent().getStringExtra("image_look_title"));
        vp_image_look = (ViewPager) findViewById(R.id.vp_image_look);
        vp_image_look.setAdapter(new PagerAdapter() {
            @Override
            public int getCount() {
                return imageList.size();
            }

            @Override
            public boolean isViewFromObject(View view, Object object) {
                // Each page object is the ImageView itself, so an identity comparison is enough.
                return view == object;
            }

            @Override
            public Object instantiateItem(ViewGroup container, int position) {
                ImageView imageView = new ImageView(ImageLook.this);
                // The app logo shows while the image loads and stays in place if the load fails.
                Glide.with(ImageLook.this).load(imageList.get(position)).placeholder(R.drawable.app_logo).error(R.drawable.app_logo).into(imageView);
                container.addView(imageView);
                return imageView;
            }

            @Override
            public void destroyItem(ViewGroup container, int position, Object object) {
                container.removeView((View) object);
            }
        });
    }

    private void initEvents() {
        btn_back.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_back:
                finish();
                break;
        }
    }
}
