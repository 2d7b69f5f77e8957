/*
 * Builds a full white error page with a network-error image and, centred below it, a two-line
 * message. centerImageOnScreen can then push the image down once so that it sits at the vertical
 * centre of the screen.
 */
package cn.uc.gamesdk.lib.bridge.webview;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.uc.gamesdk.lib.Dispatcher;
import cn.uc.gamesdk.lib.R;
import cn.uc.gamesdk.utils.display.DisplayUtil;
import cn.uc.gamesdk.utils.display.ResolutionUtil;
import cn.uc.gamesdk.utils.text.SpanUtil;

public class WebErrorView extends RelativeLayout {
	private ImageView imageView;
	private TextView textView;
	private int[] screenLocation = new int[2];

	public WebErrorView(Context context) {
		super(context);

		// show when error
		this.setBackgroundColor(Color.WHITE);
		
		{
			imageView = new ImageView(context);
			// The fixed id lets the text view's BELOW rule anchor to the image.
			imageView.setId(0x900);
			imageView.setImageDrawable(Dispatcher.getInstance().getPluginContext().getResources().getDrawable(R.drawable.sdk_image_error_network));
			imageView.setClickable(false);

			// The image is a 150dip square, and centerImageOnScreen later reads that height from
			// the layout params.
			int imgSize = ResolutionUtil.dip2Px(150.0f);
			RelativeLayout.LayoutParams iLayoutParams = new RelativeLayout.LayoutParams(imgSize,imgSize);
			iLayoutParams.addRule(RelativeLayout.CENTER_HORIZONTAL);

			this.addView(imageView, iLayoutParams);
		}
		
		{
			textView = new TextView(context);
			textView.setGravity(Gravity.CENTER);
			textView.setLineSpacing(2, 1.1f);

			RelativeLayout.LayoutParams tParams = new RelativeLayout.LayoutParams(
					ViewGroup.LayoutParams.WRAP_CONTENT,
					ViewGroup.LayoutParams.WRAP_CONTENT);
			tParams.topMargin = ResolutionUtil.dip2Px(6.0f);
			tParams.addRule(RelativeLayout.BELOW, imageView.getId());
			tParams.addRule(RelativeLayout.CENTER_HORIZONTAL);

			this.addView(textView, tParams);

			// The first line is a 20dip dark title and the second, on a new line, is a 14dip
			// lighter hint.
			CharSequence str = SpanUtil
					.append("网络异常")
					.foregroundColor(Color.parseColor("#333333"))
					.dipSize(20)
					.newLine("请查看网络设置或点击页面重试")
					.foregroundColor(Color.parseColor("#999999"))
					.dipSize(14)
					.build();

			textView.setText(str);  
		}
	}

	public void centerImageOnScreen(int toolbarHeight) {
		ViewGroup.MarginLayoutParams  thisLayoutParams = (ViewGroup.MarginLayoutParams)imageView.getLayoutParams();
		// The margin is computed only while topMargin is still 0, so later calls do nothing,
		// unless the result itself came out as 0.
		if (thisLayoutParams.topMargin == 0) {
			screenLocation[0] = 0;
			screenLocation[1] = imageView.getTop();
			// getLocationOnScreen overwrites both slots, replacing the values set above with this
			// view's position on screen.
			getLocationOnScreen(screenLocation);

			int screenHeight = DisplayUtil.getScreenHeight();
			// For example, with a screen height of 1920, an image height of 450, a view top of 300
			// and a toolbar of 100, the margin is (1920-450)/2 - 300 - 100 = 335.
			int diff = (screenHeight - thisLayoutParams.height)/2 - screenLocation[1] - toolbarHeight;
			thisLayoutParams.topMargin = diff;
			// The new margin only takes effect after another layout pass.
			forceLayout();
			requestLayout();
		}
	}
}
