/*
 * Tests the chord picker. Six slot buttons choose which caption a grid tile fills, and a space
 * view's weight marks the chosen slot. Fourteen tiles list major and minor chords, and the
 * non-default ones carry the ad background until a first tap unlocks them. Reset restores the
 * captions. Play dims while pressed, writes RecordFragment's static labels and CHORDS, and opens
 * strumming on the back stack.
 */
package tools.photo.video.apps.realguitar.realguitar.fragments;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Color;
import android.graphics.PorterDuffColorFilter;
import android.graphics.drawable.Drawable;
import android.os.SystemClock;
import android.preference.PreferenceManager;
import android.view.MotionEvent;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.Arrays;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import tools.photo.video.apps.realguitar.R;
import tools.photo.video.apps.realguitar.realguitar.MainActivity;
import tools.photo.video.apps.realguitar.realguitar.MainActivityTest;

@RunWith(RobolectricTestRunner.class)
public class SelectFragmentTest {
    /**
     * Starting captions of the six slots; the tiles with these labels start unlocked.
     */
    private static final String[] DEFAULTS = {"Am", "Dm", "C", "G", "E", "F"};
    private MainActivity activity;
    private GridView grid;

    @Before
    public void openPicker() {
        activity = MainActivityTest.launch();
        grid = activity.findViewById(R.id.gridview);
    }

    private String caption(int slot) {
        int[] ids = {R.id.tv1, R.id.tv2, R.id.tv3, R.id.tv4, R.id.tv5, R.id.tv6};
        return ((TextView) activity.findViewById(ids[slot])).getText().toString();
    }

    private String[] captions() {
        String[] captions = new String[6];
        for (int i = 0; i < 6; i++)
            captions[i] = caption(i);
        return captions;
    }

    private TextView tile(int position) {
        // Assumes every tile is laid out, so that a grid position equals its child index; the tile
        // test checks that there are 14 children.
        return (TextView) grid.getChildAt(position);
    }

    private void tap(int position) {
        grid.performItemClick(tile(position), position, 0);
        // Runs the work that the click handler posts to the main looper before any assertion.
        ShadowLooper.idleMainLooper();
    }

    private boolean locked(int position) {
        Drawable background = tile(position).getBackground();
        // A tile counts as locked only when its background was inflated from R.drawable.ad.
        return background != null && shadowOf(background).getCreatedFromResId() == R.drawable.ad;
    }

    @Test
    public void aSlotButtonPicksTheSlotAndMovesTheMarker() {
        View space = activity.findViewById(R.id.space);
        // The weight equals the selected slot index, so it is 0 at launch and 3 after btn4.
        assertEquals(0, ((LinearLayout.LayoutParams) space.getLayoutParams()).weight, 0);
        activity.findViewById(R.id.btn4).performClick();
        assertEquals(3, ((LinearLayout.LayoutParams) space.getLayoutParams()).weight, 0);
        tap(0);
        // Tile 0 is "C", and it fills the chosen slot 3.
        assertEquals("C", caption(3));
    }

    @Test
    public void aLockedTileUnlocksOnItsFirstTapAndFillsTheSlotOnTheNext() {
        String[] labels = {"C", "D", "E", "F", "G", "A", "B", "Cm", "Dm", "Em", "Fm", "Gm", "Am", "Bm"};
        assertEquals(14, grid.getChildCount());
        // Each tile is a tenth of the screen height, truncated; for example, 800 px gives 80.
        int side = (int) (activity.getResources().getDisplayMetrics().heightPixels * 0.1);
        for (int i = 0; i < 14; i++) {
            assertEquals(labels[i], tile(i).getText().toString());
            assertEquals(side, tile(i).getLayoutParams().height);
            // A tile is locked exactly when its label is not a default: "D" is locked and "Dm" is
            // not.
            assertEquals(!Arrays.asList(DEFAULTS).contains(labels[i]), locked(i));
        }
        // The first tap on locked Bm stores the preference "Bm" as true and clears the ad
        // background, but fills no slot; the second tap puts Bm in slot 0.
        tap(13);
        assertTrue(PreferenceManager.getDefaultSharedPreferences(activity).getBoolean("Bm", false));
        assertEquals(false, locked(13));
        assertArrayEquals(DEFAULTS, captions());
        tap(13);
        assertEquals("Bm", caption(0));
    }

    @Test
    public void resetRestoresTheDefaultCaptions() {
        tap(0);
        assertEquals("C", caption(0));
        MainActivityTest.press(activity.findViewById(R.id.reset));
        assertArrayEquals(DEFAULTS, captions());
    }

    @Test
    public void playWritesTheChordsAndOpensStrummingOnTheBackStack() {
        // Tile 5 is "A", which starts locked: the first tap unlocks it and the second fills slot
        // 0.
        tap(5);
        tap(5);
        ImageView play = activity.findViewById(R.id.play);
        long now = SystemClock.uptimeMillis();
        play.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 1, 1, 0));
        // While pressed, Play is dimmed with black at alpha 100, and the filter color returns to 0
        // when the finger lifts.
        assertEquals(Color.argb(100, 0, 0, 0), ((PorterDuffColorFilter) play.getColorFilter()).getColor());
        play.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, 1, 1, 0));
        assertEquals(0, ((PorterDuffColorFilter) play.getColorFilter()).getColor());
        assertArrayEquals(new String[]{"A", "Dm", "C", "G", "E", "F"}, RecordFragment.labels);
        // Each row lists one raw note per string from top to bottom, with 0 for a string the chord
        // leaves out; A leaves out the bottom string and Dm the two lowest.
        assertArrayEquals(new int[]{R.raw.e3, R.raw.c3_sharp, R.raw.a2, R.raw.e2, R.raw.a1, 0}, RecordFragment.CHORDS[0]);
        assertArrayEquals(new int[]{R.raw.f3, R.raw.d3, R.raw.a2, R.raw.d2, 0, 0}, RecordFragment.CHORDS[1]);
        assertTrue(MainActivityTest.shownFragment(activity) instanceof RecordFragment);
        // One back-stack entry, so Back pops to the picker instead of finishing.
        assertEquals(1, activity.getFragmentManager().getBackStackEntryCount());
    }
}
