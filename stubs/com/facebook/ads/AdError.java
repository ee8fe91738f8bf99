// Stand-in for the ad SDK (no network): only what the app uses.
package com.facebook.ads;

public class AdError {
}
