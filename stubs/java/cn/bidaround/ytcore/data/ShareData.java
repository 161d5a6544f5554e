/* Stand-in for the YouTui share content: the setters the app calls, kept for nothing. */
package cn.bidaround.ytcore.data;

public class ShareData {
    public void setAppShare(boolean appShare) {
    }

    public void setDescription(String description) {
    }

    public void setTitle(String title) {
    }

    public void setText(String text) {
    }

    public void setImage(int type, String image) {
    }

    public void setPublishTime(String time) {
    }

    public void setTargetId(String id) {
    }

    public void setTargetUrl(String url) {
    }
}
