/*
 * Lets the user choose six chords for the playing screen. Six slot buttons pick which label to
 * edit, and a grid of fourteen chord names writes the tapped name into that slot, but only once
 * the name is unlocked in default shared preferences; a first tap on a locked name unlocks it. The
 * play button turns each slot label into a row of six raw resource ids through the chords map,
 * writes rows and labels into RecordFragment's static CHORDS and labels, and asks the host
 * activity to switch to RecordFragment.
 */
package tools.photo.video.apps.realguitar.realguitar.fragments;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.util.DisplayMetrics;
import android.util.Log;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Space;

import com.facebook.ads.InterstitialAd;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;

import tools.photo.video.apps.realguitar.R;
import tools.photo.video.apps.realguitar.realguitar.AutoResizeTextView;
import tools.photo.video.apps.realguitar.realguitar.InteractiveImageView;
import tools.photo.video.apps.realguitar.realguitar.MainActivity;

public class SelectFragment extends BaseFragment {
    /**
     * Slot buttons; the one tapped sets selection.
     */
    private ImageView[] btns = new ImageView[6];
    /**
     * Chord name to six raw note names, one per cell of a CHORDS row, highest string first.
     */
    private Map<String, List<String>> chords = new HashMap<>();
    /**
     * Grid order: item n shows chordsLabels[n], and each label is also its preference key for the
     * unlocked flag.
     */
    private String[] chordsLabels = {"C", "D", "E", "F", "G", "A", "B", "Cm", "Dm", "Em", "Fm", "Gm", "Am", "Bm"};
    private InteractiveImageView play, reset;
    /**
     * Slot index, 0-5, that grid taps write to.
     */
    private int selection = 0;
    private Space space;
    GridView gridview;
    /**
     * Last label unlocked from the grid; only written here.
     */
    String showingAdsFor = "";
    /**
     * Slot labels; their text is the chord name read when play is pressed.
     */
    private AutoResizeTextView[] tv = new AutoResizeTextView[6];
    public static final String LOG_TAG = "SelectFragment";
    InterstitialAd interstitialAd;
    public static final String ID = "SelectFragment";
    public static final Random random = new Random(System.currentTimeMillis());

    /**
     * Fills the chords map; each of the fourteen entries in chordsLabels has a key here, so play
     * finds a row for any label set from the grid.
     */
    public SelectFragment() {
        List<String> aChord = new ArrayList<>(6);
        aChord.add("e3");
        aChord.add("c3_sharp");
        aChord.add("a2");
        aChord.add("e2");
        aChord.add("a1");
        aChord.add("");
        chords.put("A", aChord);

        List<String> bChord = new ArrayList<>(6);
        bChord.add("f3_sharp");
        bChord.add("d3_sharp");
        bChord.add("b2");
        bChord.add("f2_sharp");
        bChord.add("b1");
        bChord.add("");
        chords.put("B", bChord);

        List<String> cChord = new ArrayList<>(6);
        cChord.add("e3");
        cChord.add("c3");
        cChord.add("g2");
        cChord.add("e2");
        cChord.add("c2");
        cChord.add("");
        chords.put("C", cChord);

        List<String> dChord = new ArrayList<>(6);
        dChord.add("f3_sharp");
        dChord.add("d3");
        dChord.add("a2");
        dChord.add("d2");
        dChord.add("");
        dChord.add("");
        chords.put("D", dChord);

        List<String> eChord = new ArrayList<>(6);
        eChord.add("e3");
        eChord.add("b2");
        eChord.add("g2_sharp");
        eChord.add("e2");
        eChord.add("b1");
        eChord.add("e1");
        chords.put("E", eChord);

        List<String> fChord = new ArrayList<>(6);
        fChord.add("f3");
        fChord.add("c3");
        fChord.add("a2");
        fChord.add("f2");
        fChord.add("c2");
        fChord.add("f1");
        chords.put("F", fChord);

        List<String> gChord = new ArrayList<>(6);
        gChord.add("g3");
        gChord.add("d3");
        gChord.add("g2");
        gChord.add("d2");
        gChord.add("b1");
        gChord.add("g1");
        chords.put("G", gChord);

        List<String> am = new ArrayList<>(6);
        am.add("e3");
        am.add("c3");
        am.add("a2");
        am.add("e2");
        am.add("a1");
        am.add("");
        chords.put("Am", am);

        List<String> bm = new ArrayList<>(6);
        bm.add("f3_sharp");
        bm.add("d3");
        bm.add("b2");
        bm.add("f2_sharp");
        bm.add("b1");
        bm.add("");
        chords.put("Bm", bm);

        List<String> cm = new ArrayList<>(6);
        cm.add("g3");
        cm.add("d3_sharp");
        cm.add("c3");
        cm.add("g2");
        cm.add("c2");
        cm.add("");
        chords.put("Cm", cm);

        List<String> dm = new ArrayList<>(6);
        dm.add("f3");
        dm.add("d3");
        dm.add("a2");
        dm.add("d2");
        dm.add("");
        dm.add("");
        chords.put("Dm", dm);

        List<String> em = new ArrayList<>(6);
        em.add("e3");
        em.add("b2");
        em.add("g2");
        em.add("e2");
        em.add("b1");
        em.add("e1");
        chords.put("Em", em);

        List<String> fm = new ArrayList<>(6);
        fm.add("f3");
        fm.add("c3");
        fm.add("g2_sharp");
        fm.add("f2");
        fm.add("c2");
        fm.add("f1");
        chords.put("Fm", fm);

        List<String> gm = new ArrayList<>(6);
        gm.add("g3");
        gm.add("d3");
        gm.add("a2_sharp");
        gm.add("g2");
        gm.add("d2");
        gm.add("g1");
        chords.put("Gm", gm);

    }

