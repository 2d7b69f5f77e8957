/*
 * A vertical LinearLayout that centres its children, with a ProgressBar on top and a text line
 * under it.
 */
package cn.uc.gamesdk.lib.ui.view;

import android.content.Context;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import cn.uc.gamesdk.utils.text.StringUtil;

/**
 * A spinner with an optional message under it, centred in its space.
 */
public class LoadingIndicatorView extends LinearLayout {

    public LoadingIndicatorView(Context context, String message) {
        super(context);
        setOrientation(VERTICAL);
        setGravity(Gravity.CENTER);
        addView(new ProgressBar(context));
        // A null or empty message adds no TextView, so only the spinner is shown.
        if (StringUtil.isNotEmpty(message)) {
            TextView text = new TextView(context);
            text.setText(message);
            addView(text);
        }
    }
}
