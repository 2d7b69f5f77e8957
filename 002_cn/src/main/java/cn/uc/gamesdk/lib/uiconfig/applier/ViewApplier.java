/*
 * Applies a config to a plain View. applyToNotNull runs applyBaseInfo, which sets the enabled
 * state, size, margins, weight, background and paddings in that order. It then calls
 * applyWidgetInfo, an empty hook that subclasses can override. Each step reads a property through
 * ConfigDataSource.get with a sentinel default from ViewProperties and changes the view only when
 * the value differs from it. Sizes, margins and paddings are treated as dip and converted with
 * ResolutionUtil.dip2Px before use.
 */
package cn.uc.gamesdk.lib.uiconfig.applier;

import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import cn.uc.gamesdk.lib.uiconfig.annotations.ViewConfig;
import cn.uc.gamesdk.lib.uiconfig.annotations.ViewProperties;
import cn.uc.gamesdk.lib.uiconfig.data.ConfigDataSource;
import cn.uc.gamesdk.utils.base.Check;
import cn.uc.gamesdk.utils.display.ResolutionUtil;
import cn.uc.gamesdk.utils.ui.ViewHelper;

import java.lang.annotation.Annotation;
import java.lang.reflect.Field;

@Deprecated
public class ViewApplier extends ConfigApplierBase {
	/**
	 * Integer.MIN_VALUE marks an unset int property; it differs from FILL_PARENT (-1) and from any
	 * real dip value.
	 */
	public static final int INVALID = Integer.MIN_VALUE;

	public ViewApplier(Field field, Annotation annotation) {
		super(field, annotation);
	}

	@Override
	public void applyToNotNull(ConfigDataSource configSource) {
		applyBaseInfo(configSource);
		applyWidgetInfo(configSource);
	}

	public void applyBaseInfo(ConfigDataSource configSource) {
		View view = configSource.mTarget;
		Boolean enable = ConfigDataSource.get(ViewProperties.ENABLE, configSource, null);
		// A missing enable property (null) leaves the view enabled; only an explicit false
		// disables it.
		view.setEnabled(enable == null || enable);
		// Weight runs after size, so a configured weight sets width to 0 and overrides any
		// configured width. Paddings run after the background, since on Android setting a
		// background can reset a view's padding.
		applySize(configSource);
		applyMargins(configSource);
		applyWeight(configSource);
		applyBackground(configSource);
		applyPaddings(configSource);
	}

	protected void applyWeight(ConfigDataSource configSource) {
		View view = configSource.mTarget;
		double layoutWeight = ConfigDataSource.get(ViewProperties.LAYOUT_WEIGHT, configSource, ViewProperties.DEFAULT_WEIGHT);
		if (layoutWeight != ViewProperties.DEFAULT_WEIGHT) {
			ViewGroup.LayoutParams lp = ViewHelper.ensureLayoutParams(view);
			// Weight only takes effect with LinearLayout params, and width 0 lets the weight
			// decide the width; e.g. layoutWeight 1.0 gives weight 1f and width 0. Other params
			// trip the debug check and are left unchanged.
			if (lp instanceof LinearLayout.LayoutParams) {
				((LinearLayout.LayoutParams) lp).weight = (float) layoutWeight;
				lp.width = 0;
			} else {
				Check.d(false);
			}
		}
	}

	protected void applySize(ConfigDataSource configSource) {
		int width = ConfigDataSource.get(ViewProperties.WIDTH, configSource, ViewProperties.DEFAULT_WIDTH);
		if (width != ViewProperties.DEFAULT_WIDTH) {
			ViewGroup.LayoutParams layoutParams = ViewHelper.ensureLayoutParams(configSource.mTarget);
			// FILL_PARENT (-1) is stored as-is; any other value is treated as dip, e.g. 48 becomes
			// dip2Px(48).
			if (width != ViewGroup.LayoutParams.FILL_PARENT) {
				width = ResolutionUtil.dip2Px(width);
			}
			layoutParams.width = width;
		}
		int height = ConfigDataSource.get(ViewProperties.HEIGHT, configSource, ViewProperties.DEFAULT_HEIGHT);
		if (height != ViewProperties.DEFAULT_HEIGHT) {
			ViewGroup.LayoutParams layoutParams = ViewHelper.ensureLayoutParams(configSource.mTarget);
			if (height != ViewGroup.LayoutParams.FILL_PARENT) {
				height = ResolutionUtil.dip2Px(height);
			}
			layoutParams.height = height;
		}
	}

