/*
 * Wraps a CountDownTimer that is built once, in the constructor. start disables the button and
 * runs the timer, and each tick rewrites the label. onFinish restores the label and calls whatever
 * listener is set at that moment, so setOnFinishListener may be called before or after start.
 */
package mybank.nicelife.com.myview;

import android.os.CountDownTimer;
import android.widget.Button;

/**
 * Counts down on a button: while it runs the button is disabled and shows the seconds left; at
 * the end it shows its text again, is enabled, and the finish listener is told.
 */
public class CountDownButtonHelper {

    private CountDownTimer countDownTimer;
    private OnFinishListener listener;
    private Button button;

    /**
     * @param button      the button to count down on
     * @param defaultText the text shown when the count is over
     * @param max         seconds to count
     * @param interval    seconds between updates
     */
    public CountDownButtonHelper(final Button button, final String defaultText, int max, int interval) {
        this.button = button;
        // A little extra time, so the last tick is not lost
        countDownTimer = new CountDownTimer(max * 1000L + 50, interval * 1000L) {
            @Override
            public void onTick(long millisUntilFinished) {
                // Integer division drops the fraction, so for example 59980 ms left shows as 59.
                button.setText(defaultText + "(" + (millisUntilFinished / 1000) + "秒)");
            }

            @Override
            public void onFinish() {
                button.setEnabled(true);
                button.setText(defaultText);
                if (listener != null) {
                    listener.finish();
                }
            }
        };
    }

    public void start() {
        button.setEnabled(false);
        countDownTimer.start();
    }

    public void setOnFinishListener(OnFinishListener listener) {
        this.listener = listener;
    }

    public interface OnFinishListener {
        void finish();
    }
}
