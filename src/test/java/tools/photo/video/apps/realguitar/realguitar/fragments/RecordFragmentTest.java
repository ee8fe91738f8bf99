/*
 * Tests the strumming screen opened from the picker. The touch view is split into six equal
 * horizontal bands, one per string, from top to bottom. Synthetic multi-pointer events pluck those
 * bands, and the shadow SoundPool counts which raw note plays. Setup records the threads started
 * by the Play press as note loaders and collects exceptions from any thread. Tests wait for the
 * progress bar to hide before they touch anything.
 */
package tools.photo.video.apps.realguitar.realguitar.fragments;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArrayList;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowSoundPool;

import tools.photo.video.apps.realguitar.R;
import tools.photo.video.apps.realguitar.realguitar.MainActivity;
import tools.photo.video.apps.realguitar.realguitar.MainActivityTest;

@RunWith(RobolectricTestRunner.class)
public class RecordFragmentTest {
    private MainActivity activity;
    private View touch;
    private ShadowSoundPool soundPool;
    /**
     * Filled by the default handler from whatever thread fails and read on the test thread, hence
     * a copy-on-write list.
     */
    private final List<Throwable> uncaught = new CopyOnWriteArrayList<>();
    private final List<Thread> loaders = new ArrayList<>();

    /** Opens the strumming screen from the picker with its default chords Am Dm C G E F. */
    @Before
    public void openStrumming() {
        // Installed before launch so failures in loader threads are recorded rather than lost.
        Thread.setDefaultUncaughtExceptionHandler((thread, e) -> uncaught.add(e));
        activity = MainActivityTest.launch();
        // Threads alive before the press; any thread found afterwards but not here is counted as a
        // loader, and one that has already ended is missed.
        Set<Thread> running = Thread.getAllStackTraces().keySet();
        MainActivityTest.press(activity.findViewById(R.id.play));
        for (Thread thread : Thread.getAllStackTraces().keySet())
            if (!running.contains(thread))
                loaders.add(thread);
        touch = activity.findViewById(R.id.touch);
        // The shadow records each playback by raw resource id, which plays() counts.
        soundPool = shadowOf(activity.getSoundPool());
    }

    @After
    public void restoreHandler() {
        // Clears the handler so later tests in the same JVM do not write into this instance's
        // list.
        Thread.setDefaultUncaughtExceptionHandler(null);
    }

    /** Waits as a user would for the notes to load, and checks that no thread failed. */
    private void waitForNotes() throws InterruptedException {
        View progressBar = activity.findViewById(R.id.progressBar);
        // Up to 1000 rounds of 10 ms, about 10 seconds; each round runs the work posted to the
        // main looper, and the loop stops once the bar is no longer VISIBLE.
        for (int i = 0; i < 1000 && progressBar.getVisibility() == View.VISIBLE; i++) {
            Thread.sleep(10);
            ShadowLooper.idleMainLooper();
        }
        // Comparing against an empty list makes a failure print the collected exceptions.
        assertEquals(Collections.emptyList(), uncaught);
    }

    /** One event on the touch view with a finger at each of the given heights. */
    private void touch(int action, float... ys) {
        // Pointer ids are 0 to n-1 in order, and x stays 0 because only the height picks a band.
        MotionEvent.PointerProperties[] properties = new MotionEvent.PointerProperties[ys.length];
        MotionEvent.PointerCoords[] coords = new MotionEvent.PointerCoords[ys.length];
        for (int i = 0; i < ys.length; i++) {
            properties[i] = new MotionEvent.PointerProperties();
            properties[i].id = i;
            coords[i] = new MotionEvent.PointerCoords();
            coords[i].y = ys[i];
        }
        // Down and event times are 0, x and y precision are 1, and every other state, device,
        // edge, source and flag argument is 0.
        touch.dispatchTouchEvent(MotionEvent.obtain(0, 0, action, ys.length, properties, coords, 0, 0, 1, 1, 0, 0, 0, 0));
    }

    private float band(int string) {
        // Centre of the band for a string index from 0 at the top to 5 at the bottom; with a
        // height of 600 this gives 50 for 0 and 550 for 5.
        return (string + 0.5f) * touch.getHeight() / 6;
    }

    private int plays(int raw) {
        return soundPool.getResourcePlaybacks(raw).size();
    }

