/*
 * Runs the app's lobby screen: it shows the stored gem balance and wires buttons to album,
 * creation, rating, sharing, upgrade and ad-removal actions, with the ad and billing code behind
 * them. At startup it requests consent status, which decides whether native and interstitial ads
 * are set up personalized or non-personalized, and picks one interstitial network first with the
 * other as a single fallback. Navigation clicks then show whichever interstitial is loaded, else a
 * Unity Ads placement. A billing processor gates the ad-free purchase, whose stored flag stops
 * further interstitial loads, and a rewarded-video gift flow adds random gems to the stored
 * balance.
 */
package com.prinonix.voicechanger.activity;

import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.anjlab.android.iab.v3.BillingProcessor;
import com.anjlab.android.iab.v3.TransactionDetails;
import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.InterstitialAd;
import com.facebook.ads.InterstitialAdListener;
import com.prinonix.voicechanger.R;
import com.prinonix.voicechanger.configs.SponConfigs;
import com.prinonix.voicechanger.configs.StaticSettings;
import com.prinonix.voicechanger.configs.VoiceSettings;
import com.prinonix.voicechanger.popup.ShareDataIntent;
import com.prinonix.voicechanger.promote.PromoteAdapter;
import com.prinonix.voicechanger.promote.PromoteItems;
import com.prinonix.voicechanger.utils.VoiceHelper;
import com.google.ads.consent.ConsentForm;
import com.google.ads.consent.ConsentFormListener;
import com.google.ads.consent.ConsentInfoUpdateListener;
import com.google.ads.consent.ConsentInformation;
import com.google.ads.consent.ConsentStatus;
import com.google.ads.mediation.admob.AdMobAdapter;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.reward.RewardItem;
import com.google.android.gms.ads.reward.RewardedVideoAd;
import com.google.android.gms.ads.reward.RewardedVideoAdListener;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.pelvevex.activity.MainActivity;
import com.unity3d.ads.UnityAds;

import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.Random;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Serves as the click listener for the upgrade and remove-ads views (see onClick) and as the
 * billing handler that receives purchase and initialization callbacks from bp.
 */
