/*
 * Converts dp to pixels via display metrics, dropping fractions: 10 dp at density 1.5 gives 15.
 */
package com.mivadex.longtiku.view;

import android.content.res.Resources;
import android.util.TypedValue;

public class Util {

    public static int dpToPx(Resources r, int dp) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, r
                .getDisplayMetrics());
    }

}
