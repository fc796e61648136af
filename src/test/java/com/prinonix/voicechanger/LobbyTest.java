/*
 * Robolectric tests of the lobby, the ProgressActivity that launch() opens, and of StarActivity
 * and VIPActivity. They cover the gem count, navigation buttons, purchases without billing, the
 * gift video online and offline, the consent form, ad containers, the more-games list from
 * configuration, and the back button. Back leads either to the rating prompt or to the exit panel,
 * depending on the rate state. Each test writes preferences or the consent status before
 * launching, because the lobby reads them as it starts.
 */
package com.prinonix.voicechanger;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.ads.consent.ConsentInformation;
import com.google.ads.consent.ConsentStatus;
import com.pelvevex.activity.MainActivity;
import com.prinonix.voicechanger.activity.ProgressActivity;
import com.prinonix.voicechanger.activity.StarActivity;
import com.prinonix.voicechanger.activity.VIPActivity;
import com.prinonix.voicechanger.configs.VoiceSettings;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

public class LobbyTest extends AppTest {

    /**
     * Most tests set a status before launch. consentFormOffersThreeChoices clears preferences
     * instead and answers the form itself.
     */
    private void consent(ConsentStatus status) {
        ConsentInformation.getInstance(app).setConsentStatus(status);
    }

    @Test
    public void launcherStartsTheLobbyWithItsGems() throws Exception {
        VoiceSettings.putGems(app, 7);
        consent(ConsentStatus.PERSONALIZED);
        Activity lobby = launch();
        assertTrue(lobby instanceof ProgressActivity);
        // The toolbar shows the stored gem count as plain text: 7 becomes "7".
        assertEquals("7", ((TextView) lobby.findViewById(R.id.toolbar_title)).getText().toString());
        assertEquals(View.GONE, lobby.findViewById(R.id.lnDialogExitApp).getVisibility());
        // With no config_moregame stored, its default "false" leaves the more-games block hidden.
        assertEquals(View.GONE, lobby.findViewById(R.id.lnMoregame).getVisibility());
    }

    @Test
    public void myAlbumAndCreationOpenMainActivityWhileNoInterstitialIsReady() throws Exception {
        consent(ConsentStatus.PERSONALIZED);
        Activity lobby = launch();
        // The interstitial object exists, but no ad is loaded in the test, so both buttons go
        // straight to MainActivity.
        assertNotNull(ProgressActivity.ggInterstitialAd);
        click(lobby, R.id.lnMyAlbumBegin);
        Intent album = started();
        assertEquals(MainActivity.class.getName(), album.getComponent().getClassName());
        // The same activity serves the album (isRecord true) and creation (isRecord false).
        assertTrue(album.getBooleanExtra("isRecord", false));
        click(lobby, R.id.Creation);
        Intent creation = started();
        assertEquals(MainActivity.class.getName(), creation.getComponent().getClassName());
        assertFalse(creation.getBooleanExtra("isRecord", false));
    }

    @Test
    public void rateUsShareAndUpgradeStartTheirScreens() throws Exception {
        consent(ConsentStatus.PERSONALIZED);
        Activity lobby = launch();
        click(lobby, R.id.Rateus);
        assertEquals(StarActivity.class.getName(), started().getComponent().getClassName());
        click(lobby, R.id.ShareApp);
        assertTrue(chosen().getStringExtra(Intent.EXTRA_TEXT).endsWith("details?id=com.prinonix.voicechanger"));
        for (int id : new int[]{R.id.tvUpgradeNowMain, R.id.lnUpgradeVip}) {
            click(lobby, id);
            Intent vip = started();
            assertEquals(VIPActivity.class.getName(), vip.getComponent().getClassName());
            // Both upgrade buttons open VIPActivity with the boolean extra "id" set.
            assertTrue(vip.getBooleanExtra("id", false));
        }
    }

    @Test
    public void removeAdsAndVipPurchasesAnswerUnpaid() throws Exception {
        consent(ConsentStatus.PERSONALIZED);
        Activity lobby = launch();
        click(lobby, R.id.imgRemoveAds);
        // Billing never initialises in the test, so the purchase answers with this toast, double
        // space included, and the remove-ads flag stays false.
        assertEquals("Inapp billing not  initialized!!!", toast());
        Activity vip = Robolectric.buildActivity(VIPActivity.class, new Intent().putExtra("id", true)).setup().get();
        click(vip, R.id.tvBuyVip);
        assertEquals("Inapp billing not  initialized!!!", toast());
        assertFalse(VoiceSettings.isRemoveAds(app));
    }

