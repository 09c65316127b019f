/*
 * A pager adapter for three guide pages, each built from guidance_item with the image and the text
 * at the same index of two parallel arrays. Only the last page gets a click handler, which calls
 * the listener from setonButtonClickListener if one is set, so tapping an earlier page does
 * nothing. Pages are added to the container on instantiate and removed on destroy.
 */
package mybank.nicelife.com.user.ui.adpater;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import mybank.nicelife.com.R;

/**
 * 引导页：每页一张图和一行文字，点击最后一页回调按钮监听。
 */
public class GuidanceAdapter extends PagerAdapter {
    private Context mContext;
    private onButtonClickListener mListener;

    /**
     * The page count follows images.length, so texts must hold at least as many entries or
     * instantiateItem throws.
     */
    private int[] images = {R.drawable.guide_page1, R.drawable.guide_page2, R.drawable.guide_page3};
    private String[] texts = {"附近商家，一搜即得", "扫码买单，方便快捷", "充值外送，生活无忧"};

    public GuidanceAdapter(Context context) {
        mContext = context;
    }

    public void setonButtonClickListener(onButtonClickListener listener) {
        mListener = listener;
    }

    @Override
    public int getCount() {
        return images.length;
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    @Override
    public Object instantiateItem(ViewGroup container, final int position) {
        View view = View.inflate(mContext, R.layout.guidance_item, null);
        ((ImageView) view.findViewById(R.id.img_guidance)).setImageResource(images[position]);
        ((TextView) view.findViewById(R.id.tv_guidance)).setText(texts[position]);
        // With three images, this matches only index 2.
        if (position == images.length - 1) {
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The listener is checked at click time, so it may be set after the pages
                    // exist.
                    if (mListener != null) {
                        mListener.onClick();
                    }
                }
            });
        }
        container.addView(view);
        return view;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }

    public interface onButtonClickListener {
        void onClick();
    }
}
