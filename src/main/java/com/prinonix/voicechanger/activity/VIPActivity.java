/*
 * Sells the remove-ads in-app product. onCreate starts a billing processor, and its
 * onBillingInitialized callback arms the buy button. A completed purchase stores the remove-ads
 * flag through VoiceSettings and closes the screen. Purchase results come back through
 * onActivityResult, which hands them to the processor first, and onDestroy releases the processor.
 */
package com.prinonix.voicechanger.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.anjlab.android.iab.v3.BillingProcessor;
import com.anjlab.android.iab.v3.TransactionDetails;
import com.prinonix.voicechanger.R;
import com.prinonix.voicechanger.configs.VoiceSettings;

public class VIPActivity extends AppCompatActivity implements BillingProcessor.IBillingHandler {
    private BillingProcessor bp;
    /**
     * Set only by onBillingInitialized. Until then, including when setup below threw, a tap on the
     * buy button shows a toast instead of calling purchase.
     */
    private boolean readyToPurchase = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_vip);
        try {
            // The string resource is passed as the license key. A failure is only logged:
            // readyToPurchase stays false, and bp stays null if construction itself threw.
            bp = BillingProcessor.newBillingProcessor(this, getString(R.string.BASE64), this);
            bp.initialize();
        } catch (Exception e) {
            e.printStackTrace();
        }
        findViewById(R.id.tvBuyVip).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (readyToPurchase) {
                    bp.purchase(VIPActivity.this, getString(R.string.ID_REMOVE_ADS));
                } else {
                    Toast.makeText(VIPActivity.this, "Inapp billing not  initialized!!!", Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    @Override
    public void onProductPurchased(String productId, TransactionDetails details) {
        // SponConfigs reads VoiceSettings.isRemoveAds before loading any ad.
        VoiceSettings.putRemoveAds(this, true);
        Toast.makeText(this, "Thank you for your purchase!!!", Toast.LENGTH_SHORT).show();
        finish();
    }

    @Override
    public void onPurchaseHistoryRestored() {
    }

    @Override
    public void onBillingError(int errorCode, Throwable error) {
        // Every billing error gets the same toast, whatever its code.
        Toast.makeText(this, "You have declined payment!!!", Toast.LENGTH_SHORT).show();
    }

    @Override
    public void onBillingInitialized() {
        readyToPurchase = true;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // The processor sees the purchase flow's result first. Results it doesn't claim go to the
        // superclass, and so do all results when bp is null.
        if (bp == null || !bp.handleActivityResult(requestCode, resultCode, data)) {
            super.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    protected void onDestroy() {
        // bp is null when construction failed in onCreate.
        if (bp != null) {
            bp.release();
        }
        super.onDestroy();
    }
}
