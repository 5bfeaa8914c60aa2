/*
 * Exposes one static method taking a context, video URL, title and purchase flag.
 */
package com.mivadex.longtiku.util;

import android.content.Context;

public class VideoUtil {

    public static void playshipin(Context context, String url, String title, boolean isBuy){
    }
}
