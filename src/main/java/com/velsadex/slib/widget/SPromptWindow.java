/*
 * Wraps a title-less Dialog built from slib_prompt_window. open fills the icon and texts, resets
 * mResult and shows the dialog. A button press records its number in mResult, then dismisses. The
 * dismiss listener reports mResult however the dialog closed. setupButtons relies on the content
 * view set in the constructor.
 */
package com.velsadex.slib.widget;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Typeface;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.velsadex.slib.R;

/**
 * A question with two buttons. When it closes the listener hears the button's position (first 1,
 * second 2), or 0 when it closed otherwise.
 */
public class SPromptWindow {
    private static final String TAG = "SPromptWindow";
    private static final boolean DEBUG = false;

    public interface OnWindowClosed {
        void onClosed(int result);
    }

    private final Dialog mDialog;
    private OnWindowClosed mListener;
    /**
     * Set by a button before it dismisses, reset in open, and read in the dismiss listener.
     */
    private int mResult;

    public SPromptWindow(Activity activity) {
        mDialog = new Dialog(activity);
        mDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        mDialog.setContentView(R.layout.slib_prompt_window);
        // Fires on every dismissal: a button, close(), Back or a touch outside. Only the buttons
        // change mResult first.
        mDialog.setOnDismissListener(d -> {
            if (mListener != null) {
                mListener.onClosed(mResult);
            }
        });
    }

    /**
     * look 1 stresses the button, 0 leaves it plain.
     */
    public void setupButtons(String text1, int look1, String text2, int look2) {
        setupButton(R.id.slib_pw_tv_btn1, text1, look1, 1);
        setupButton(R.id.slib_pw_tv_btn2, text2, look2, 2);
    }

    private void setupButton(int id, String text, int look, int result) {
        TextView tv = mDialog.findViewById(id);
        tv.setText(text);
        // Any look other than 1 gives the plain colour and weight.
        tv.setTextColor(ContextCompat.getColor(mDialog.getContext(), look == 1 ? R.color.colorPrimary : R.color.colorSubText));
        tv.setTypeface(null, look == 1 ? Typeface.BOLD : Typeface.NORMAL);
        tv.setOnClickListener(v -> {
            // Set before dismiss so that the dismiss listener reports this button.
            mResult = result;
            mDialog.dismiss();
        });
    }

    public void setOnWindowClosed(OnWindowClosed listener) {
        mListener = listener;
    }

    public void open(int iconRes, String info, String more) {
        ImageView iv = mDialog.findViewById(R.id.slib_pw_iv_icon);
        iv.setImageResource(iconRes);
        // An icon of 0 hides the image view.
        iv.setVisibility(iconRes == 0 ? View.GONE : View.VISIBLE);
        ((TextView) mDialog.findViewById(R.id.slib_pw_tv_info)).setText(info);
        TextView tv = mDialog.findViewById(R.id.slib_pw_tv_more);
        tv.setText(more);
        // A null or empty more hides its line.
        tv.setVisibility(more == null || more.isEmpty() ? View.GONE : View.VISIBLE);
        // Reset so that a button pressed during an earlier showing is not reported again.
        mResult = 0;
        mDialog.show();
    }

    public void close() {
        mDialog.dismiss();
    }

    public boolean isShowing() {
        return mDialog.isShowing();
    }
}
