/* Stand-in for Tencent XG push's XGPushTextMessage: the pushed custom content. */
package com.tencent.android.tpush;

public class XGPushTextMessage {
    private final String customContent;

    XGPushTextMessage(String customContent) {
        this.customContent = customContent;
    }

    public String getCustomContent() {
        return customContent;
    }

    @Override
    public String toString() {
        return "XGPushTextMessage[" + customContent + "]";
    }
}
