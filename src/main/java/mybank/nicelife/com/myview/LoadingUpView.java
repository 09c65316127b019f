/*
 * Builds a rounded panel with a spinner and a line of text, entirely in code, and wraps it in a
 * Dialog once, in the constructor. showPopup changes the text and shows the dialog if it is
 * hidden. dismiss hides the dialog only if it is shown, so both methods can be called again and
 * again.
 */
package mybank.nicelife.com.myview;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.GradientDrawable;
import android.view.Gravity;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

/**
 * A small waiting box with a spinner and a line of text, shown over the screen while a request
 * runs. With cancelable true the back key closes it.
 */
public class LoadingUpView {

    private static final String DEFAULT_TEXT = "加载中...";

    private Dialog dialog;
    private TextView textView;

    public LoadingUpView(Context context) {
        this(context, false);
    }

    public LoadingUpView(Context context, boolean cancelable) {
        // Sizes scale with screen density: at density 2 the padding is 32 px and the corner radius
        // 16 px.
        float density = context.getResources().getDisplayMetrics().density;
        int padding = (int) (16 * density);

        LinearLayout layout = new LinearLayout(context);
        layout.setOrientation(LinearLayout.VERTICAL);
        layout.setGravity(Gravity.CENTER);
        layout.setPadding(padding, padding, padding, padding);
        GradientDrawable background = new GradientDrawable();
        // This ARGB colour has alpha 0xCC, giving a mostly opaque black behind the spinner.
        background.setColor(0xCC000000);
        background.setCornerRadius(8 * density);
        layout.setBackgroundDrawable(background);

        layout.addView(new ProgressBar(context));
        textView = new TextView(context);
        textView.setTextColor(Color.WHITE);
        textView.setPadding(0, padding / 2, 0, 0);
        textView.setText(DEFAULT_TEXT);
        layout.addView(textView);

        // The context must be able to host a window, such as an Activity, or showing the dialog
        // fails.
        dialog = new Dialog(context);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(layout);
        // A clear window background leaves only the rounded panel visible.
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialog.setCancelable(cancelable);
        // Touches outside the panel never close it, even when cancelable is true.
        dialog.setCanceledOnTouchOutside(false);
    }

    public void showPopup() {
        showPopup(DEFAULT_TEXT);
    }

    public void showPopup(String text) {
        textView.setText(text);
        if (!dialog.isShowing()) {
            dialog.show();
        }
    }

    public void dismiss() {
        if (dialog.isShowing()) {
            dialog.dismiss();
        }
    }
}
