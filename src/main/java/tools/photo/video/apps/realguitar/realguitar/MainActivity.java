/*
 * Hosts the app's screens in one fragment container, and owns a shared sound pool and two
 * interstitial ads. onCreate makes the window full screen, builds the SoundPool that fragments
 * read through getSoundPool, shows the select screen first, then sets up both ad clients.
 * setFragment swaps the screen and records it in fragment, which onBackPressed checks before
 * requesting the publisher ad. Each ad shows itself from its own load callback, so asking for a
 * load is what leads to display.
 */
package tools.photo.video.apps.realguitar.realguitar;

import android.app.Activity;
import android.app.Fragment;
import android.app.FragmentTransaction;
import android.content.Context;
import android.media.AudioManager;
import android.media.SoundPool;
import android.os.Bundle;
import android.util.Log;
import android.view.Window;
import android.view.WindowManager;

import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.InterstitialAd;
import com.facebook.ads.InterstitialAdListener;

import tools.photo.video.apps.realguitar.R;
import tools.photo.video.apps.realguitar.realguitar.fragments.RecordFragment;
import tools.photo.video.apps.realguitar.realguitar.fragments.SelectFragment;
import tools.photo.video.apps.realguitar.realguitar.fragments.StartFragment;
import tools.photo.video.apps.realguitar.splashexit.pubads.PublisherInterstitial;

public class MainActivity extends Activity {
    /**
     * The screen last placed by setFragment or found in onCreate. Back presses do not update it.
     */
    private Fragment fragment;
    private StartFragment startFragment;
    private RecordFragment recordFragment;
    private SelectFragment selectFragment;
    private SoundPool soundPool;
    private PublisherInterstitial pubAdInterstitial;
    private InterstitialAd interstitialAd;

    private void initFBInterstitial(Context context) {
        this.interstitialAd = new InterstitialAd(context, context.getResources().getString(R.string.fb_inter));

        this.interstitialAd.setAdListener(new InterstitialAdListener() {
            @Override
            public void onError(Ad ad, AdError adError) {

            }

            @Override
            public void onAdLoaded(Ad ad) {
                // The ad is shown as soon as loading finishes, so a call to loadFBInterstitial is
                // enough to bring it up.
                showFBInterstitial();
            }

            @Override
            public void onAdClicked(Ad ad) {

            }

            @Override
            public void onLoggingImpression(Ad ad) {

            }

            @Override
            public void onInterstitialDisplayed(Ad ad) {

            }

            @Override
            public void onInterstitialDismissed(Ad ad) {

            }
        });

    }

    private void initPubAdInterstitial() {
        pubAdInterstitial = new PublisherInterstitial(this);
        pubAdInterstitial.setPubAdListener(new PublisherInterstitial.OnPubAdListener() {
            @Override
            public void onPubAdFailedToLoad(String error) {
                super.onPubAdFailedToLoad(error);
                Log.e("error", " " + error);
            }


            @Override
            public void onPubAdClosed() {
                super.onPubAdClosed();
            }

            @Override
            public void onPubAdLoad() {
                super.onPubAdLoad();
                Log.e("adload finish", " ");
                // As with the Facebook ad, display follows straight from a finished load.
                pubAdInterstitial.showPubAds();
            }
        });
    }

    private void showPubInterstitial() {
        // Loads only when no ad is held yet, and the load callback then shows it.
        if (pubAdInterstitial != null && !pubAdInterstitial.isAdLoaded()) {
            Log.e("adload start", " ");
            pubAdInterstitial.loadPubAd();
        }
    }

    public String getActivityName() {
        return "MainActivity";
    }

    public SoundPool getSoundPool() {
        return soundPool;
    }

    /**
     * Before onCreate has built the ad this does nothing. Afterwards the ad shows itself from
     * onAdLoaded.
     */
    public void loadFBInterstitial() {
        if (this.interstitialAd != null)
            this.interstitialAd.loadAd();
    }

    @Override
    public void onBackPressed() {
        // The back stack is popped first, so the check below sees fragment as last set, which back
        // navigation does not change.
        super.onBackPressed();
        if (fragment instanceof RecordFragment)
            return;
        else if (fragment instanceof StartFragment)
            return;
        else if (fragment instanceof SelectFragment) {
            // Only leaving the select screen requests the publisher ad. The other two screens
            // return without one.
            showPubInterstitial();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        // At most six sounds play at once, all on the music stream.
        soundPool = new SoundPool(6, AudioManager.STREAM_MUSIC, 1);
        startFragment = new StartFragment();
        recordFragment = new RecordFragment();
        selectFragment = new SelectFragment();
        setContentView(R.layout.activity_main);
        // The first screen is shown without a back-stack entry. A recreated activity keeps the
        // screen that the fragment manager restored.
        if (savedInstanceState == null)
            setFragment(SelectFragment.ID, false);
        else
            fragment = getFragmentManager().findFragmentById(R.id.fragment);

        // The ad clients are built last, after the first screen is set. Until then, the null
        // checks in loadFBInterstitial and showFBInterstitial make those calls do nothing.
        initPubAdInterstitial();
        initFBInterstitial(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Frees the pool's loaded sounds, so getSoundPool must not be used after this.
        soundPool.release();
    }

    /**
     * fragmentName must match a case exactly. Any other name replaces nothing and leaves fragment
     * as it was.
     */
    public void setFragment(String fragmentName, boolean add2stack) {
        FragmentTransaction transaction = getFragmentManager().beginTransaction();
        switch (fragmentName) {
            case "StartFragment":
                fragment = new StartFragment();
                transaction.replace(R.id.fragment, fragment);
                break;
            case RecordFragment.ID:
                fragment = new RecordFragment();
                transaction.replace(R.id.fragment, fragment);
                break;
            case SelectFragment.ID:
                fragment = new SelectFragment();
                transaction.replace(R.id.fragment, fragment);
                break;
        }
        // Without add2stack, the top back-stack entry is popped before this replace is committed.
        // A screen opened this way therefore takes the place of the one it came from in back
        // navigation. With an empty stack the pop does nothing.
        if (add2stack)
            transaction.addToBackStack(null);
        else
            getFragmentManager().popBackStack();
        transaction.commit();
        // Runs the pop and the replace now instead of later, so the new screen is in place when
        // this method returns.
        getFragmentManager().executePendingTransactions();
    }

    public void showFBInterstitial() {
        if (this.interstitialAd != null && this.interstitialAd.isAdLoaded())
            this.interstitialAd.show();
    }
}
