/*
 * Shows a title-less dialog whose content floats over a full-screen layer that can dim and fade
 * the background. The root FrameLayout is sized to the whole screen for the current orientation.
 * It holds backgroundView underneath and the content view on top, and it cancels the dialog on a
 * touch that reaches it. Builder gathers DialogParams, and create applies them, attaching a fade
 * animation to the background and a pop animation to the content. cancel plays those animations
 * backwards and only closes the dialog once they end.
 */
package cn.uc.gamesdk.lib.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.OvershootInterpolator;
import android.widget.FrameLayout;

import cn.uc.gamesdk.utils.display.DisplayUtil;
import cn.uc.gamesdk.utils.ui.ViewHelper;
import cn.uc.gamesdk.utils.ui.animation.AnimateUtil;
import cn.uc.gamesdk.utils.ui.animation.SimpleEndListener;
import cn.uc.gamesdk.utils.ui.animation.TweenAnimation;

/**
 * 全屏幕窗口.
 */
public class FullScreenDialog extends Dialog {
	/**
	 * 调暗背景色码
	 */
	private final static int dimColor = 0x99000000;
	private static final int animationDuration = 250;
	private FrameLayout rootLayout;
	/**
	 * 调暗背景
	 */
	private View backgroundView;
	private boolean canceledOnTouchOutside = true;

	/**
	 * 窗口内容
	 */
	private View contentView;

	Animation enterAnimation, exitAnimation;

	/**
	 * Calls Dialog.cancel directly, bypassing the overriding cancel, so an ending exit animation
	 * does not start another one.
	 */
	private SimpleEndListener endListener = new SimpleEndListener() {
		@Override
		public void onAnimationEnd(Animation animation) {
			FullScreenDialog.super.cancel();
		}
	};

