/* Stand-in for the YouTui share template (a share service, not rebuilt): the called members, doing nothing visible. */
package cn.bidaround.youtui_template;

import android.app.Activity;

import cn.bidaround.ytcore.YtShareListener;
import cn.bidaround.ytcore.data.ShareData;

public class YtTemplate {
    public YtTemplate(Activity activity, int templateType, boolean hasAct) {
    }

    public static void init(Activity activity) {
    }

    public static void release(Activity activity) {
    }

    public static void dismiss() {
    }

    public void setScreencapVisible(boolean visible) {
    }

    public void setShareData(ShareData data) {
    }

    public void addListeners(YtShareListener listener) {
    }

    public void setTemplateType(int type) {
    }

    public void setHasAct(boolean hasAct) {
    }

    public void show() {
    }
}