	protected void applyMargins(ConfigDataSource configSource) {
		int topMargin = ConfigDataSource.get(ViewProperties.TOP_MARGIN, configSource, ViewProperties.DEFAULT_MARGIN);
		if (topMargin != ViewProperties.DEFAULT_MARGIN) {
			// The target's layout params must be MarginLayoutParams, or this cast throws
			// ClassCastException; the same holds for the other three margins.
			ViewGroup.MarginLayoutParams lp = (ViewGroup.MarginLayoutParams) ViewHelper.ensureLayoutParams(configSource.mTarget);
			lp.topMargin = ResolutionUtil.dip2Px(topMargin);
		}

		int leftMargin = ConfigDataSource.get(ViewProperties.LEFT_MARGIN, configSource, ViewProperties.DEFAULT_MARGIN);
		if (leftMargin != ViewProperties.DEFAULT_MARGIN) {
			ViewGroup.MarginLayoutParams lp = (ViewGroup.MarginLayoutParams) ViewHelper.ensureLayoutParams(configSource.mTarget);
			lp.leftMargin = ResolutionUtil.dip2Px(leftMargin);
		}

		int rightMargin = ConfigDataSource.get(ViewProperties.RIGHT_MARGIN, configSource, ViewProperties.DEFAULT_MARGIN);
		if (rightMargin != ViewProperties.DEFAULT_MARGIN) {
			ViewGroup.MarginLayoutParams lp = (ViewGroup.MarginLayoutParams) ViewHelper.ensureLayoutParams(configSource.mTarget);
			lp.rightMargin = ResolutionUtil.dip2Px(rightMargin);
		}

		int bottomMargin = ConfigDataSource.get(ViewProperties.BOTTOM_MARGIN, configSource, ViewProperties.DEFAULT_MARGIN);
		if (bottomMargin != ViewProperties.DEFAULT_MARGIN) {
			ViewGroup.MarginLayoutParams lp = (ViewGroup.MarginLayoutParams) ViewHelper.ensureLayoutParams(configSource.mTarget);
			lp.bottomMargin = ResolutionUtil.dip2Px(bottomMargin);
		}
	}

	protected void applyPaddings(ConfigDataSource configSource) {
		View view = configSource.mTarget;
		int padding = ConfigDataSource.get(ViewProperties.PADDING, configSource, ViewProperties.DEFAULT_PADDING);
		// A uniform padding wins: when it is set, the per-side keys are never read; e.g. padding 8
		// sets all four sides to dip2Px(8).
		if (padding != ViewProperties.DEFAULT_PADDING) {
			padding = ResolutionUtil.dip2Px(padding);
			view.setPadding(padding, padding, padding, padding);
		} else {
			int leftPadding = ConfigDataSource.get(ViewProperties.LEFT_PADDING, configSource, ViewProperties.DEFAULT_PADDING);
			if (leftPadding != ViewProperties.DEFAULT_PADDING) {
				// Each side rewrites only its own edge and keeps the others from the view's
				// current padding, so unset sides keep the padding the view already had.
				view.setPadding(ResolutionUtil.dip2Px(leftPadding), view.getPaddingTop(),
						view.getPaddingRight(), view.getPaddingBottom());
			}

			int topPadding = ConfigDataSource.get(ViewProperties.TOP_PADDING, configSource, ViewProperties.DEFAULT_PADDING);
			if (topPadding != ViewProperties.DEFAULT_PADDING) {
				view.setPadding(view.getPaddingLeft(), ResolutionUtil.dip2Px(topPadding),
						view.getPaddingRight(), view.getPaddingBottom());
			}

			int rightPadding = ConfigDataSource.get(ViewProperties.RIGHT_PADDING, configSource, ViewProperties.DEFAULT_PADDING);
			if (rightPadding != ViewProperties.DEFAULT_PADDING) {
				view.setPadding(view.getPaddingLeft(), view.getPaddingTop(),
						ResolutionUtil.dip2Px(rightPadding), view.getPaddingBottom());
			}

			int bottomPadding = ConfigDataSource.get(ViewProperties.BOTTOM_PADDING, configSource, ViewProperties.DEFAULT_PADDING);
			if (bottomPadding != ViewProperties.DEFAULT_PADDING) {
				view.setPadding(view.getPaddingLeft(), view.getPaddingTop(),
						view.getPaddingRight(), ResolutionUtil.dip2Px(bottomPadding));
			}
		}
	}

	protected void applyBackground(ConfigDataSource configSource) {
		// The drawable route needs a loader. Without one, or with an invalid normal path, or when
		// load returns null, the code falls through to bgColor.
		if (configSource.mDrawableLoader != null) {
			String bgNormalPath = ConfigDataSource.get(ViewProperties.BG_NORMAL_PATH, configSource, ViewProperties.DEFAULT_BG_NORMAL_PATH);
			String bgFocusPath = ConfigDataSource.get(ViewProperties.BG_FOCUS_PATH, configSource, ViewProperties.DEFAULT_BG_FOCUS_PATH);

			if (ViewProperties.isValid(bgNormalPath)) {
				Drawable drawable = configSource.mDrawableLoader.load(new String[] {
						bgNormalPath, (ViewProperties.isValid(bgFocusPath) && !bgNormalPath.equals(bgFocusPath)) ? bgFocusPath : null });
				if (drawable != null) {
					ViewHelper.setBackground(configSource.mTarget, drawable);
					// Returning here keeps a loaded drawable from being replaced by bgColor.
					return;
				}
			}
		}

		String bgColor = ConfigDataSource.get(ViewProperties.BG_COLOR, configSource, ViewProperties.DEFAULT_BG_COLOR);
		if (ViewProperties.isValid(bgColor)) {
			ViewHelper.setBackgroundColor(configSource.mTarget, bgColor);
		}
	}

	/**
	 * Hook for widget-specific settings, run after applyBaseInfo; it does nothing for a plain
	 * View.
	 */
	protected void applyWidgetInfo(ConfigDataSource configSource) {

	}

	@Override
	public String getNodeName() {
		// Valid only for a ViewConfig annotation; subclasses with other annotation types override
		// this, as InputWidgetApplier does.
		Check.d(mAnnotation instanceof ViewConfig);
		return ((ViewConfig) mAnnotation).name();
	}
}
