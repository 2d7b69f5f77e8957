/*
 * Int event codes for float menu items: shown, clicked and removed.
 */
package cn.uc.gamesdk.lib.constants;

public class FloatMenuStateCode {
    public static final int ITEM_SHOWED  = 0;
    public static final int ITEM_CLICKED = 1;
    public static final int ITEM_REMOVED = 2;
}
