/* Stand-in for the YouTui toast helper; share results never come from the stand-in, so it shows nothing. */
package cn.bidaround.ytcore.util;

import android.content.Context;

public class YtToast {
    public static void showS(Context context, String text) {
    }
}
