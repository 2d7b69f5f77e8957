/*
 * Holds the texts, BizIDs and host view or context for one ask dialog. A caller fills it through
 * setters or takes a preset from one of the static factories. The dialog code then reads it back
 * through the getters. Every BizID field stays 0 until it is set. Instances are plain mutable
 * holders, and each factory call returns a new one.
 */
package cn.uc.gamesdk.lib.ng.config;

import android.content.Context;
import android.view.ViewGroup;

public class AskViewConfig {

    private CharSequence title;

    private CharSequence content;

    private CharSequence positiveText;

    /**
     * The only field with a non-null default, so a config built with new still has a cancel label.
     */
    private CharSequence negativeText = "取消";

    private long viewPresentBizID;

    private long positiveClickBizID;

    private long negativeClickBizID;

    private ViewGroup viewParent;

    private Context dialogContext;

    /**
     * 设置的Title, 影响默认Dialog的标题
     */
    public void setTitle(CharSequence title) {
        this.title = title;
    }

    public CharSequence getTitle() {
        return title;
    }

    /**
     * 是否包含Title
     */
    public boolean hasTitle() {
        // False for both null and zero-length titles. For example, "" gives false and "A" gives
        // true.
        return this.title != null && this.title.length() > 0;
    }

    /**
     * 设置的内容, 影响默认Dialog的内容
     */
    public void setContent(CharSequence content) {
        this.content = content;
    }

    public CharSequence getContent() {
        return content;
    }

    /**
     * 设置确认按钮文字.
     */
    public void setPositiveText(CharSequence text) {
        this.positiveText = text;
    }

    public CharSequence getPositiveText() {
        return positiveText;
    }

    /**
     * 设置取消按钮文字.
     */
    public void setNegativeText(CharSequence text) {
        this.negativeText = text;
    }

    public CharSequence getNegativeText() {
        return negativeText;
    }

    /**
     * 设置View显示时的回调BizID
     */
    public void setViewPresentBizID(long bizID) {
        this.viewPresentBizID = bizID;
    }

    public long getViewPresentBizID() {
        return this.viewPresentBizID;
    }

    /**
     * 设置确认按钮的回调BizID
     */
    public void setPositiveClickBizID(long bizID) {
        this.positiveClickBizID = bizID;
    }

    public long getPositiveClickBizID() {
        return this.positiveClickBizID;
    }

    /**
     * 设置取消按钮的回调ID
     */
    public void setNegativeClickBizID(long bizID) {
        this.negativeClickBizID = bizID;
    }

    public long getNegativeClickBizID() {
        return this.negativeClickBizID;
    }

    /**
     * 如果外部实现了View, 在这里设置父View用于添加.
     */
    public void setViewParent(ViewGroup parent) {
        this.viewParent = parent;
    }

    /**
     * Unlike the other accessors, this getter has no "get" prefix. It returns null unless
     * setViewParent was called.
     */
    public ViewGroup viewParent() {
        return viewParent;
    }

    /**
     * 设置Dialog显示时的Context
     */
    public void setDialogContext(Context context) {
        this.dialogContext = context;
    }

    public Context getDialogContext() {
        return this.dialogContext;
    }

    /**
     * 默认的下载询问对话框配置
     */
    public static AskViewConfig defaultDownloadViewConfig() {
        // Only the buttons and BizIDs are set here. Title, content, parent and context stay null
        // for the caller to fill.
        AskViewConfig config = new AskViewConfig();
        config.setPositiveText("下载");
        config.setNegativeText("取消");
        config.setViewPresentBizID(50100101);
        config.setPositiveClickBizID(50100201);
        config.setNegativeClickBizID(50100301);
        return config;
    }

    /**
     * 默认的安装询问对话框配置
     */
    public static AskViewConfig defaultInstallViewConfig() {
        AskViewConfig config = new AskViewConfig();
        config.setPositiveText("安装");
        config.setNegativeText("取消");
        config.setViewPresentBizID(50200102);
        config.setPositiveClickBizID(50200203);
        config.setNegativeClickBizID(50200303);
        return config;
    }

    public static AskViewConfig defaultQuitDownloadViewConfig() {
        // Uses the same three BizIDs as defaultInstallViewConfig. Only the positive button text
        // differs.
        AskViewConfig config = new AskViewConfig();
        config.setPositiveText("停止下载");
        config.setNegativeText("取消");
        config.setViewPresentBizID(50200102);
        config.setPositiveClickBizID(50200203);
        config.setNegativeClickBizID(50200303);
        return config;
    }
}