    public void initViews(View view) {
        play = view.findViewById(R.id.play);
        play.setOnClickListener(new InteractiveImageView.OnClickListener() {
            @Override
            public void onClick(View v) {

                int[] comb;
                // Each slot's label goes to RecordFragment.labels even without a chord entry; only
                // a found entry replaces CHORDS row i, otherwise the earlier row stays.
                for (int i = 0; i < 6; i++) {
                    List<String> cTypes = chords.get(tv[i].getText());
                    RecordFragment.labels[i] = tv[i].getText().toString();
                    if (cTypes != null) {
                        comb = new int[6];
                        // Cells past the list stay 0; each name is resolved to a raw resource id
                        // by name, and getIdentifier returns 0 when no such resource exists.
                        Arrays.fill(comb, 0);
                        for (int j = 0; j < cTypes.size(); j++) {
                            comb[j] = getActivity().getResources().getIdentifier(cTypes.get(j), "raw", getActivity().getPackageName());
                        }
                        // RecordFragment reads CHORDS when its view is created, so rows must be in
                        // place before the switch; row 6, the open strings, is never changed here.
                        RecordFragment.CHORDS[i] = comb;
                    }
                }
                getBaseActivity().setFragment(RecordFragment.ID, true);
            }
        });
        reset = view.findViewById(R.id.reset);
        reset.setOnClickListener(new InteractiveImageView.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Restores the same six chords that onCreateView marks as unlocked; CHORDS itself
                // changes only when play is pressed.
                tv[0].setText("Am");
                tv[1].setText("Dm");
                tv[2].setText("C");
                tv[3].setText("G");
                tv[4].setText("E");
                tv[5].setText("F");
            }
        });
        space = view.findViewById(R.id.space);
        // space must be bound before this call because setSelect reads its layout params; this
        // re-applies the remembered slot when the view is rebuilt.
        setSelect(selection);

        gridview = view.findViewById(R.id.gridview);
        gridview.setAdapter(new ChordAdapter(getActivity()));
        gridview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
                String txt = chordsLabels[position];
                boolean available = PreferenceManager.getDefaultSharedPreferences(getActivity()).getBoolean(txt, false);
                // A locked label is marked unlocked and stored on the first tap, and the grid is
                // redrawn so its ad background clears; it is assigned to the slot only on a later
                // tap.
                if (!available) {
                    showingAdsFor = txt;
                    PreferenceManager.getDefaultSharedPreferences(getActivity()).edit().putBoolean(showingAdsFor, true).commit();
                    gridview.invalidateViews();
                    gridview.invalidate();
                } else if (available) {
                    // Assigns the label to the slot chosen by setSelect.
                    tv[selection].setText(txt);
                }
            }
        });
        // Each button selects its own slot; indexes 0-5 match tv1..tv6.
        btns[0] = view.findViewById(R.id.btn1);
        btns[0].setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setSelect(0);
            }
        });
        btns[1] = view.findViewById(R.id.btn2);
        btns[1].setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setSelect(1);
            }
        });
        btns[2] = view.findViewById(R.id.btn3);
        btns[2].setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setSelect(2);
            }
        });
        btns[3] = view.findViewById(R.id.btn4);
        btns[3].setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setSelect(3);
            }
        });
        btns[4] = view.findViewById(R.id.btn5);
        btns[4].setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setSelect(4);
            }
        });
        btns[5] = view.findViewById(R.id.btn6);
        btns[5].setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setSelect(5);
            }
        });
        // Bound after the listeners are set, which is enough because the listeners read tv only
        // when clicked.
        tv[0] = view.findViewById(R.id.tv1);
        tv[1] = view.findViewById(R.id.tv2);
        tv[2] = view.findViewById(R.id.tv3);
        tv[3] = view.findViewById(R.id.tv4);
        tv[4] = view.findViewById(R.id.tv5);
        tv[5] = view.findViewById(R.id.tv6);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Marks the six default chords unlocked on every view creation, using commit so they are
        // written before the grid reads them.
        PreferenceManager.getDefaultSharedPreferences(getActivity()).edit().
                putBoolean("Am", true).
                putBoolean("Dm", true).
                putBoolean("C", true).
                putBoolean("G", true).
                putBoolean("E", true).
                putBoolean("F", true).
                commit();
        ((MainActivity) getActivity()).loadFBInterstitial();
        return inflater.inflate(R.layout.fragment_select, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initViews(view);
    }

    /**
     * The slot index becomes the weight of space, so a larger index gives space a larger share of
     * its LinearLayout, and selection is kept for grid taps; i is expected to be 0-5.
     */
    public void setSelect(int i) {
        LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) space.getLayoutParams();
        params.weight = i;
        space.setLayoutParams(params);
        selection = i;
    }

    /**
     * Grid adapter over chordsLabels; items have no data object or id, so the click listener works
     * from position alone.
     */
    public class ChordAdapter extends BaseAdapter {
        private Context mContext;

        public ChordAdapter(Context c) {
            mContext = c;
        }

        @Override
        public int getCount() {
            return chordsLabels.length;
        }

        @Override
        public Object getItem(int position) {
            return null;
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        // create a chord label view for each item referenced by the Adapter
        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            AutoResizeTextView textView;

            // Availability is read on every bind, so invalidateViews after an unlock repaints the
            // item.
            final SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(getActivity());
            String txt = chordsLabels[position];
            boolean available = prefs.getBoolean(txt, false);
            Log.d(LOG_TAG, "txt: " + txt + "; av: " + available);

            DisplayMetrics dm = new DisplayMetrics();
            getBaseActivity().getWindowManager().getDefaultDisplay().getMetrics(dm);
            float height = dm.heightPixels;
            if (convertView == null) {
                textView = new AutoResizeTextView(mContext);
                // New items are square, each side 10% of the display height: on a 1920 px tall
                // screen that is 192 px.
                int param = (int) (height * 0.1);
                textView.setLayoutParams(new AbsListView.LayoutParams(param, param));
                textView.setPadding(8, 8, 8, 8);
                textView.setLines(1);
                textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
                textView.setTextColor(Color.parseColor("#302718"));
                textView.setGravity(Gravity.CENTER);
            } else {
                // Recycled views keep their size and text style; only background, color and text
                // are set below.
                textView = (AutoResizeTextView) convertView;
            }
            // Unlocked labels get a transparent background, clearing an ad background left on a
            // recycled view that showed a locked label.
            if (available) {
                textView.setTextColor(Color.parseColor("#302718"));
                textView.setBackgroundColor(Color.TRANSPARENT);
            } else {
                textView.setBackgroundResource(R.drawable.ad);
            }
            textView.setText(txt);
            return textView;
        }
    }
}
