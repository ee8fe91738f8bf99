/*
 * Plays guitar strings by touch. A full-height touch area is split into six horizontal bands, and
 * a finger entering a band plays that string's sound from the active chord. onViewCreated resets
 * chordsSounds, binds the views, then starts a worker thread that loads the needed raw notes into
 * the host activity's SoundPool and fills chordsSounds with the returned ids. Six buttons toggle
 * checkedBtn, and updateChord copies the selected row into soundIds, which pickString reads once
 * spLoaded is set on the UI thread. An interstitial is requested on view creation and shown as
 * soon as it loads.
 */
package tools.photo.video.apps.realguitar.realguitar.fragments;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.ProgressBar;

import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.InterstitialAd;
import com.facebook.ads.InterstitialAdListener;

import java.util.HashMap;
import java.util.Map;
import java.util.Random;

import tools.photo.video.apps.realguitar.R;
import tools.photo.video.apps.realguitar.realguitar.AutoResizeTextView;

public class RecordFragment extends BaseFragment {

    /**
     * Chord toggle buttons; index i is chord row i of CHORDS and chordsSounds.
     */
    private ImageView[] btns = new ImageView[6];
    InterstitialAd interstitialAd;
    /**
     * Index of the pressed chord button, or -1 when none is pressed, which selects the
     * open-strings row 6.
     */
    private int checkedBtn = -1;
    /**
     * SoundPool ids per chord row and string, shaped like CHORDS (7 rows of 6); -1 marks a cell
     * with no loaded sound.
     */
    private int[][] chordsSounds = new int[7][6];
    public static final String LOG_TAG = "RecordFragment";
    public static final String ID = "RecordFragment";
    /**
     * Size of yTouch, so at most this many pointer slots are tracked.
     */
    public static final int N_FINGERS = 10;
    private View touch;
    private ProgressBar progressBar = null;
    /**
     * Every raw note the loader may need; a note is loaded only if some CHORDS cell holds it, and
     * notes are visited in this array's order.
     */
    private int[] raws = new int[]{R.raw.g4_sharp, R.raw.g4, R.raw.g3_sharp, R.raw.g3,
            R.raw.g2_sharp, R.raw.g2, R.raw.g1_sharp, R.raw.g1,
            R.raw.f4_sharp, R.raw.f4, R.raw.f3_sharp, R.raw.f3,
            R.raw.f2_sharp, R.raw.f2, R.raw.f1_sharp, R.raw.f1,
            R.raw.e4, R.raw.e3, R.raw.e2, R.raw.e1,
            R.raw.d5, R.raw.d4_sharp, R.raw.d4, R.raw.d3_sharp, R.raw.d3, R.raw.d2_sharp, R.raw.d2,
            R.raw.c5_sharp, R.raw.c5, R.raw.c4_sharp, R.raw.c4, R.raw.c3_sharp, R.raw.c3, R.raw.c2_sharp, R.raw.c2,
            R.raw.b4, R.raw.b3, R.raw.b2, R.raw.b1,
            R.raw.a4_sharp, R.raw.a4, R.raw.a3_sharp, R.raw.a3, R.raw.a2_sharp, R.raw.a2, R.raw.a1_sharp, R.raw.a1
    };
    /**
     * The six sound ids of the active chord, string 0 first; filled by updateChord and read by
     * pickString.
     */
    int[] soundIds = new int[6];
    /**
     * Set on the UI thread after the loader finishes; until then pickString plays nothing.
     */
    private boolean spLoaded = false;
    /**
     * Cache from raw resource id to SoundPool id, so a note shared by several chords is loaded
     * once.
     */
    private Map<Integer, Integer> spMap = new HashMap<Integer, Integer>();
    private ImageView[] strings = new ImageView[6];
    /**
     * Last y of each pointer that triggered a string, or -1 when unset; indexed by pointer index.
     */
    public float[] yTouch = new float[N_FINGERS];

    /**
     * Seven rows of six raw ids, highest string first; rows 0-5 belong to the six buttons and row
     * 6 plays when no button is pressed. A 0 cell is a silent string. The array is static, so rows
     * 0-5 can be replaced from outside before this fragment builds its view.
     */
    public static int[][] CHORDS = new int[][]{
            // am
            {R.raw.e3, R.raw.c3, R.raw.a2, R.raw.e2, R.raw.a1, 0},
            // dm
            {R.raw.f3, R.raw.d3, R.raw.a2, R.raw.d2, 0, 0},
            // c
            {R.raw.e3, R.raw.c3, R.raw.g2, R.raw.e2, R.raw.c2, 0},
            // g
            {R.raw.g3, R.raw.b2, R.raw.g2, R.raw.d2, R.raw.b1, R.raw.g1},
            // e
            {R.raw.e3, R.raw.b2, R.raw.g2_sharp, R.raw.e2, R.raw.b1, R.raw.e1},
            // f
            {R.raw.f3, R.raw.c3, R.raw.a2, R.raw.f2, R.raw.c2, R.raw.f1},
            // open strings
            {R.raw.e3, R.raw.b2, R.raw.g2, R.raw.d2, R.raw.a1, R.raw.e1},
    };
    private static int[] OPEN_CHORD = new int[]{R.raw.e3, R.raw.b2, R.raw.g2, R.raw.d2, R.raw.a1, R.raw.e1};
    /**
     * Text for the six chord labels, read in initViews; static so it can be set before this
     * fragment exists.
     */
    public static String[] labels = new String[6];
    public static final Random random = new Random(System.currentTimeMillis());

