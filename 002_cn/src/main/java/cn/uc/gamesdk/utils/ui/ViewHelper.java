/*
 * Small stateless helpers that set a view's layout params and background.
 */
package cn.uc.gamesdk.utils.ui;

import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewGroup;

public class ViewHelper {

    public static void addMatchParentView(ViewGroup parent, View child) {
        // The child fills the parent's width and height.
        parent.addView(child, new ViewGroup.MarginLayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
    }

    /** The view's layout params, set to wrap-content margin params first if it has none. */
    public static ViewGroup.LayoutParams ensureLayoutParams(View view) {
        // Only a view with no params gets the defaults, so params set earlier, including margins,
        // are kept.
        if (view.getLayoutParams() == null) {
            view.setLayoutParams(new ViewGroup.MarginLayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT));
        }
        return view.getLayoutParams();
    }

    public static void setBackground(View view, Drawable drawable) {
        view.setBackground(drawable);
    }

    /** color as "#RRGGBB" or "#AARRGGBB". */
    public static void setBackgroundColor(View view, String color) {
        // Color.parseColor throws IllegalArgumentException for a string it cannot parse, and the
        // background is then left unchanged.
        view.setBackgroundColor(Color.parseColor(color));
    }
}
