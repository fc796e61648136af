/*
 * Fills a LinearLayout with a Google banner or rectangle ad, and each caller chooses what happens
 * on failure. initBanner hides the container. initNativeGgFb tries a Facebook ad of matching size
 * and hides the container only if that fails too. loadGoogleAd does nothing but hide the container
 * once ads are removed. It marks the request non-personalized when the stored consent isn't
 * PERSONALIZED and the location is in the EEA or unknown. The class also reads values from a JSON
 * configuration string kept in default preferences.
 */
package com.prinonix.voicechanger.configs;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.LinearLayout;

import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.google.ads.consent.ConsentInformation;
import com.google.ads.consent.ConsentStatus;
import com.google.ads.mediation.admob.AdMobAdapter;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.prinonix.voicechanger.R;

import org.json.JSONException;
import org.json.JSONObject;

public class SponConfigs {
    public static void initBanner(final LinearLayout container, Activity activity) {
        loadGoogleAd(container, activity, AdSize.BANNER, R.string.BANNER_G, new Runnable() {
            @Override
            public void run() {
                // This runs from the Google failure callback after the failed view was removed, so
                // the container would otherwise show nothing.
                container.setVisibility(View.GONE);
            }
        });
    }

    // Google's ad first, Facebook's where Google's fails
    public static void initNativeGgFb(final LinearLayout container, final Activity activity, final boolean isLarge) {
        loadGoogleAd(container, activity, isLarge ? AdSize.MEDIUM_RECTANGLE : AdSize.BANNER, R.string.NATIVE_G, new Runnable() {
            @Override
            public void run() {
                // Size follows isLarge, as for the Google ad: a 250-high rectangle or a 50-high
                // banner.
                com.facebook.ads.AdView fbAd = new com.facebook.ads.AdView(activity, activity.getString(R.string.NATIVE_FB),
                        isLarge ? com.facebook.ads.AdSize.RECTANGLE_HEIGHT_250 : com.facebook.ads.AdSize.BANNER_HEIGHT_50);
                fbAd.setAdListener(new com.facebook.ads.AdListener() {
                    @Override
                    public void onError(Ad ad, AdError adError) {
                        // When Facebook fails too there is no ad left, so the container is emptied
                        // and hidden.
                        container.removeAllViews();
                        container.setVisibility(View.GONE);
                    }

                    @Override
                    public void onAdLoaded(Ad ad) {
                    }

                    @Override
                    public void onAdClicked(Ad ad) {
                    }

                    @Override
                    public void onLoggingImpression(Ad ad) {
                    }
                });
                container.addView(fbAd);
                fbAd.loadAd();
            }
        });
    }

    private static void loadGoogleAd(final LinearLayout container, Activity activity, AdSize size, int unitId, final Runnable onFailed) {
        // Once ads are removed, no view is created and onFailed never runs.
        if (VoiceSettings.isRemoveAds(activity)) {
            container.setVisibility(View.GONE);
            return;
        }
        final AdView adView = new AdView(activity);
        adView.setAdSize(size);
        adView.setAdUnitId(activity.getString(unitId));
        adView.setAdListener(new AdListener() {
            @Override
            public void onAdFailedToLoad(int i) {
                // Only this view is removed, leaving the container for onFailed to reuse or hide.
                container.removeView(adView);
                onFailed.run();
            }
        });
        // Clears any ad left by an earlier call, so calling again for the same container replaces
        // the ad instead of stacking a second one.
        container.removeAllViews();
        container.addView(adView);
        AdRequest.Builder request = new AdRequest.Builder();
        ConsentInformation consent = ConsentInformation.getInstance(activity);
        // For example, UNKNOWN status with the location in the EEA or unknown adds the npa extra.
        // A PERSONALIZED status never adds it.
        if (consent.getConsentStatus() != ConsentStatus.PERSONALIZED && consent.isRequestLocationInEeaOrUnknown()) {
            request.addNetworkExtrasBundle(AdMobAdapter.class, getNonPersonalizedAdsBundle());
        }
        adView.loadAd(request.build());
    }

    public static Bundle getNonPersonalizedAdsBundle() {
        Bundle extras = new Bundle();
        // "npa" set to "1" is AdMob's network-extras flag for non-personalized ads.
        extras.putString("npa", "1");
        return extras;
    }

    // the remote configuration JSON kept in preferences under that name
    public static String getJsonConfig(Context context, String name) {
        // Gives an empty string when nothing is stored under the name, and passing that to
        // getValueConfig throws JSONException.
        return PreferenceManager.getDefaultSharedPreferences(context).getString(name, "");
    }

    public static String getValueConfig(String json, String key) throws JSONException {
        // Throws JSONException when the text isn't a JSON object or the key is missing. On
        // Android, getString also turns a non-string value into its text, so 5 gives "5".
        return new JSONObject(json).getString(key);
    }
}
