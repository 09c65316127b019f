/*
 * Records where a press starts and, on release, calls the listener if the finger ended more than
 * the touch slop to the left while the last page is showing. Paging itself is always left to
 * ViewPager.
 */
package mybank.nicelife.com.myview;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewConfiguration;

/**
 * A ViewPager that tells its listener when the user swipes on past the last page.
 */
public class YViewPager extends ViewPager {

    private onViewLeftSlipListener mLeftSlipListener;
    private float downX;
    /**
     * The device's scaled minimum distance, in pixels, that a finger must move before the movement
     * counts.
     */
    private int touchSlop;

    public YViewPager(Context context) {
        super(context);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    public YViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    public void setOnLeftSlipListener(onViewLeftSlipListener listener) {
        this.mLeftSlipListener = listener;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            // The press point is recorded here as well, because a press that lands on a child may
            // reach only this method and not onTouchEvent.
            downX = ev.getX();
        }
        return super.onInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                downX = ev.getX();
                break;
            case MotionEvent.ACTION_UP:
                // The finger moved right to left on the last page
                if (getAdapter() != null && getCurrentItem() == getAdapter().getCount() - 1
                        && downX - ev.getX() > touchSlop && mLeftSlipListener != null) {
                    // For example, with a slop of 24 px, a press at 500 and a release at 400 move
                    // 100 px, which is more than 24, so the listener fires. With an empty adapter
                    // the last index is -1, so it never fires.
                    mLeftSlipListener.onLeftSlip();
                }
                break;
        }
        return super.onTouchEvent(ev);
    }

    public interface onViewLeftSlipListener {
        void onLeftSlip();
    }
}
