package t0;

/** Stand-in for the ads SDK's interstitial load callback. */
public interface b_2 {
    /** The load failed. */
    void a(i0.k_2 loadAdError);

    /** The load succeeded: the ad is handed on. */
    void b(Object interstitialAd);
}
