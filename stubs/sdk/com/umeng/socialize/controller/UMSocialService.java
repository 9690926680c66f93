// stubs/sdk: stand-in for the share SDK's service. No network: it keeps the content set for each
// platform, and openShare shows what would be shared on each platform of the panel (title, text
// and link) in a dialog and keeps that text in lastShared, where a test can read it.
package com.umeng.socialize.controller;

import android.app.Activity;
import android.app.AlertDialog;

import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.BaseShareContent;
import com.umeng.socialize.media.UMImage;

import java.util.Arrays;
import java.util.EnumMap;
import java.util.EnumSet;
import java.util.Map;
import java.util.Set;

public class UMSocialService {

    public class Config {
        public void removePlatform(SHARE_MEDIA... platforms) {
            mRemoved.addAll(Arrays.asList(platforms));
        }
    }

    public static String lastShared;

    private final Map<SHARE_MEDIA, BaseShareContent> mMedia = new EnumMap<>(SHARE_MEDIA.class);
    private final Set<SHARE_MEDIA> mRemoved = EnumSet.noneOf(SHARE_MEDIA.class);
    private String mShareContent;

    public void setShareMedia(BaseShareContent content) {
        mMedia.put(content.getTargetPlatform(), content);
    }

    /**
     * Text for the platforms that have no content of their own.
     */
    public void setShareContent(String content) {
        mShareContent = content;
    }

    public void setShareImage(UMImage image) {
    }

    public Config getConfig() {
        return new Config();
    }

    public void openShare(Activity activity, boolean directShare) {
        StringBuilder sb = new StringBuilder();
        for (SHARE_MEDIA platform : SHARE_MEDIA.values()) {
            if (!mRemoved.contains(platform)) {
                BaseShareContent content = mMedia.get(platform);
                sb.append(platform).append(":\n").append(content != null ? content : mShareContent)
                        .append("\n\n");
            }
        }
        lastShared = sb.toString().trim();
        new AlertDialog.Builder(activity).setTitle("分享").setMessage(lastShared)
                .setPositiveButton(android.R.string.ok, null).show();
    }
}
