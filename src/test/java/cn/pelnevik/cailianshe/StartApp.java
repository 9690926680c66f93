/*
 * Starts the backend, builds the launcher activity named by the package manager's launch intent,
 * and drains the main looper for about three seconds. It then prints every visible, non-empty text
 * in the window's view tree, indented by depth.
 */
package cn.pelnevik.cailianshe;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The start command (README): starts the backend replacement, launches the manifest's launcher
 * activity under Robolectric and prints what its first screen shows. Not part of the test suite.
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {

    @Test
    public void start() throws Exception {
        // The backend comes up before the activity is built, so any request sent during setup has
        // something to answer it.
        TestSupport.startBackend();
        // getLaunchIntentForPackage returns null for a package without a launcher activity, and
        // the next statement would then throw.
        Intent launch = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
        Activity activity = Robolectric.buildActivity(
                Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class), launch).setup().get();
        // Idling every 100 ms for 3 s also runs replies that reach the main looper later. A single
        // idle would run only what is already queued.
        long end = System.currentTimeMillis() + 3000;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(100);
        }
        System.out.println("== " + activity.getClass().getName() + " shows:");
        print(activity.getWindow().getDecorView(), "");
    }

    private static void print(View view, String indent) {
        // A hidden or gone view skips its whole subtree, so text inside an invisible container is
        // never printed.
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println(indent + ((TextView) view).getText());
        }
        // Each level adds one space: the decor view prints flush and its direct children with one
        // space.
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                print(((ViewGroup) view).getChildAt(i), indent + " ");
            }
        }
    }
}
