/*
 * Holds the sentinel defaults and property-name keys that ViewApplier passes to
 * ConfigDataSource.get. The applier compares each result with the matching default and touches the
 * view only when they differ. Integer defaults reuse ViewApplier.INVALID (Integer.MIN_VALUE), the
 * weight default is -9999, and the string defaults share one private marker string that isValid
 * rejects. A few defaults are real values rather than sentinels, such as Gravity.CENTER for button
 * gravity and false for the checkbox.
 */
package cn.uc.gamesdk.lib.uiconfig.annotations;

import android.view.Gravity;

import cn.uc.gamesdk.lib.uiconfig.applier.ViewApplier;
import cn.uc.gamesdk.utils.text.StringUtil;

@Deprecated
public class ViewProperties {
	public static final int DEFAULT_WIDTH = ViewApplier.INVALID;
	public static final int DEFAULT_HEIGHT = ViewApplier.INVALID;
	/**
	 * Shared marker behind every string default; isValid compares against it with equals, so a
	 * configured string equal to it also counts as unset.
	 */
	private static final String UNSET_STRING = "@#$%%";
	public static final int DEFAULT_MARGIN = ViewApplier.INVALID;
	public static final int DEFAULT_PADDING = ViewApplier.INVALID;
	/**
	 * applyWeight compares with != against exactly this value, so the default passed to get must
	 * stay identical to it.
	 */
	public static final double DEFAULT_WEIGHT = -9999d;
	public static final String DEFAULT_TEXT_COLOR = UNSET_STRING;
	public static final String DEFAULT_BG_COLOR = UNSET_STRING;
	public static final String DEFAULT_BG_NORMAL_PATH = UNSET_STRING;
	public static final String DEFAULT_BG_FOCUS_PATH = UNSET_STRING;
	public static final String DEFAULT_BG_DISABLE_PATH = UNSET_STRING;
	public static final String DEFAULT_TEXT_DISABLE_COLOR = UNSET_STRING;
	public static final String DEFAULT_BTN_DISABLE_TEXT_COLOR = UNSET_STRING;
	public static final String DEFAULT_BTN_DISABLE_PATH = UNSET_STRING;
	public static final String DEFAULT_TEXT_PRESS_COLOR = UNSET_STRING;

	public static final String DEFAULT_ICON = UNSET_STRING;
	/**
	 * A real value rather than a sentinel, so "not configured" and "configured unchecked" cannot
	 * be told apart.
	 */
	public static final boolean DEFAULT_CHECKBOX_CHECKED = false;
	public static final String DEFAULT_TEXT = UNSET_STRING;
	/**
	 * Unlike the other int defaults, this is an actual gravity value, not ViewApplier.INVALID.
	 */
	public static final int DEFAULT_BTN_GRAVITY = Gravity.CENTER;
	public static final int DEFAULT_TEXT_SIZE = ViewApplier.INVALID;
	public static final String DEFAULT_IMAGE_VIEW_SRC = UNSET_STRING;

	public static final String DEFAULT_EDIT_HINT_COLOR = UNSET_STRING;
	public static final String DEFAULT_EDIT_HINT = UNSET_STRING;
	public static final int DEFAULT_EDIT_INPUT_TYPE = ViewApplier.INVALID;
	public static final int DEFAULT_ICON_DIRECTION = ViewApplier.INVALID;
	public static final int DEFAULT_ICON_PADDING = ViewApplier.INVALID;

	// properties name
	public static final String WIDTH = "width";
	public static final String HEIGHT = "height";
	public static final String PADDING = "padding";
	
	public static final String LEFT_PADDING = "leftPadding";
	public static final String TOP_PADDING = "topPadding";
	public static final String RIGHT_PADDING = "rightPadding";
	public static final String BOTTOM_PADDING = "bottomPadding";
	
	public static final String LEFT_MARGIN = "leftMargin";
	public static final String TOP_MARGIN = "topMargin";
	public static final String RIGHT_MARGIN = "rightMargin";
	public static final String BOTTOM_MARGIN = "bottomMargin";
	public static final String BG_NORMAL_PATH = "bgNormalPath";
	public static final String BG_FOCUS_PATH = "bgFocusPath";
	public static final String BG_COLOR = "bgColor";
	public static final String ENABLE = "enable";
	public static final String VISIBLE = "visible";
	public static final String TEXT_COLOR = "textColor";
	public static final String TEXT_PRESS_COLOR = "textPressColor";
	public static final String LAYOUT_WEIGHT = "layoutWeight";

	/**
	 * Throws so that even reflective instantiation fails; the class is used only for its static
	 * members.
	 */
	private ViewProperties() {
		throw new IllegalAccessError("");
	}

	/**
	 * True only when val is non-empty by StringUtil.isEmpty and is not the unset marker; e.g. a
	 * missing bgColor yields DEFAULT_BG_COLOR, this returns false, and no color is applied.
	 */
	public static boolean isValid(String val) {
		return !StringUtil.isEmpty(val) && !val.equals(UNSET_STRING);
	}
}
