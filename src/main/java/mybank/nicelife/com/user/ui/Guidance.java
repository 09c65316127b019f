/*
 * Full-screen guide pager that moves on to Main when the user tries to swipe past its last page. A
 * flag tracked across scroll-state changes tells a real swipe on the last page apart from the
 * settle that ends a normal page change: dragging clears it, settling sets it. Reaching idle on
 * the last page with the flag still clear starts Main and finishes this activity. The back key is
 * swallowed, so this swipe is the only way out of the guide.
 */
package mybank.nicelife.com.user.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.WindowManager;

import mybank.nicelife.com.R;
import mybank.nicelife.com.myview.YViewPager;
import mybank.nicelife.com.user.ui.adpater.GuidanceAdapter;
import mybank.nicelife.com.util.SharedPreferencesUtils;

public class Guidance extends Activity {
    Context mContext;
    private String mData;
    private int mType;
    private Intent mIntentJump;
    /**
     * Stays false only from the start of a drag until idle when no settle came between; a drag
     * that cannot move the pager, as on the last page, goes straight from dragging to idle and
     * leaves it false.
     */
    boolean misScrolled;

    SharedPreferencesUtils sharedPreferencesUtils;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.guidance_layout);
        this.getWindow().setFlags(
                WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        mContext = Guidance.this;
        init();

        final GuidanceAdapter adapter = new GuidanceAdapter(this);

        final YViewPager pager = (YViewPager) findViewById(R.id.viewpager_guidance);
        pager.setAdapter(adapter);
        pager.addOnPageChangeListener(new ViewPager.OnPageChangeListener()
        {
            @Override
            public void onPageSelected(int arg0)
            {

            }

            @Override
            public void onPageScrolled(int arg0, float arg1, int arg2)
            {

            }

            @Override
            public void onPageScrollStateChanged(int state)
            {
                switch (state)
                {
                    // Settling means the drag did move toward another page, so the idle that
                    // follows is an ordinary page change and not an exit swipe.
                    case ViewPager.SCROLL_STATE_SETTLING:
                        misScrolled = true;
                        break;
                    case ViewPager.SCROLL_STATE_DRAGGING:
                        misScrolled = false;

                        break;
                    case ViewPager.SCROLL_STATE_IDLE:
                        // 在最后一页继续滑动时进入主页
                        if (pager.getCurrentItem() == pager.getAdapter()
                                .getCount() - 1 && !misScrolled)
                        {
                            // Example: with N pages, the last has index N-1; a left swipe there
                            // has nowhere to settle, so idle arrives with the flag false and Main
                            // opens.
                            startActivity(new Intent(Guidance.this,
                                    Main.class));
                            finish();
                        }

                        // Reset to true so a later idle that follows no fresh drag cannot trigger
                        // the jump.
                        misScrolled = true;
                        break;
                }
            }
        });
        adapter.setonButtonClickListener(new GuidanceAdapter.onButtonClickListener()
        {

            @Override
            public void onClick()
            {
            }
        });
        pager.setOnLeftSlipListener(new YViewPager.onViewLeftSlipListener()
        {// 引导页左滑

            @Override
            public void onLeftSlip()
            {
            }
        });
    }

    private void init() {
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Returning true consumes the back key, so it neither finishes the guide nor reaches the
        // default handling.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }
}
