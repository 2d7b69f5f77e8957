/*
 * Each showKeyboard call adds a new single-line EditText across the width of parent, focuses it
 * and asks the input method to show. The first editor action hides the keyboard, removes the field
 * and hands its text to the callback with status 1. Nothing is kept between calls, so two calls
 * put two fields on the parent.
 */
package cn.uc.gamesdk.lib.bridge.webview;

import android.content.Context;
import android.text.InputType;
import android.view.KeyEvent;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.TextView;

import cn.uc.gamesdk.lib.callback.UniversalCallback;

/**
 * A native input line over the page for what the page asks the user to type (a password stays
 * out of the page's DOM). The text goes to the callback with status 1 when the user is done.
 */
public class BridgeKeyboardFilter {
    private final ViewGroup parent;

    public BridgeKeyboardFilter(ViewGroup parent) {
        this.parent = parent;
    }

    public void showKeyboard(boolean isPassword, String text, String hint,
            final UniversalCallback<String> callback) {
        final Context context = parent.getContext();
        final EditText input = new EditText(context);
        input.setSingleLine(true);
        // The password variation masks what is typed; otherwise the field takes plain text.
        input.setInputType(InputType.TYPE_CLASS_TEXT
                | (isPassword ? InputType.TYPE_TEXT_VARIATION_PASSWORD : 0));
        input.setText(text);
        input.setHint(hint);
        input.setImeOptions(EditorInfo.IME_ACTION_DONE);
        // Any editor action ends input, not only the Done action set above.
        input.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                InputMethodManager imm = (InputMethodManager) context
                        .getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(input.getWindowToken(), 0);
                // The field leaves the parent before the callback runs, so the callback sees the
                // parent without it.
                parent.removeView(input);
                // With no callback, the typed text is discarded.
                if (callback != null) {
                    callback.callback(1, input.getText().toString());
                }
                return true;
            }
        });
        parent.addView(input, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        // The field takes focus before showSoftInput, which needs the focused view; SHOW_IMPLICIT
        // asks for the keyboard without forcing it.
        input.requestFocus();
        ((InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE))
                .showSoftInput(input, InputMethodManager.SHOW_IMPLICIT);
    }
}
