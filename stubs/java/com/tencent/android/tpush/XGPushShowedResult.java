/* Stand-in for Tencent XG push's XGPushShowedResult: the pushed custom content. */
package com.tencent.android.tpush;

public class XGPushShowedResult {
    private final String customContent;

    XGPushShowedResult(String customContent) {
        this.customContent = customContent;
    }

    public String getCustomContent() {
        return customContent;
    }

    @Override
    public String toString() {
        return "XGPushShowedResult[" + customContent + "]";
    }
}
