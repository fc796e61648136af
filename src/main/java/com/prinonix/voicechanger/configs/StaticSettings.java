/*
 * Logs one Firebase Analytics event carrying a single string parameter, key mapped to value.
 */
package com.prinonix.voicechanger.configs;

import android.content.Context;
import android.os.Bundle;

import com.google.firebase.analytics.FirebaseAnalytics;

public class StaticSettings {
    public static void pushEventFirebase(Context context, String event, String key, String value) {
        Bundle params = new Bundle();
        params.putString(key, value);
        FirebaseAnalytics.getInstance(context).logEvent(event, params);
    }
}
