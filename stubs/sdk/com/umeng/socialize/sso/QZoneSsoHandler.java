// stubs/sdk: stand-in for the share SDK's QZone sign-on handler (no network; registers nothing).
package com.umeng.socialize.sso;

import android.app.Activity;

public class QZoneSsoHandler {

    public QZoneSsoHandler(Activity activity, String appId, String appKey) {
    }

    public void addToSocialSDK() {
    }
}
