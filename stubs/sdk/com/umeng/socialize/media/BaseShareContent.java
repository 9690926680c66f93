// stubs/sdk: stand-in for the share SDK's content of one platform (no network): title, text and
// link; the picture is not kept.
package com.umeng.socialize.media;

import com.umeng.socialize.bean.SHARE_MEDIA;

public abstract class BaseShareContent {

    private final SHARE_MEDIA mPlatform;
    private String mTitle;
    private String mText;
    private String mUrl;

    protected BaseShareContent(SHARE_MEDIA platform) {
        mPlatform = platform;
    }

    public SHARE_MEDIA getTargetPlatform() {
        return mPlatform;
    }

    public void setTitle(String title) {
        mTitle = title;
    }

    public void setShareContent(String text) {
        mText = text;
    }

    public void setTargetUrl(String url) {
        mUrl = url;
    }

    public void setShareImage(UMImage image) {
    }

    @Override
    public String toString() {
        return mTitle + "\n" + mText + "\n" + mUrl;
    }
}
