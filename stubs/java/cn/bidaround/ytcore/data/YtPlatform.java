/* Stand-in for the YouTui share platforms. */
package cn.bidaround.ytcore.data;

public enum YtPlatform {
    PLATFORM_WECHAT, PLATFORM_QQ
}