	private FullScreenDialog(Context context) {
		super(context);
		// 无标题
		this.requestWindowFeature(android.view.Window.FEATURE_NO_TITLE);
		this.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
		this.getWindow().getDecorView().setPadding(0, 0, 0, 0);

		// 创建 rootLayout
		rootLayout = new DialogLayout(context);
		// Touches on the clickable content view are consumed there, so only touches on the
		// uncovered background reach this listener.
		rootLayout.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				boolean result = false;
				// Only ACTION_DOWN is handled; returning true claims the gesture, and false lets
				// it pass on.
				if (canceledOnTouchOutside && event.getAction() == MotionEvent.ACTION_DOWN) {
					result = true;
					FullScreenDialog.this.cancel();
				}
				return result;
			}
		});

		// 创建 背景图
		backgroundView = new View(context);
		ViewHelper.addMatchParentView(rootLayout, backgroundView);
		// rootLayout gets a parent only once it is set as the window content, so clearing ancestor
		// backgrounds must come after this call.
		super.setContentView(rootLayout);
		// Clears the background of every ancestor up to the window so only the dialog's own
		// colour shows.
		clearParentBackgrounds(rootLayout.getParent());
	}

	// ///////////////////////////////APIs//////////////////////////////////////////
	@Override
	public void cancel() {
		// 如果内容区域已经设定了退出动画, 那么内容区域将会负责回调退出动画结束 通知
		boolean reverseContent = contentView != null && contentView.getAnimation() != null;
		boolean reverseBackground = backgroundView.getAnimation() != null;
		// With neither animation attached the dialog closes at once; otherwise closing waits for
		// endListener.
		if ((!reverseBackground) && (!reverseContent)) {
			super.cancel();
		} else {
			if (reverseBackground) {
				// The whole root layer fades out. When the content also reverses, only the
				// content's listener closes the dialog, so the close runs once.
				rootLayout.startAnimation(//
						AnimateUtil.alpha(1f, 0f)//
								.interpolator(new AccelerateInterpolator())//
								.fillAfter(true)//
								.duration(animationDuration)//
								// 如果出现了内容区域动画, 就不需要监听
								.listener(reverseContent ? null : endListener)//
								.targetAnimation());
			}
			if (reverseContent)
				AnimateUtil.reverse(contentView, null, endListener);
		}
	}

	// ///////////////////////////////utils//////////////////////////////////////////
	private void clearParentBackgrounds(ViewParent parent) {
		if (parent instanceof View) {
			final View view = (View) parent;
			// Recurses up to the first ancestor that is not a View, making each one transparent.
			view.setBackgroundColor(Color.TRANSPARENT);
			ViewParent parent1 = view.getParent();
			clearParentBackgrounds(parent1);
		}
	}

	private void applyParams(DialogParams params) {
		if (params.view != null) {
			ViewGroup.LayoutParams paramsU = params.view.getLayoutParams();
			FrameLayout.LayoutParams paramsF;
			// Existing params are copied into FrameLayout params, which keeps their width and
			// height and adds support for gravity; without any, the view wraps its content.
			if (paramsU != null) {
				paramsF = new FrameLayout.LayoutParams(paramsU);
			} else {
				paramsF = new FrameLayout.LayoutParams(//
						android.view.ViewGroup.LayoutParams.WRAP_CONTENT,// SUPPRESS CHECKSTYLE
						android.view.ViewGroup.LayoutParams.WRAP_CONTENT);
			}
			paramsF.gravity = params.gravity;
			params.view.setLayoutParams(paramsF);
			setContentView(params.view);
		}
		// The dim colour goes on backgroundView, which also carries the fade animation.
		int backgroundColor = params.dimBackground ? dimColor : Color.TRANSPARENT;
		backgroundView.setBackgroundColor(backgroundColor);

		// Each animation is attached only when present, and the content animation also needs a
		// view to attach to.
		if (params.backgroundAnimation != null)
			backgroundView.setAnimation(params.backgroundAnimation);
		if (params.contentAnimation != null && params.view != null)
			params.view.setAnimation(params.contentAnimation);
	}

	@Override
	public void setCanceledOnTouchOutside(boolean cancel) {
		canceledOnTouchOutside = cancel;
		super.setCanceledOnTouchOutside(cancel);
	}

	@Override
	public void setContentView(int layoutResID) {
		LayoutInflater inflater = this.getWindow().getLayoutInflater();
		View view = inflater.inflate(layoutResID, null);
		setContentView(view);
	}

	@Override
	public void setContentView(View view) {
		view.setClickable(true);
		// Clearing the root and re-adding backgroundView first keeps the background beneath the
		// new content, which replaces any earlier one.
		rootLayout.removeAllViews();
		ViewHelper.addMatchParentView(rootLayout, backgroundView);
		rootLayout.addView(view);
		contentView = view;
	}

	@Override
	public void setContentView(View view, ViewGroup.LayoutParams params) {
		rootLayout.addView(view, params);
	}

	@Override
	public void addContentView(View view, ViewGroup.LayoutParams params) {
		super.addContentView(view, params);
	}

	// ///////////////////////////////内部类//////////////////////////////////////////
	public static class Builder {
		private Context context;
		private DialogParams params;

		public Builder(Context context) {
			this.params = new DialogParams();
			this.context = context;
		}

		public Builder setView(View view) {
			params.view = view;
			return this;
		}

		public Builder setBackgroundDim(boolean enable) {
			params.dimBackground = enable;
			return this;
		}

		public Builder setGravity(int gravity) {
			params.gravity = gravity;
			return this;
		}

		public FullScreenDialog create() {
			// The constructor is private, so create is the way to build one; params are applied
			// after the window and root layer exist.
			FullScreenDialog dialog = new FullScreenDialog(this.context);
			dialog.applyParams(params);
			return dialog;
		}
	}

	private static class DialogParams {
		View view;
		boolean dimBackground;
		/**
		 * Content is centred unless setGravity says otherwise.
		 */
		int gravity = Gravity.CENTER;
		Animation backgroundAnimation;
		Animation contentAnimation;

		DialogParams() {
			backgroundAnimation = createFadeAnimation();
			contentAnimation = createPopAnimation();
		}
	}

	private static Animation createFadeAnimation() {
		return AnimateUtil.alpha(0f, 1f)//
				.interpolator(new AccelerateInterpolator())//
				.fillAfter(true)//
				.duration(animationDuration)//
				.targetAnimation();
	}

	private static Animation createPopAnimation() {
		// A fade from 0 to 1 combined with scaling from 0.3 to full size; the overshoot
		// interpolator makes it grow slightly past full size before settling.
		Animation pop = AnimateUtil.reverseableAnimationSet(true, animationDuration, //
				new TweenAnimation[] {//
						AnimateUtil.alpha(0f, 1f),//
								AnimateUtil.scale(0.3f, 1f), //
				})//
				.fillAfter(true)//
				.interpolator(new OvershootInterpolator()).targetAnimation();
		return pop;
	}

	private class DialogLayout // SUPPRESS CHECKSTYLE
			extends FrameLayout {

		public DialogLayout(Context context) {
			super(context);
		}

		@Override
		protected void onConfigurationChanged(Configuration newConfig) {
			super.onConfigurationChanged(newConfig);
			// Forces a new measure after rotation so the swapped screen width and height take
			// effect.
			this.requestLayout();
		}

		@Override
		protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
			super.onMeasure(// SUPPRESS CHECKSTYLE
					measureWidth(widthMeasureSpec),//
					measureHeight(heightMeasureSpec));
		}

		/**
		 * Takes the smaller screen side in portrait and the larger in landscape, as an exact size.
		 * For a 1080 by 1920 screen that is 1080 in portrait and 1920 in landscape. If either side
		 * is not positive, the incoming spec is kept.
		 */
		private int measureWidth(int widthMeasureSpec) {
			int result = widthMeasureSpec;
			int w1 = DisplayUtil.getScreenWidth(getOwnerActivity());
			int h1 = DisplayUtil.getScreenHeight(getOwnerActivity());
			if (w1 > 0 && h1 > 0) {
				int measureMode = MeasureSpec.EXACTLY;
				int width;
				if (isPortrait()) {
					width = Math.min(h1, w1);
				} else {
					width = Math.max(h1, w1);
				}
				result = MeasureSpec.makeMeasureSpec(width, measureMode);
			}
			return result;
		}

		/**
		 * Mirrors measureWidth: the larger side in portrait and the smaller in landscape, so the
		 * 1080 by 1920 example gives 1920 and 1080.
		 */
		private int measureHeight(int heightMeasureSpec) {
			int result = heightMeasureSpec;
			int w1 = DisplayUtil.getScreenWidth(getOwnerActivity());
			int h1 = DisplayUtil.getScreenHeight(getOwnerActivity());
			if (w1 > 0 && h1 > 0) {
				int measureMode = MeasureSpec.EXACTLY;
				int width;
				if (isPortrait()) {
					width = Math.max(h1, w1);
				} else {
					width = Math.min(h1, w1);
				}
				result = MeasureSpec.makeMeasureSpec(width, measureMode);
			}
			return result;
		}

		private boolean isPortrait() {
			Resources sResources = Resources.getSystem();
			// Falls back to the view's own resources if the system ones are unavailable.
			if (sResources == null) {
				sResources = getResources();
			}
			return (sResources.getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT);
		}
	}
}