@SuppressWarnings("All")
public class ProgressActivity extends AppCompatActivity implements View.OnClickListener, BillingProcessor.IBillingHandler {
    LinearLayout ShareApp, Rateus, Creation;
    LinearLayout lnMyAlbum, lnVip;
    FloatingActionButton imgRemoveAds;
    private BillingProcessor bp;
    /**
     * Set true only by onBillingInitialized; removeAds refuses to start a purchase until then.
     */
    private boolean readyToPurchasedasdasd = false;
    /**
     * Static, so showInterstitial can read it without an instance; a value set by an earlier
     * instance stays until initGgInterstitialAd replaces it.
     */
    public static com.google.android.gms.ads.InterstitialAd ggInterstitialAd;
    public static InterstitialAd fbInterstitialAd;
    /**
     * Records which network initInterstitialAd chose first, so each network's failure listener
     * knows whether to fall back to the other. The fallback network's own failure then does
     * nothing, so the two never alternate endlessly.
     */
    boolean isGgPriority = true;
    ConsentForm form;
    TextView tvUpgradeNow, tvCancel, tvYes;
    BroadcastReceiver receiverExitFromRateApp;
    LinearLayout lnExitApp, lnMoregame;
    TextView tvMoregame, tvHideMoregame;
    RecyclerView rvListMoregame;
    PromoteAdapter adapterMoregame;
    ArrayList<PromoteItems> listMoregame;
    TextView tvGems;
    /**
     * True from onCreate until onDestroy of the latest instance; the local isLive inside
     * initMoregame is a separate variable.
     */
    public static boolean isLive = false;

    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_voice_lobby);

        VoiceHelper.setColorStatusBar(this, R.color.status_bar);

        //#################### Init Gems
        tvGems = findViewById(R.id.toolbar_title);
        // Concatenating with an empty string turns the stored gem count into text; onRewarded and
        // the Unity fallback in loadVideo refresh it after adding gems.
        tvGems.setText("" + VoiceSettings.getGems(this));

        isLive = true;
        tvUpgradeNow = findViewById(R.id.tvUpgradeNowMain);
        tvUpgradeNow.setOnClickListener(this);

        lnMyAlbum = findViewById(R.id.lnMyAlbumBegin);
        lnMyAlbum.setOnClickListener(new OnClickListener() {
            public void onClick(View view) {
                try {
                    // Navigation happens first and the ad is shown afterwards. If no interstitial
                    // is loaded, a Unity Ads placement is tried, and nothing is shown when Unity
                    // is not initialized or not ready.
                    ShareDataIntent.MainPage(ProgressActivity.this, true);
                    if (!showInterstitial()) {
                        if (UnityAds.isInitialized()) {
                            if (UnityAds.isReady(getString(R.string.INTER_UNI))) {
                                UnityAds.show(ProgressActivity.this, getString(R.string.INTER_UNI));
                            }
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
        initMoregame();
        Creation = findViewById(R.id.Creation);
        Rateus = findViewById(R.id.Rateus);
        ShareApp = findViewById(R.id.ShareApp);

        imgRemoveAds = findViewById(R.id.imgRemoveAds);
        lnVip = findViewById(R.id.lnUpgradeVip);
        Creation.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // FLAG_ACTIVITY_CLEAR_TOP means that if MainActivity is already in the task, the
                // activities above it are finished and it comes to the front instead of a second
                // copy being stacked.
                ProgressActivity.this.startActivity(new Intent(ProgressActivity.this, MainActivity.class).setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP));
                if (!showInterstitial()) {
                    if (UnityAds.isInitialized()) {
                        if (UnityAds.isReady(getString(R.string.INTER_UNI))) {
                            UnityAds.show(ProgressActivity.this, getString(R.string.INTER_UNI));
                        }
                    }
                }
            }
        });
        Rateus.setOnClickListener(new OnClickListener() {
            public void onClick(View view) {
                try {
                    // A failure to start the rating screen is swallowed, so the click simply does
                    // nothing.
                    startActivity(new Intent(ProgressActivity.this, StarActivity.class));
                } catch (Exception ignored) {

                }
            }
        });
        imgRemoveAds.setOnClickListener(this);
        lnVip.setOnClickListener(this);
        ShareApp.setOnClickListener(new OnClickListener() {
            public void onClick(View view) {
                VoiceHelper.shareApp(ProgressActivity.this);
            }
        });

        try {
            // If creation or initialize throws, readyToPurchasedasdasd stays false, so removeAds
            // only shows its not-initialized toast.
            bp = BillingProcessor.newBillingProcessor(this, getString(R.string.BASE64), this);
            bp.initialize();
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Ads are built from the consent callbacks, not here: they are what call
        // initInterstitialAd and fill the lnNative slot, so if the consent update fails this
        // instance sets up no interstitials.
        checkForConsent();
        initViewExitApp();
        receiverExitFromRateApp = new BroadcastReceiver() {
            public void onReceive(Context context, Intent intent) {
                finish();
            }
        };

        IntentFilter filterReceiver = new IntentFilter();
        filterReceiver.addAction("exitFromRateApp");
        // Any broadcast with the action exitFromRateApp finishes this screen; onDestroy
        // unregisters the receiver so it does not outlive the activity.
        registerReceiver(receiverExitFromRateApp, filterReceiver);

        FloatingActionButton imgGift = findViewById(R.id.imgGift);
        imgGift.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                showDialogLoadVideo();
            }
        });
    }

    /**
     * Asks before loading a rewarded video. Ok calls loadVideo and Cancel just closes; neither
     * choice changes the gems directly.
     */
    private void showDialogLoadVideo() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setIcon(R.drawable.ic_coro_gift);
        builder.setTitle("Gift for you");
        builder.setMessage("Would you like to see video ads to get maximum free 10 gems?");
        LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View view = inflater.inflate(R.layout.gift_dialog, null);
        LinearLayout lnNative = view.findViewById(R.id.lnNative);
        // The dialog carries its own native ad slot, filled from the freshly inflated view rather
        // than the activity layout.
        SponConfigs.initNativeGgFb(lnNative, ProgressActivity.this, true);
        builder.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        builder.setPositiveButton("Ok", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                try {
                    loadVideo();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                dialog.dismiss();
            }
        });
        builder.setView(view);
        // Not cancelable, so only Cancel or Ok closes it.
        builder.setCancelable(false);
        builder.show();
    }

    /**
     * Both fields are shared by loadVideo, its listener and the 15-second timeout. Whichever path
     * runs first dismisses progressDialog, and the timeout reads its still-showing state to tell
     * that neither load callback has arrived.
     */
    RewardedVideoAd videoAd;
    ProgressDialog progressDialog;

    /**
     * Loads a Google rewarded video behind a blocking wait dialog and shows it as soon as it
     * loads. A failed load or a 15-second timeout falls back to a Unity video placement, and a
     * toast appears when that is unavailable too. Gems are added in onRewarded and in the failure
     * fallback.
     */
    private void loadVideo() {
        try {
            if (VoiceHelper.isConnectedInternet(this)) {
                videoAd = MobileAds.getRewardedVideoAdInstance(this);
                videoAd.setRewardedVideoAdListener(new RewardedVideoAdListener() {
                    @Override
                    public void onRewardedVideoAdLoaded() {
                        // The video is shown at once on load, then the wait dialog is closed,
                        // which also tells the timeout that nothing more is needed.
                        if (videoAd != null) {
                            if (videoAd.isLoaded()) {
                                videoAd.show();
                            }
                        }
                        try {
                            if (progressDialog != null) {
                                if (progressDialog.isShowing()) {
                                    progressDialog.dismiss();
                                }
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onRewardedVideoAdOpened() {
                        StaticSettings.pushEventFirebase(ProgressActivity.this, "ads_view_video_gg", "position", ProgressActivity.this.getClass().getSimpleName());
                    }

                    @Override
                    public void onRewardedVideoStarted() {

                    }

                    @Override
                    public void onRewardedVideoAdClosed() {

                    }

                    @Override
                    public void onRewarded(RewardItem rewardItem) {
                        try {
                            Random rd = new Random();
                            // nextInt(10) yields 0 to 9, so g is 1 to 10; for example a stored
                            // balance of 25 with g of 4 becomes 29, and the toolbar text is reread
                            // from storage.
                            int g = rd.nextInt(10) + 1;
                            VoiceSettings.putGems(ProgressActivity.this, VoiceSettings.getGems(ProgressActivity.this) + g);
                            tvGems.setText("" + VoiceSettings.getGems(ProgressActivity.this));
                            Toast.makeText(ProgressActivity.this, "You receipted " + g + " gems!", Toast.LENGTH_LONG).show();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onRewardedVideoAdLeftApplication() {

                    }

                    @Override
                    public void onRewardedVideoAdFailedToLoad(int errorCode) {
                        // Closing the dialog here means the later timeout sees it dismissed and
                        // takes no fallback of its own.
                        if (progressDialog != null) {
                            if (progressDialog.isShowing()) {
                                progressDialog.dismiss();
                            }
                        }
                        try {
                            if (UnityAds.isInitialized()) {
                                if (UnityAds.isReady(getString(R.string.VIDEO_UNI))) {
                                    // Unity fallback: gems in the same 1 to 10 range are added
                                    // straight after show is called, and the return skips the
                                    // failure toast.
                                    UnityAds.show(ProgressActivity.this, getString(R.string.VIDEO_UNI));
                                    try {
                                        Random rd = new Random();
                                        int g = rd.nextInt(10) + 1;
                                        VoiceSettings.putGems(ProgressActivity.this, VoiceSettings.getGems(ProgressActivity.this) + g);
                                        tvGems.setText("" + VoiceSettings.getGems(ProgressActivity.this));
                                        Toast.makeText(ProgressActivity.this, "You receipted " + g + " gems!", Toast.LENGTH_LONG).show();
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                    return;
                                }
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        // Reached when Unity is not initialized, not ready, or threw.
                        Toast.makeText(ProgressActivity.this, "Loading video failed, please try again later", Toast.LENGTH_SHORT).show();
                    }

                    @Override
                    public void onRewardedVideoCompleted() {

                    }
                });
                AdRequest adRequest;
                // Non-personalized extras are added only when the stored status is not
                // PERSONALIZED and the request location is in the EEA or unknown. Outside the EEA
                // a plain request is used even when the status is NON_PERSONALIZED or UNKNOWN.
                if (!ConsentInformation.getInstance(this).getConsentStatus().toString().equals(ConsentStatus.PERSONALIZED.toString()) && ConsentInformation.getInstance(this).isRequestLocationInEeaOrUnknown()) {
                    adRequest = new AdRequest.Builder()
                            .addNetworkExtrasBundle(AdMobAdapter.class, SponConfigs.getNonPersonalizedAdsBundle())
                            .build();
                } else {
                    adRequest = new AdRequest.Builder().build();
                }
                // The load starts before the dialog is created; the listener guards progressDialog
                // against null before dismissing it.
                videoAd.loadAd(getString(R.string.VIDEO_G), adRequest);

                try {
                    progressDialog = new ProgressDialog(this);
                    progressDialog.setIcon(R.drawable.ic_coro_gift);
                    progressDialog.setTitle("Gift for you");
                    progressDialog.setMessage("Please wait, the Ad is loaded...");
                    progressDialog.setCancelable(false);
                    progressDialog.show();
                } catch (Exception e) {
                    e.printStackTrace();
                }

                // After 15000 ms an unloaded ad is destroyed. If the dialog is still showing, no
                // load callback has closed it, so it is dismissed and the Unity video is tried,
                // without awarding gems; otherwise the failure toast appears. If the dialog was
                // already dismissed, only the destroy check has an effect.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            if (videoAd != null) {
                                if (!videoAd.isLoaded()) {
                                    videoAd.destroy(ProgressActivity.this);
                                }
                            }
                            if (progressDialog != null) {
                                if (progressDialog.isShowing()) {
                                    progressDialog.dismiss();
                                    if (UnityAds.isInitialized()) {
                                        if (UnityAds.isReady(getString(R.string.VIDEO_UNI))) {
                                            UnityAds.show(ProgressActivity.this, getString(R.string.VIDEO_UNI));
                                            return;
                                        }
                                    }
                                    Toast.makeText(ProgressActivity.this, "Loading video failed, please try again later", Toast.LENGTH_SHORT).show();
                                }
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }, 15000);

            } else {
                // Offline, no ad instance is requested and no dialog appears.
                Toast.makeText(this, "Please check your internet connection", Toast.LENGTH_SHORT).show();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Builds the promoted-apps grid from a stored JSON config. The section is hidden when the
     * config is off or empty, and the other two labels become the store link and the collapse
     * toggle.
     */
    private void initMoregame() {
        lnMoregame = findViewById(R.id.lnMoregame);
        tvMoregame = findViewById(R.id.tvMoreGame);
        tvHideMoregame = findViewById(R.id.tvHideMoreGame);
        rvListMoregame = findViewById(R.id.rvListMoregame);
        // Three columns; nested scrolling is turned off so the grid does not scroll on its own
        // inside the page.
        rvListMoregame.setHasFixedSize(true);
        GridLayoutManager gridLayoutManager = new GridLayoutManager(this, 3);
        rvListMoregame.setLayoutManager(gridLayoutManager);
        rvListMoregame.setNestedScrollingEnabled(false);
        // The stored config is either the literal string false, which hides the section, or a JSON
        // array of objects. Each object needs name, pathImage, packageName, stateInstall and a
        // boolean isLive; a missing or mistyped key throws and ends the parse in the catch below
        // with no adapter set.
        if (!VoiceSettings.getConfigMoregame(this).equals("false")) {
            try {
                listMoregame = new ArrayList<>();
                JSONArray arrConfig = new JSONArray(VoiceSettings.getConfigMoregame(this));
                for (int i = 0; i < arrConfig.length(); i++) {
                    JSONObject cf = arrConfig.getJSONObject(i);
                    String mName = cf.getString("name");
                    String mPathImage = cf.getString("pathImage");
                    String mPackageName = cf.getString("packageName");
                    String mStateInstall = cf.getString("stateInstall");
                    boolean isLive = cf.getBoolean("isLive");

                    PromoteItems item = new PromoteItems();
                    // The array index becomes the item id, so ids run 0, 1, 2 in config order.
                    item.setId(i);
                    item.setName(mName);
                    item.setPathImage(mPathImage);
                    item.setPackageName(mPackageName);
                    item.setStateInstall(mStateInstall);
                    item.setLive(isLive);
                    listMoregame.add(item);
                }

                // An empty array such as [] leaves the list empty, so the section is hidden.
                if (listMoregame != null && listMoregame.size() > 0) {
                    adapterMoregame = new PromoteAdapter(listMoregame, ProgressActivity.this, false);
                    rvListMoregame.setAdapter(adapterMoregame);
                } else {
                    lnMoregame.setVisibility(View.GONE);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            lnMoregame.setVisibility(View.GONE);
        }

        // Made visible on every path, including when the config was off.
        tvHideMoregame.setVisibility(View.VISIBLE);

        tvMoregame.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                VoiceHelper.callPublisherPlayStore(ProgressActivity.this, getString(R.string.PLAY_STORE_DEV_NAME));
            }
        });

        tvHideMoregame.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // The toggle's state lives in its label: text reading hide in any case collapses
                // the list and switches to Expand, and any other text expands it and switches back
                // to Hide.
                if (tvHideMoregame.getText().toString().toLowerCase().equals("hide")) {
                    rvListMoregame.setVisibility(View.GONE);
                    tvHideMoregame.setText("Expand");
                } else {
                    rvListMoregame.setVisibility(View.VISIBLE);
                    tvHideMoregame.setText("Hide");
                }
            }
        });
    }

    /**
     * The exit confirmation is an overlay inside the layout, not a dialog. It starts hidden;
     * tapping its background or Cancel hides it, and Yes hides it and finishes the activity.
     * onBackPressed is what reveals it.
     */
    private void initViewExitApp() {
        try {
            lnExitApp = findViewById(R.id.lnDialogExitApp);
            tvYes = findViewById(R.id.tvYesExitApp);
            tvCancel = findViewById(R.id.tvCancelExitApp);
            lnExitApp.setVisibility(View.GONE);
            lnExitApp.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    lnExitApp.setVisibility(View.GONE);
                }
            });
            tvCancel.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    lnExitApp.setVisibility(View.GONE);
                }
            });

            tvYes.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    lnExitApp.setVisibility(View.GONE);
                    finish();
                }
            });
            //########### Init ads native
            LinearLayout lnNativeAd = findViewById(R.id.lnNative1);
            // This slot is filled at startup whatever the consent outcome, unlike lnNative, which
            // waits for the consent callbacks.
            SponConfigs.initNativeGgFb(lnNativeAd, ProgressActivity.this, false);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Fetches consent status for the publisher id and routes to personalized ads, non-personalized
     * ads or the consent form.
     */
    private void checkForConsent() {
        ConsentInformation consentInformation = ConsentInformation.getInstance(this);
        String[] publisherIds = {getString(R.string.ID_PUBLISHER)};
        consentInformation.requestConsentInfoUpdate(publisherIds, new ConsentInfoUpdateListener() {
            @Override
            public void onConsentInfoUpdated(ConsentStatus consentStatus) {
                // User's consent status successfully updated.
                switch (consentStatus) {
                    case PERSONALIZED:
                        showPersonalizedAds();
                        break;
                    case NON_PERSONALIZED:
                        showNonPersonalizedAds();
                        break;
                    case UNKNOWN:
                        // An unknown status needs the form only for EEA or unknown locations;
                        // everywhere else personalized ads are used without asking.
                        if (ConsentInformation.getInstance(getBaseContext())
                                .isRequestLocationInEeaOrUnknown()) {
                            requestConsent();
                        } else {
                            showPersonalizedAds();
                        }
                        break;
                }
            }

            // On failure nothing is initialized, so showInterstitial returns false unless static
            // ads from an earlier instance are loaded, and navigation clicks fall back to Unity.
            @Override
            public void onFailedToUpdateConsentInfo(String errorDescription) {
                // User's consent status failed to update.
            }
        });
    }

    /**
     * Builds a consent form with personalized, non-personalized and ad-free choices and shows it
     * once it has loaded.
     */
    private void requestConsent() {
        URL privacyUrl = null;
        try {
            // If the link is malformed, privacyUrl stays null and is passed to the builder as is.
            privacyUrl = new URL(getString(R.string.LINK_POLICY));
        } catch (MalformedURLException e) {
            e.printStackTrace();
        }
        form = new ConsentForm.Builder(this, privacyUrl)
                .withListener(new ConsentFormListener() {
                    @Override
                    public void onConsentFormLoaded() {
                        // Consent form loaded successfully.
                        if (form != null)
                            form.show();
                    }

                    @Override
                    public void onConsentFormOpened() {
                        // Consent form was displayed.
                    }

                    @Override
                    public void onConsentFormClosed(
                            ConsentStatus consentStatus, Boolean userPrefersAdFree) {
                        // Choosing ad-free starts the remove-ads purchase instead of setting up
                        // any ads; after a successful purchase checkRemoveAds stores the flag.
                        if (userPrefersAdFree) {
                            try {
                                removeAds();
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        } else {
                            switch (consentStatus) {
                                case PERSONALIZED:
                                    showPersonalizedAds();
                                    break;
                                case NON_PERSONALIZED:
                                    showNonPersonalizedAds();
                                    break;
                                case UNKNOWN:
                                    // A status still unknown after the form is treated as
                                    // non-personalized.
                                    showNonPersonalizedAds();
                                    break;
                            }

                        }
                    }

                    @Override
                    public void onConsentFormError(String errorDescription) {
                        // Consent form error.
                    }
                })
                .withPersonalizedAdsOption()
                .withNonPersonalizedAdsOption()
                .withAdFreeOption()
                .build();
        // load is called only after form has been assigned, so the loaded callback finds it set.
        form.load();
    }

    /**
     * Both helpers save the status before building ads; the request builders in loadVideo and
     * requestNewInterstitial read it back from ConsentInformation to decide on non-personalized
     * extras.
     */
    private void showPersonalizedAds() {
        ConsentInformation.getInstance(this).setConsentStatus(ConsentStatus.PERSONALIZED);
        LinearLayout lnNativeAd = findViewById(R.id.lnNative);
        SponConfigs.initNativeGgFb(lnNativeAd, ProgressActivity.this, true);
        initInterstitialAd();
    }

    private void showNonPersonalizedAds() {
        ConsentInformation.getInstance(this).setConsentStatus(ConsentStatus.NON_PERSONALIZED);
        LinearLayout lnNativeAd = findViewById(R.id.lnNative);
        SponConfigs.initNativeGgFb(lnNativeAd, ProgressActivity.this, true);
        initInterstitialAd();
    }

    private void initInterstitialAd() {
        // nextInt(100) gives 0 to 99 and the test is inclusive, so a config of 70 picks Google for
        // 71 of the 100 values; 99 or more always picks Google and a negative value never does.
        if (new Random().nextInt(100) <= VoiceSettings.getConfigGgFb(this)) {
            isGgPriority = true;
            initGgInterstitialAd();
        } else {
            isGgPriority = false;
            initFbInterstitialAd();
        }
    }

    private void initGgInterstitialAd() {
        try {
            ggInterstitialAd = new com.google.android.gms.ads.InterstitialAd(this);
            ggInterstitialAd.setAdUnitId(getString(R.string.INTER_G));
            ggInterstitialAd.setAdListener(new AdListener() {
                @Override
                public void onAdClosed() {
                    // Reloads after every close so the next showInterstitial call can find an ad
                    // ready.
                    requestNewInterstitial();
                }

                @Override
                public void onAdLoaded() {
                    super.onAdLoaded();
                }

                @Override
                public void onAdFailedToLoad(int errorCode) {
                    super.onAdFailedToLoad(errorCode);
                    try {
                        // Falls back to the FB network only when Google was the first choice; if
                        // Google was itself the fallback, a failure here ends the chain.
                        if (isGgPriority) {
                            initFbInterstitialAd();
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                @Override
                public void onAdOpened() {
                    super.onAdOpened();
                    try {
                        StaticSettings.pushEventFirebase(ProgressActivity.this, "ads_view_inter_gg", "position", ProgressActivity.this.getClass().getSimpleName());
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
            requestNewInterstitial();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Chooses one of two FB placements by a configured percentage, attaches a listener that
     * reloads after dismissal and falls back to Google on error, then starts the first load.
     */
    private void initFbInterstitialAd() {
        int rd = 100;
        try {
            // rd starts at 100, so a missing or non-numeric percent_1 leaves every request on
            // INTER_FB.
            String percent = SponConfigs.getValueConfig(SponConfigs.getJsonConfig(this, "config_i_n_i_o"), "percent_1");
            rd = Integer.parseInt(percent);
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            // With percent_1 of 30, values 0 to 29 pick INTER_FB and 30 to 99 pick INTER_FB_O,
            // roughly 30 percent against 70.
            if (new Random().nextInt(100) < rd) {
                fbInterstitialAd = new InterstitialAd(this, getString(R.string.INTER_FB));
            } else {
                fbInterstitialAd = new InterstitialAd(this, getString(R.string.INTER_FB_O));
            }
            fbInterstitialAd.setAdListener(new InterstitialAdListener() {
                @Override
                public void onInterstitialDisplayed(Ad ad) {
                    try {
                        StaticSettings.pushEventFirebase(ProgressActivity.this, "ads_view_inter_fb", "position", ProgressActivity.this.getClass().getSimpleName());
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                @Override
                public void onInterstitialDismissed(Ad ad) {
                    // Reloads after dismissal, the counterpart of onAdClosed on the Google side.
                    requestNewFBInterstitial();
                }

                @Override
                public void onError(Ad ad, AdError adError) {
                    // The mirror of the Google fallback: only when FB was the first choice does
                    // its error set up Google.
                    if (!isGgPriority) {
                        initGgInterstitialAd();
                    }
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
            requestNewFBInterstitial();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void requestNewFBInterstitial() {
        try {
            // Loading is skipped once the ad-free flag is stored, so no new FB interstitial loads
            // after a purchase.
            if (!VoiceSettings.isRemoveAds(this)) {
                fbInterstitialAd.loadAd();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void requestNewInterstitial() {
        try {
            if (!VoiceSettings.isRemoveAds(this)) {
                AdRequest adRequest;
                // Same consent rule as in loadVideo, applied to every Google interstitial load.
                if (!ConsentInformation.getInstance(this).getConsentStatus().toString().equals(ConsentStatus.PERSONALIZED.toString()) && ConsentInformation.getInstance(this).isRequestLocationInEeaOrUnknown()) {
                    adRequest = new AdRequest.Builder()
                            .addNetworkExtrasBundle(AdMobAdapter.class, SponConfigs.getNonPersonalizedAdsBundle())
                            .build();
                } else {
                    adRequest = new AdRequest.Builder().build();
                }
                ggInterstitialAd.loadAd(adRequest);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Tries Google first, then FB, showing at most one, and returns true only when something was
     * shown; callers use false to fall back to a Unity placement.
     */
    public static boolean showInterstitial() {
        if (ggInterstitialAd != null) {
            if (ggInterstitialAd.isLoaded()) {
                ggInterstitialAd.show();
                return true;
            }
        }

        if (fbInterstitialAd != null) {
            if (fbInterstitialAd.isAdLoaded()) {
                fbInterstitialAd.show();
                return true;
            }
        }
        return false;
    }

    public void onBackPressed() {
        // Rate states 0 through 3 give a 50 percent chance, when nextInt(2) returns 1, of opening
        // StarActivity with isExit set instead of the exit panel; any other rate state always goes
        // to the exit panel.
        if (VoiceSettings.getRateApp(this) == 0 || VoiceSettings.getRateApp(this) == 1 || VoiceSettings.getRateApp(this) == 2 || VoiceSettings.getRateApp(this) == 3) {
            Random rd = new Random();
            int rdNum = rd.nextInt(2);
            if (rdNum == 1) {
                Intent intent = new Intent(this, StarActivity.class);
                intent.putExtra("isExit", true);
                startActivity(intent);
                try {
                    showInterstitial();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                return;
            }
        }
        // Back toggles the panel: when hidden, an interstitial is attempted and the panel appears
        // 300 ms later; when visible, it is hidden instead of leaving.
        if (lnExitApp.getVisibility() == View.GONE) {
            try {
                showInterstitial();
            } catch (Exception e) {
                e.printStackTrace();
            }
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    lnExitApp.setVisibility(View.VISIBLE);
                }
            }, 300);
        } else {
            lnExitApp.setVisibility(View.GONE);
        }
    }


    /**
     * Starts the purchase flow for the remove-ads product; the result arrives through
     * onActivityResult and then onProductPurchased or onBillingError.
     */
    private void removeAds() {
        if (readyToPurchasedasdasd) {
            bp.purchase(this, getString(R.string.ID_REMOVE_ADS));
        } else
            Toast.makeText(this, "Inapp billing not  initialized!!!", Toast.LENGTH_SHORT).show();
    }

    /**
     * Writes true or false from bp.isPurchased, so the stored flag mirrors bp's purchase record
     * each time it runs; in this class that is only after a purchase callback.
     */
    private void checkRemoveAds() {
        try {
            if (bp.isPurchased(getString(R.string.ID_REMOVE_ADS))) {
                VoiceSettings.putRemoveAds(this, true);
            } else {
                VoiceSettings.putRemoveAds(this, false);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void onProductPurchased(String s, TransactionDetails transactionDetails) {
        Toast.makeText(this, "Thank you for your purchase!!!", Toast.LENGTH_SHORT).show();
        checkRemoveAds();
    }

    public void onPurchaseHistoryRestored() {

    }

    /**
     * Every billing error, whatever its code, shows the same declined-payment toast.
     */
    public void onBillingError(int i, Throwable th) {
        Toast.makeText(this, "You have declined payment!!!", Toast.LENGTH_SHORT).show();
    }

    /**
     * Billing is usable only from here on; until this callback removeAds just shows a toast.
     */
    public void onBillingInitialized() {
        readyToPurchasedasdasd = true;
    }

    /**
     * bp sees the result first, and only results it does not handle reach the default handling.
     */
    public void onActivityResult(int i, int i2, Intent intent) {
        if (!bp.handleActivityResult(i, i2, intent)) {
            super.onActivityResult(i, i2, intent);
        }
    }

    /**
     * Clears isLive, releases the billing connection and unregisters the exit receiver registered
     * in onCreate.
     */
    protected void onDestroy() {
        super.onDestroy();
        isLive = false;
        if (bp != null) {
            bp.release();
        }
        if (receiverExitFromRateApp != null) {
            unregisterReceiver(receiverExitFromRateApp);
        }
    }

    /**
     * tvUpgradeNowMain and lnUpgradeVip both open VIPActivity with the boolean extra id set to
     * true, and imgRemoveAds starts the purchase; these three are the only views registered with
     * this listener.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tvUpgradeNowMain:
                try {
                    Intent intent = new Intent(this, VIPActivity.class);
                    intent.putExtra("id", true);
                    startActivity(intent);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            case R.id.imgRemoveAds:
                try {
                    removeAds();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;

            case R.id.lnUpgradeVip:
                try {
                    Intent intent = new Intent(this, VIPActivity.class);
                    intent.putExtra("id", true);
                    startActivity(intent);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
        }
    }

}
