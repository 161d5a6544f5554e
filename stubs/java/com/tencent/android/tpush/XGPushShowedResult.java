/* Stand-in for Tencent XG push's XGPushShowedResult: a shown notification; the app reads nothing from it. */
package com.tencent.android.tpush;

public class XGPushShowedResult {
}
