// stubs/sdk: stand-in for the push SDK's PushManager. No network and no pushes; it only keeps
// the user's push on/off choice, in SharedPreferences (on until turned off).
package com.igexin.sdk;

import android.content.Context;
import android.content.SharedPreferences;

public class PushManager {

    private static final PushManager INSTANCE = new PushManager();

    public static PushManager getInstance() {
        return INSTANCE;
    }

    public void initialize(Context context) {
    }

    public void turnOnPush(Context context) {
        prefs(context).edit().putBoolean("push", true).apply();
    }

    public void turnOffPush(Context context) {
        prefs(context).edit().putBoolean("push", false).apply();
    }

    public boolean isPushTurnedOn(Context context) {
        return prefs(context).getBoolean("push", true);
    }

    private static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences("push_stand_in", Context.MODE_PRIVATE);
    }
}
