/*
 * Stand-in for the PullToRefresh library's PullToRefreshBase (com.handmark.pulltorefresh.library),
 * which no registry serves. Written from the app's calls only: a frame around one refreshable view
 * that turns a drag down at its start into onPullDownToRefresh and a drag up at its end into
 * onPullUpToRefresh, as the Mode allows, until onRefreshComplete ends the pull.
 */
package com.handmark.pulltorefresh.library;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;

public abstract class PullToRefreshBase<T extends View> extends FrameLayout {

    public enum Mode {
        /**
         * The library's Mode also has PULL_FROM_START and MANUAL_REFRESH_ONLY, which this stub
         * lacks.
         */
        DISABLED, PULL_FROM_END, BOTH
    }

    public interface OnRefreshListener2<V extends View> {
        void onPullDownToRefresh(PullToRefreshBase<V> refreshView);

        void onPullUpToRefresh(PullToRefreshBase<V> refreshView);
    }

    /** How far (in dp) a drag must go before it counts as a pull. */
    private static final int PULL_THRESHOLD_DP = 64;

    private final T refreshableView;
    private final int touchSlop;
    private final float pullThreshold;
    /**
     * Defaults to BOTH here; the library's default mode is PULL_FROM_START.
     */
    private Mode mode = Mode.BOTH;
    private OnRefreshListener2<T> listener;
    private boolean refreshing;
    private boolean dragging;
    private boolean pullingDown;
    private float downY;

    public PullToRefreshBase(Context context, AttributeSet attrs) {
        super(context, attrs);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        pullThreshold = PULL_THRESHOLD_DP * context.getResources().getDisplayMetrics().density;
        refreshableView = createRefreshableView(context, attrs);
        addView(refreshableView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    protected abstract T createRefreshableView(Context context, AttributeSet attrs);

    /** True when the refreshable view shows its first row at its top edge. */
    protected abstract boolean isReadyForPullStart();

    /** True when the refreshable view shows its last row at its bottom edge. */
    protected abstract boolean isReadyForPullEnd();

    public final T getRefreshableView() {
        return refreshableView;
    }

    public void setMode(Mode mode) {
        this.mode = mode;
    }

    /** The stand-in draws no indicator, so there is nothing to show or hide. */
    public void setShowIndicator(boolean showIndicator) {
    }

    public void setOnRefreshListener(OnRefreshListener2<T> listener) {
        this.listener = listener;
    }

    /**
     * Only clears the flag; the library also hides its loading header or footer and resets the
     * pull.
     */
    public void onRefreshComplete() {
        refreshing = false;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        if (mode == Mode.DISABLED || refreshing) {
            return false;
        }
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downY = event.getY();
                dragging = false;
                break;
            case MotionEvent.ACTION_MOVE:
                float dy = event.getY() - downY;
                if (dy > touchSlop && mode == Mode.BOTH && isReadyForPullStart()) {
                    dragging = true;
                    pullingDown = true;
                } else if (dy < -touchSlop && isReadyForPullEnd()) {
                    dragging = true;
                    pullingDown = false;
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                dragging = false;
                break;
        }
        return dragging;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!dragging) {
            return false;
        }
        float dy = event.getY() - downY;
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_MOVE:
                // The list follows the finger at half speed, only in the direction of the pull.
                refreshableView.setTranslationY(pullingDown ? Math.max(0, dy) / 2 : Math.min(0, dy) / 2);
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                dragging = false;
                refreshableView.setTranslationY(0);
                boolean pulledFarEnough = pullingDown ? dy >= pullThreshold : -dy >= pullThreshold;
                if (event.getActionMasked() == MotionEvent.ACTION_UP && pulledFarEnough && listener != null) {
                    refreshing = true;
                    if (pullingDown) {
                        listener.onPullDownToRefresh(this);
                    } else {
                        listener.onPullUpToRefresh(this);
                    }
                }
                return true;
        }
        return true;
    }
}
