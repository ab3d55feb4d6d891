/*
 * Converts dp to pixels, adding 0.5 before truncating so the result rounds: 3dp at density 1.5
 * gives 5.
 */
package com.midanex.lgyp.util;

import android.content.Context;

public class DensityUtils {

    // dp转px
    public static int dp2px(Context context, float dp) {
        return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
    }
}
