/*
 * Dip to pixels, rounded: 3 dip at density 1.5 gives 4.5 + 0.5, so 5.
 */
package cn.uc.gamesdk.utils.display;

import cn.uc.gamesdk.utils.base.AppContextHelper;

public class ResolutionUtil {

    public static int dip2Px(float dip) {
        return (int) (dip * AppContextHelper.resources().getDisplayMetrics().density + 0.5f);
    }
}
