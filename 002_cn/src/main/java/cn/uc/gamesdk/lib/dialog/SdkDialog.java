/*
 * A title-less, transparent dialog bound to an Activity that adds itself to a static list when
 * shown, so dismissAll can close every open SdkDialog.
 */
package cn.uc.gamesdk.lib.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;

import java.util.ArrayList;
import java.util.List;

/**
 * Base Dialog.
 */
public class SdkDialog extends Dialog {
	protected static final List<SdkDialog> showList = new ArrayList<SdkDialog>();

	public SdkDialog(Activity activity) {
		super(activity);
		this.setOwnerActivity(activity);
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		this.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
	}

	@Override
	public void setContentView(View view) {
		if (view == null) {
			throw new IllegalArgumentException("View must not be null!");
		}

		ViewGroup.LayoutParams p = view.getLayoutParams();
		// Without layout params the view wraps its content.
		if (p == null)
			p = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);

		super.setContentView(view, p);
		this.getWindow().getDecorView().setPadding(0, 0, 0, 0);
	}

	public synchronized void dismiss() {
		showList.remove(this);
		if (this.isShowing()) {
			super.dismiss();
		}
	}

	public static synchronized void dismissAll() {
		// Each dismiss removes the dialog at index 0 from showList, so the loop shrinks the list
		// until it is empty.
		while (showList.size() > 0)
			((SdkDialog) showList.get(0)).dismiss();
	}

	public synchronized void show() {
		Activity activity = getOwnerActivity();
		// Shown and listed only when not already showing, and never over a finishing owner
		// Activity.
		if (!isShowing() && !activity.isFinishing()) {
			super.show();
			showList.add(this);
		}
	}
}
