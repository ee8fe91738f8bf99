/*
 * Exercises MainActivity as the launcher starts it. It checks the window flags, Back on both
 * screens and the interstitial log entries. Its static helpers launch, press and shownFragment are
 * also used by the fragment tests. Back goes through the DeviceBack shadow, which pops the
 * fragment back stack before it finishes the activity.
 */
package tools.photo.video.apps.realguitar.realguitar;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowLog;

import tools.photo.video.apps.realguitar.R;
import tools.photo.video.apps.realguitar.realguitar.fragments.RecordFragment;
import tools.photo.video.apps.realguitar.realguitar.fragments.SelectFragment;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    /** Starts MainActivity through the manifest's launcher entry, as the launcher does. */
    public static MainActivity launch() {
        Context context = RuntimeEnvironment.getApplication();
        Intent intent = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        // Fails early if the manifest's launcher entry stops pointing at MainActivity.
        assertEquals(MainActivity.class.getName(), intent.getComponent().getClassName());
        // setup() moves the activity through create, start and resume to visible, so its views are
        // inflated and its fragment is attached before it is returned.
        return Robolectric.buildActivity(MainActivity.class, intent).setup().get();
    }

    /** A finger down then up on the view, as InteractiveImageView expects. */
    public static void press(View view) {
        long now = SystemClock.uptimeMillis();
        // Both events use the point (1, 1) inside the view and the same time, which makes the
        // press instant.
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 1, 1, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, 1, 1, 0));
    }

    public static Object shownFragment(MainActivity activity) {
        // Returns whichever fragment occupies the R.id.fragment container, or null if there is
        // none.
        return activity.getFragmentManager().findFragmentById(R.id.fragment);
    }

    @Test
    public void startsFullScreenWithoutTitleOnThePicker() {
        MainActivity activity = launch();
        assertTrue(activity.getWindow().hasFeature(Window.FEATURE_NO_TITLE));
        // A nonzero result of the mask means FLAG_FULLSCREEN is set on the window.
        assertNotEquals(0, activity.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_FULLSCREEN);
        assertTrue(shownFragment(activity) instanceof SelectFragment);
    }

    /**
     * Back as a device handles it: pop the fragment back stack, or else finish. Robolectric's
     * ShadowActivity always finishes (robolectric issue 3256).
     */
    @Implements(Activity.class)
    public static class DeviceBack extends ShadowActivity {
        /**
         * Robolectric injects the activity that this shadow stands for.
         */
        @RealObject
        private Activity activity;

        @Implementation
        protected void onBackPressed() {
            // popBackStackImmediate returns false when the stack is empty, so the activity
            // finishes only when no fragment is left to pop.
            if (!activity.getFragmentManager().popBackStackImmediate())
                activity.finish();
        }
    }

    @Test
    @Config(shadows = DeviceBack.class)
    public void backFromStrummingReturnsToThePicker() {
        MainActivity activity = launch();
        press(activity.findViewById(R.id.play));
        assertTrue(shownFragment(activity) instanceof RecordFragment);
        // Runs DeviceBack's onBackPressed, because the test's Config installs that shadow.
        activity.onBackPressed();
        assertTrue(shownFragment(activity) instanceof SelectFragment);
        assertFalse(activity.isFinishing());
    }

    @Test
    @Config(shadows = DeviceBack.class)
    public void backOnThePickerEndsAndShowsThePublisherInterstitial() {
        MainActivity activity = launch();
        activity.onBackPressed();
        assertTrue(activity.isFinishing());
        // Entry 0 is the "loaded" line written by loadPubAd and entry 1 is the "shown" line, so
        // the ad was loaded at launch and shown on Back.
        assertEquals("shown", ShadowLog.getLogsForTag("PublisherInterstitial").get(1).msg);
    }

    @Test
    public void pickerAndStrummingEachShowAnInterstitialOnceLoaded() {
        MainActivity activity = launch();
        // PublisherInterstitial and InterstitialAd log their lines with the placement id, here the
        // fb_inter string, appended.
        String shown = "shown " + activity.getString(R.string.fb_inter);
        assertEquals(shown, ShadowLog.getLogsForTag("InterstitialAd").get(1).msg);
        press(activity.findViewById(R.id.play));
        // The picker added "loaded" and "shown" (entries 0 and 1), and opening strumming added
        // another pair, which makes 4 with "shown" at index 3.
        assertEquals(4, ShadowLog.getLogsForTag("InterstitialAd").size());
        assertEquals(shown, ShadowLog.getLogsForTag("InterstitialAd").get(3).msg);
    }
}