    @Test
    public void notesLoadOnceWhileTheProgressBarShowsAndButtonsCarryThePickersLabels() throws Exception {
        View progressBar = activity.findViewById(R.id.progressBar);
        assertEquals(View.VISIBLE, progressBar.getVisibility());
        // The loader hands its notes to the UI thread: none reach the strings before it runs.
        for (Thread loader : loaders)
            loader.join();
        touch(MotionEvent.ACTION_DOWN, band(0));
        assertEquals(0, plays(R.raw.e3));
        waitForNotes();
        assertEquals(View.INVISIBLE, progressBar.getVisibility());
        int[] captions = {R.id.tv1, R.id.tv2, R.id.tv3, R.id.tv4, R.id.tv5, R.id.tv6};
        String[] labels = {"Am", "Dm", "C", "G", "E", "F"};
        for (int i = 0; i < 6; i++)
            assertEquals(labels[i], ((TextView) activity.findViewById(captions[i])).getText().toString());
        // The six chords and the open strings name 18 notes: the next sound id is 19.
        assertEquals(19, activity.getSoundPool().load(activity, R.raw.e4, 1));
    }

    @Test
    public void aTapChecksAChordAndASecondTapOpensTheStringsAgain() throws Exception {
        waitForNotes();
        ImageView dm = activity.findViewById(R.id.btn2);
        dm.performClick();
        // Checking Dm swaps its image to button_press while Am keeps the plain button, and the top
        // band then plays f3 instead of e3.
        assertEquals(R.drawable.button_press, shadowOf(dm.getDrawable()).getCreatedFromResId());
        assertEquals(R.drawable.button, shadowOf(((ImageView) activity.findViewById(R.id.btn1)).getDrawable()).getCreatedFromResId());
        touch(MotionEvent.ACTION_DOWN, band(0));
        assertEquals(1, plays(R.raw.f3));
        // A second click on the checked chord unchecks it, so the top band plays the open e3
        // again.
        dm.performClick();
        assertEquals(R.drawable.button, shadowOf(dm.getDrawable()).getCreatedFromResId());
        touch(MotionEvent.ACTION_DOWN, band(0));
        assertEquals(1, plays(R.raw.e3));
    }

    @Test
    public void touchesAndSlidesPluckEachBandThatTheyEnterOnce() throws Exception {
        waitForNotes();
        touch(MotionEvent.ACTION_DOWN, band(2));
        assertEquals(1, plays(R.raw.g2));
        // Only the plucked string's view gets an animation.
        assertNotNull(activity.findViewById(R.id.string3).getAnimation());
        assertNull(activity.findViewById(R.id.string4).getAnimation());
        // A 5 px slide within band 2 does not replay g2; entering bands 3 and 4 plays d2 and a1
        // once each.
        touch(MotionEvent.ACTION_MOVE, band(2) + 5);
        touch(MotionEvent.ACTION_MOVE, band(3));
        touch(MotionEvent.ACTION_MOVE, band(4));
        assertEquals(1, plays(R.raw.g2));
        assertEquals(1, plays(R.raw.d2));
        assertEquals(1, plays(R.raw.a1));
        // The pointer index 1 goes into the bits above ACTION_POINTER_INDEX_SHIFT; the second
        // finger lands in band 5 and plays e1.
        touch(MotionEvent.ACTION_POINTER_DOWN | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT), band(4), band(5));
        assertEquals(1, plays(R.raw.e1));
    }

    @Test
    public void bandEdgesAndStringsLeftOutOfTheChord() throws Exception {
        waitForNotes();
        // y = 0 falls in the top band and height - 1 falls in the bottom band.
        touch(MotionEvent.ACTION_DOWN, 0);
        assertEquals(1, plays(R.raw.e3));
        touch(MotionEvent.ACTION_DOWN, touch.getHeight() - 1);
        assertEquals(1, plays(R.raw.e1));
        // A touch at exactly the height adds no e1 playback.
        touch(MotionEvent.ACTION_DOWN, touch.getHeight());
        assertEquals(1, plays(R.raw.e1));
        // Am leaves the lowest string out.
        activity.findViewById(R.id.btn1).performClick();
        // With Am checked the bottom band plays nothing, so e1 stays at the 1 it reached earlier,
        // while band 4 plays a1.
        touch(MotionEvent.ACTION_DOWN, band(5));
        assertEquals(1, plays(R.raw.e1));
        touch(MotionEvent.ACTION_DOWN, band(4));
        assertEquals(1, plays(R.raw.a1));
    }
}
