/* Stand-in for the YouTui share listener. */
package cn.bidaround.ytcore;

import cn.bidaround.ytcore.data.YtPlatform;

public interface YtShareListener {
    void onSuccess(YtPlatform platform, String result);

    void onPreShare(YtPlatform platform);

    void onError(YtPlatform platform, String error);

    void onCancel(YtPlatform platform);
}