    /**
     * Uses NON_PERSONALIZED consent, optionally takes the network away, taps the gift, confirms
     * the dialog's positive button, then idles 100 ms so the posted result shows up.
     */
    private Activity openGift(boolean online) throws Exception {
        consent(ConsentStatus.NON_PERSONALIZED);
        ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        // With no active network info, the lobby sees the device as offline.
        if (!online) shadowOf(cm).setActiveNetworkInfo(null);
        Activity lobby = launch();
        click(lobby, R.id.imgGift);
        ((androidx.appcompat.app.AlertDialog) dialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle(100);
        return lobby;
    }

    @Test
    public void giftVideoOfflineAsksForTheConnection() throws Exception {
        openGift(false);
        assertEquals("Please check your internet connection", toast());
    }

    @Test
    public void giftVideoOnlineFailsToLoadAndKeepsTheGems() throws Exception {
        Activity lobby = openGift(true);
        assertEquals("Loading video failed, please try again later", toast());
        // A failed video load grants nothing: gems stay at the default 0.
        assertEquals(0, VoiceSettings.getGems(lobby));
    }

    @Test
    public void consentFormOffersThreeChoices() throws Exception {
        String[] expected = {"PERSONALIZED", "NON_PERSONALIZED", "UNKNOWN"};
        // Buttons pair with expected statuses by index: positive gives PERSONALIZED, neutral gives
        // NON_PERSONALIZED, negative gives UNKNOWN.
        int[] buttons = {DialogInterface.BUTTON_POSITIVE, DialogInterface.BUTTON_NEUTRAL, DialogInterface.BUTTON_NEGATIVE};
        for (int i = 0; i < 3; i++) {
            // Each round resets the stored preferences, the static interstitial and the shadow
            // dialogs. Then the form shows again, and getLatestAlertDialog returns this round's
            // form. commit writes synchronously, so the clear is done before launch.
            PreferenceManager.getDefaultSharedPreferences(app).edit().clear().commit();
            ProgressActivity.ggInterstitialAd = null;
            ShadowAlertDialog.reset();
            Activity lobby = launch();
            AlertDialog form = ShadowAlertDialog.getLatestAlertDialog();
            form.getButton(buttons[i]).performClick();
            idle(100);
            assertEquals(expected[i], ConsentInformation.getInstance(app).getConsentStatus().name());
            if (i < 2) {
                // Google's ads fail here, then Facebook's (offline): the native's container is hidden
                View ad = lobby.findViewById(R.id.lnNative);
                // Polls for up to 100 rounds of 50 ms, about 5 s. Each round runs the main looper,
                // because the ad failures arrive over time. The loop stops as soon as the
                // container is GONE.
                for (int t = 0; t < 100 && ad.getVisibility() != View.GONE; t++) {
                    Thread.sleep(50);
                    idle(0);
                }
                assertEquals(View.GONE, ad.getVisibility());
                assertNotNull(ProgressActivity.ggInterstitialAd);
            } else {
                // With UNKNOWN, the test expects the billing toast instead of the ad checks.
                assertEquals("Inapp billing not  initialized!!!", toast());
            }
        }
    }

    @Test
    public void removedAdsHideTheAdContainers() throws Exception {
        // With the remove-ads flag set before launch, both native ad containers start hidden.
        VoiceSettings.putRemoveAds(app, true);
        consent(ConsentStatus.PERSONALIZED);
        Activity lobby = launch();
        assertEquals(View.GONE, lobby.findViewById(R.id.lnNative).getVisibility());
        assertEquals(View.GONE, lobby.findViewById(R.id.lnNative1).getVisibility());
    }

    @Test
    public void moreGamesListFromTheConfigurationHidesAndExpands() throws Exception {
        consent(ConsentStatus.PERSONALIZED);
        // The JSON goes straight into the key getConfigMoregame reads, so no configuration fetch
        // is needed. commit makes sure it is stored before launch.
        PreferenceManager.getDefaultSharedPreferences(app).edit().putString("config_moregame",
                "[{\"name\":\"Piano\",\"pathImage\":\"p.png\",\"packageName\":\"com.example.piano\",\"stateInstall\":\"0\",\"isLive\":true},"
                        + "{\"name\":\"Drums\",\"pathImage\":\"d.png\",\"packageName\":\"com.example.drums\",\"stateInstall\":\"0\",\"isLive\":false}]").commit();
        Activity lobby = launch();
        RecyclerView list = lobby.findViewById(R.id.rvListMoregame);
        assertEquals(2, list.getAdapter().getItemCount());
        // Measuring and laying out the RecyclerView makes it create its child views; before that,
        // getChildAt returns null.
        list.measure(0, 0);
        list.layout(0, 0, 1000, 1000);
        assertEquals("Drums", ((TextView) list.getChildAt(1).findViewById(R.id.tvName)).getText().toString());
        // The second entry is listed and opens its store page even though its isLive is false.
        list.getChildAt(1).performClick();
        assertTrue(started().getDataString().endsWith("details?id=com.example.drums"));
        click(lobby, R.id.tvMoreGame);
        assertTrue(started().getDataString().contains("developer?id=Prinonix"));
        TextView hide = lobby.findViewById(R.id.tvHideMoreGame);
        hide.performClick();
        // The toggle hides and shows the list and swaps its label between "Expand" and "Hide".
        assertEquals(View.GONE, list.getVisibility());
        assertEquals("Expand", hide.getText().toString());
        hide.performClick();
        assertEquals(View.VISIBLE, list.getVisibility());
        assertEquals("Hide", hide.getText().toString());
    }

    @Test
    public void backShowsTheExitPanelOnceRatingIsDone() throws Exception {
        // 4 is past the asking range 0..3, so back opens the exit panel rather than the rating
        // prompt. idle(300) lets the panel's delayed show run.
        VoiceSettings.putRateApp(app, 4);
        consent(ConsentStatus.PERSONALIZED);
        Activity lobby = launch();
        View panel = lobby.findViewById(R.id.lnDialogExitApp);
        lobby.onBackPressed();
        idle(300);
        assertEquals(View.VISIBLE, panel.getVisibility());
        click(lobby, R.id.tvCancelExitApp);
        assertEquals(View.GONE, panel.getVisibility());
        assertFalse(lobby.isFinishing());
        lobby.onBackPressed();
        idle(300);
        click(lobby, R.id.tvYesExitApp);
        assertTrue(lobby.isFinishing());
        // Confirming the exit finishes the lobby and starts nothing.
        assertNull(started());
    }

    @Test
    public void backAsksForARatingWhoseExitClosesTheLobby() throws Exception {
        consent(ConsentStatus.PERSONALIZED);
        Activity lobby = launch();
        Intent rate = null;
        // With the rate state at 0, back presses repeat, up to 40, until one of them starts an
        // activity.
        for (int i = 0; i < 40 && rate == null; i++) {
            lobby.onBackPressed();
            idle(300);
            rate = started();
        }
        // The prompt carries isExit. StarActivity is built from that same intent, so Later raises
        // the state from 0 to 1 and broadcasts exitFromRateApp, which finishes the lobby.
        assertTrue(rate.getBooleanExtra("isExit", false));
        Activity star = Robolectric.buildActivity(StarActivity.class, rate).setup().get();
        click(star, R.id.tvLaterStar);
        assertEquals(1, VoiceSettings.getRateApp(app));
        assertTrue(star.isFinishing());
        assertTrue(lobby.isFinishing());
    }

    @Test
    public void rateOpensTheStorePageAndEndsTheAsking() throws Exception {
        // Starts at 3, the last asking value. Rate must move the state outside 0..3 whatever it
        // was.
        VoiceSettings.putRateApp(app, 3);
        Activity star = Robolectric.buildActivity(StarActivity.class).setup().get();
        click(star, R.id.tvRateStar);
        assertTrue(started().getDataString().endsWith("details?id=com.prinonix.voicechanger"));
        int state = VoiceSettings.getRateApp(app);
        assertTrue(state < 0 || state > 3);
        assertTrue(star.isFinishing());
    }
}
