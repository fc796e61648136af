// Stand-in for Google's consent library (not served here): load() reports onConsentFormLoaded(); show() is a
// plain dialog with one button per option the builder asked for; a choice stores the status and closes the form.
package com.google.ads.consent;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

import java.net.URL;

public class ConsentForm {
    private final Builder builder;

    private ConsentForm(Builder builder) {
        this.builder = builder;
    }

    public void load() {
        // This stub reports the form as loaded at once. Google's library fetches the form over the
        // network first and can report onConsentFormError instead.
        builder.listener.onConsentFormLoaded();
    }

    public void show() {
        // This stub shows the dialog even if load never ran. Google's show reports
        // onConsentFormError when the form isn't loaded.
        AlertDialog.Builder dialog = new AlertDialog.Builder(builder.context)
                .setTitle("Ads and your data")
                .setMessage("Privacy policy: " + builder.privacyUrl)
                .setCancelable(false);
        if (builder.personalized)
            dialog.setPositiveButton("Personalized ads", choice(ConsentStatus.PERSONALIZED, false));
        if (builder.nonPersonalized)
            dialog.setNeutralButton("Non-personalized ads", choice(ConsentStatus.NON_PERSONALIZED, false));
        if (builder.adFree)
            dialog.setNegativeButton("Ad-free version", choice(ConsentStatus.UNKNOWN, true));
        dialog.show();
        builder.listener.onConsentFormOpened();
    }

    private DialogInterface.OnClickListener choice(final ConsentStatus status, final boolean adFree) {
        return new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                ConsentInformation.getInstance(builder.context).setConsentStatus(status);
                builder.listener.onConsentFormClosed(status, adFree);
            }
        };
    }

    public static class Builder {
        final Context context;
        final URL privacyUrl;
        ConsentFormListener listener = new ConsentFormListener() {
        };
        boolean personalized, nonPersonalized, adFree;

        public Builder(Context context, URL privacyUrl) {
            this.context = context;
            this.privacyUrl = privacyUrl;
        }

        public Builder withListener(ConsentFormListener listener) {
            this.listener = listener;
            return this;
        }

        public Builder withPersonalizedAdsOption() {
            personalized = true;
            return this;
        }

        public Builder withNonPersonalizedAdsOption() {
            nonPersonalized = true;
            return this;
        }

        public Builder withAdFreeOption() {
            adFree = true;
            return this;
        }

        public ConsentForm build() {
            return new ConsentForm(this);
        }
    }
}