    /**
     * Creates the interstitial with the id from the fb_inter string resource; the only listener
     * callback with an effect shows the ad once it has loaded.
     */
    private void initFBInterstitial(Context context) {
        interstitialAd = new InterstitialAd(getActivity(), context.getResources().getString(R.string.fb_inter));
        interstitialAd.setAdListener(new InterstitialAdListener() {
            @Override
            public void onInterstitialDisplayed(Ad ad) {

            }

            @Override
            public void onInterstitialDismissed(Ad ad) {

            }

            @Override
            public void onError(Ad ad, AdError adError) {

            }

            @Override
            public void onAdLoaded(Ad ad) {
                showFBInterstitial();
            }

            @Override
            public void onAdClicked(Ad ad) {

            }

            @Override
            public void onLoggingImpression(Ad ad) {

            }
        });
    }

    /**
     * Starts an ad request only if initFBInterstitial has run; the load callback then shows it.
     */
    private void loadFBInterstitial() {
        if (this.interstitialAd != null) {
            this.interstitialAd.loadAd();
        }
    }

    /**
     * Binds labels, the touch surface and the chord buttons, and ends with updateChord so the
     * buttons and soundIds match checkedBtn.
     */
    public void initViews(View view) {
        Log.d(LOG_TAG, "initViews");
        progressBar = view.findViewById(R.id.progressBar);
        AutoResizeTextView[] tv = new AutoResizeTextView[6];
        tv[0] = view.findViewById(R.id.tv1);
        tv[1] = view.findViewById(R.id.tv2);
        tv[2] = view.findViewById(R.id.tv3);
        tv[3] = view.findViewById(R.id.tv4);
        tv[4] = view.findViewById(R.id.tv5);
        tv[5] = view.findViewById(R.id.tv6);
        for (int i = 0; i < 6; i++) {
            tv[i].setText(labels[i]);
            Log.d(LOG_TAG, String.valueOf(tv[i].getTextSize()));

        }
        // Clears the pointer positions; for any view taller than 6 px an unset -1 maps to band
        // (int)(-6/height), which truncates to 0.
        for (int i = 0; i < yTouch.length; i++) {
            yTouch[i] = -1;
        }
        touch = view.findViewById(R.id.touch);
        touch.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // For pointer-down events this is the pointer that went down; move events walk
                // every pointer instead.
                int pointerIndex = event.getActionIndex();
                int maskedAction = event.getActionMasked(); // get event type

                switch (maskedAction) {
                    case MotionEvent.ACTION_MOVE: {
                        int pointerCount = event.getPointerCount();
                        for (int i = 0; i < pointerCount; i++) {
                            float y = event.getY(i);
                            // Maps y to one of six equal bands: with a 600 px view, y = 250 gives
                            // 250*6/600 = 2.5, truncated to string 2; y at the bottom edge gives
                            // 6, which pickString ignores.
                            int stringIndex = (int) (y * 6 / touch.getHeight());
                            int oldString = (int) (yTouch[i] * 6 / touch.getHeight());
                            // Only crossing into another band plays a string, and the stored y
                            // changes only then, so sliding within one band stays silent.
                            if (stringIndex != oldString) {
                                pickString(stringIndex);
                                yTouch[i] = y;
                            }
                        }
                        break;
                    }

                    case MotionEvent.ACTION_DOWN:
                    case MotionEvent.ACTION_POINTER_DOWN: {
                        // A new finger plays the band it lands on at once and records its y for
                        // later move events.
                        int stringIndex = (int) (event.getY(pointerIndex) * 6 / touch.getHeight());
                        pickString(stringIndex);
                        yTouch[pointerIndex] = event.getY(pointerIndex);
                        break;
                    }
                }
                // Consumes every event so move events keep arriving for the gesture.
                return true;
            }
        });

        for (int i = 0; i < btns.length; i++) {
            String btnName = "btn" + (i + 1);
            // Button and string views are found by name, btn1..btn6 and string1..string6, so
            // layout ids must follow this numbering.
            int chordId = getActivity().getResources().getIdentifier(btnName, "id", getActivity().getPackageName());
            String stringName = "string" + (i + 1);
            int stringId = getActivity().getResources().getIdentifier(stringName, "id", getActivity().getPackageName());

            strings[i] = view.findViewById(stringId);
            btns[i] = view.findViewById(chordId);
            final int position = i;
            btns[i].setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Pressing the active button again releases it and returns to the open-strings
                    // row; pressing another selects it, and updateChord redraws all six so only
                    // one looks pressed.
                    if (checkedBtn == position) {
                        btns[position].setImageResource(R.drawable.button);
                        // open
                        checkedBtn = -1;
                    } else {
                        btns[position].setImageResource(R.drawable.button_press);
                        checkedBtn = position;
                    }
                    updateChord();
                }
            });
        }
        updateChord();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Log.d(LOG_TAG, "createView");
        // The ad is created and requested before the layout is inflated and is shown whenever it
        // finishes loading.
        initFBInterstitial(getActivity());
        loadFBInterstitial();
        return inflater.inflate(R.layout.fragment_record, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // Marks every cell as not loaded before initViews calls updateChord, so soundIds starts as
        // all -1.
        for (int i = 0; i < CHORDS.length; i++) {
            for (int j = 0; j < CHORDS[0].length; j++) {
                chordsSounds[i][j] = -1;
            }
        }
        Thread thread = new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    // Shows the progress bar from the UI thread; if there is no activity the
                    // exception is swallowed and loading still proceeds.
                    getActivity().runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            progressBar.setVisibility(View.VISIBLE);
                        }
                    });
                } catch (Exception e) {
                }
                // For each note, every CHORDS cell holding it gets the same sound id; cells
                // holding 0 or a note absent from raws never match and stay -1.
                for (int i = 0; i < raws.length; i++) {
                    try {
                        for (int j = 0; j < CHORDS.length; j++) {
                            for (int k = 0; k < CHORDS[0].length; k++) {
                                if (CHORDS[j][k] == raws[i]) {
                                    int soundId = 0;
                                    // The first match loads the note into SoundPool with priority
                                    // 1; later matches reuse the cached id.
                                    if (spMap.containsKey(raws[i])) {
                                        soundId = spMap.get(raws[i]);
                                    } else {
                                        soundId = getBaseActivity().getSoundPool().load(getActivity(), raws[i], 1);
                                        spMap.put(raws[i], soundId);
                                    }
                                    chordsSounds[j][k] = soundId;
                                }
                            }
                        }
                    } catch (Exception e) {
                        // Any failure, such as a missing activity, ends the loader; spLoaded then
                        // stays false and no string plays.
                        return;
                    }
                }
                // Once all matches are stored, the UI thread hides the progress bar, sets spLoaded
                // and copies the loaded ids into soundIds. A detached fragment has no activity
                // and stops here.
                Activity activity = getActivity();
                if (activity == null) {
                    return;
                }
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            progressBar.setVisibility(View.INVISIBLE);
                        } catch (Exception e) {
                        }
                        spLoaded = true;
                        updateChord();
                    }
                });
            }
        });
        // Binds the views first: the loader shows and hides progressBar and ends in updateChord.
        initViews(view);
        thread.start();
    }

    /**
     * Plays the active chord's sound for the string at full volume on both channels, priority 1,
     * no loop and normal rate, then animates that string view; bands outside 0-5 and unloaded
     * strings (-1) are ignored.
     */
    public void pickString(int stringIndex) {
        if (spLoaded) {
            if (stringIndex >= 0 && stringIndex < 6 && soundIds[stringIndex] != -1) {
                getBaseActivity().getSoundPool().play(soundIds[stringIndex], 1, 1, 1, 0, 1);
                strings[stringIndex].startAnimation(AnimationUtils.loadAnimation(getActivity(), R.anim.string_anim));
            }
        }
    }

    /**
     * Shows the interstitial only if it exists and has finished loading.
     */
    public void showFBInterstitial() {
        if (interstitialAd != null && interstitialAd.isAdLoaded()) {
            interstitialAd.show();
        }
    }

    /**
     * Redraws the button states and copies the active row into soundIds; checkedBtn -1 selects row
     * 6.
     */
    public void updateChord() {
        for (int i = 0; i < btns.length; i++) {
            if (i == checkedBtn) {
                btns[i].setImageResource(R.drawable.button_press);
            } else {
                btns[i].setImageResource(R.drawable.button);
            }
        }
        for (int i = 0; i < chordsSounds[0].length; i++) {
            // With checkedBtn 2 soundIds becomes row 2 of chordsSounds; with -1 it becomes row 6.
            soundIds[i] = chordsSounds[(checkedBtn == -1) ? 6 : checkedBtn][i];
        }
    }
}
