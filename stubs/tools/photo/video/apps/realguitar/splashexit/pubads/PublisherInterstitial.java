// Stand-in for the publisher-ad module (no network): a load succeeds at once and a show is only
// logged.
package tools.photo.video.apps.realguitar.splashexit.pubads;

import android.content.Context;
import android.util.Log;

public class PublisherInterstitial {
    private OnPubAdListener listener;
    private boolean loaded;

    public PublisherInterstitial(Context context) {
    }

    public void setPubAdListener(OnPubAdListener listener) {
        this.listener = listener;
    }

    public void loadPubAd() {
        Log.i("PublisherInterstitial", "loaded");
        loaded = true;
        if (listener != null)
            listener.onPubAdLoad();
    }

    public boolean isAdLoaded() {
        return loaded;
    }

    public void showPubAds() {
        Log.i("PublisherInterstitial", "shown");
    }

    public static class OnPubAdListener {
        public void onPubAdFailedToLoad(String error) {
        }

        public void onPubAdClosed() {
        }

        public void onPubAdLoad() {
        }
    }
}
