// Stand-in for the design support library's Snackbar: a dark bar with a message and one action
// button, added at the bottom of the window's content frame until the action is clicked.
package android.support.design.widget;

import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

public class Snackbar {

    public static final int LENGTH_INDEFINITE = -2;

    private final View anchor;
    private final LinearLayout bar;

    private Snackbar(View view, int resId) {
        anchor = view;
        bar = new LinearLayout(view.getContext());
        bar.setOrientation(LinearLayout.HORIZONTAL);
        bar.setBackgroundColor(0xFF323232);
        TextView message = new TextView(view.getContext());
        message.setText(resId);
        message.setTextColor(Color.WHITE);
        bar.addView(message, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1f));
    }

    // The duration is ignored: the bar stays until its action is clicked.
    public static Snackbar make(View view, int resId, int duration) {
        return new Snackbar(view, resId);
    }

    /**
     * A null listener fails on click here; the library then hides the action button.
     */
    public Snackbar setAction(int resId, final View.OnClickListener listener) {
        Button action = new Button(bar.getContext());
        action.setText(resId);
        action.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onClick(v);
                ViewGroup parent = (ViewGroup) bar.getParent();
                if (parent != null) {
                    parent.removeView(bar);
                }
            }
        });
        bar.addView(action);
        return this;
    }

    public void show() {
        FrameLayout content = (FrameLayout) anchor.getRootView().findViewById(android.R.id.content);
        content.addView(bar, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.BOTTOM));
    }
}
