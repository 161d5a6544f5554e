/* Stand-in for Tencent XG push's register result; the stand-in never registers, so none is made. */
package com.tencent.android.tpush;

public class XGPushRegisterResult {
    public String getToken() {
        return "";
    }
}
