// stubs/sdk: stand-in for the share SDK's QQ sign-on handler (no network; registers nothing).
package com.umeng.socialize.sso;

import android.app.Activity;

public class UMQQSsoHandler {

    public UMQQSsoHandler(Activity activity, String appId, String appKey) {
    }

    public void addToSocialSDK() {
    }
}
