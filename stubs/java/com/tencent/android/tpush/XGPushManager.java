/* Stand-in for Tencent XG push registration (a push server that can't be had): registers nothing. */
package com.tencent.android.tpush;

import android.content.Context;

public class XGPushManager {
    public static void registerPush(Context context) {
    }

    public static void registerPush(Context context, String account) {
    }
}
