/*
 * Builds three dialogs on the given Activity: a seven-slider voice effect panel, a six-slider
 * karaoke panel and a one-field text prompt. Each slider is read from and written back to a
 * VoiceUtils int preference under a fixed key, and its label shows the value as N/100. In both
 * slider dialogs the defaults are seeded before the sliders are filled, and each slider is filled
 * before its listener is attached, so filling them writes nothing and raises no slider event.
 * Apart from the stored values, results leave the dialogs only as ListenerUtils events: voice
 * slider moves, the karaoke mic choice and the prompt's confirmed text.
 */
package com.prinonix.voicechanger.popup;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.Window;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.prinonix.voicechanger.R;
import com.prinonix.voicechanger.utils.ListenerUtils;
import com.prinonix.voicechanger.utils.PressColorUtils;
import com.prinonix.voicechanger.utils.VoiceUtils;

/**
 * Extending ListenerUtils lets the voice slider listener call sendEvent unqualified; the other two
 * dialogs call it through the class name.
 */
public class CustomPopup extends ListenerUtils {
    /**
     * Every slider change is stored and announced the moment it happens, so OK only dismisses;
     * there is nothing to confirm or roll back, and an outside tap has the same effect.
     */
    public void alertVoiceChangerOption(Activity activity) {
        Dialog d = new Dialog(activity);
        d.requestWindowFeature(Window.FEATURE_NO_TITLE);
        d.setContentView(R.layout.popup_2);
        d.setCanceledOnTouchOutside(true);
        RelativeLayout rlOk = d.findViewById(R.id.rlOk);
        TextView tvVolume = d.findViewById(R.id.tvVolume);
        TextView tvPitch = d.findViewById(R.id.tvPitch);
        TextView tvTempo = d.findViewById(R.id.tvTempo);
        TextView tvEcho = d.findViewById(R.id.tvEcho);
        TextView tvReverb = d.findViewById(R.id.tvReverb);
        SeekBar sbVolume = d.findViewById(R.id.sbVolume);
        SeekBar sbPitch = d.findViewById(R.id.sbPitch);
        SeekBar sbTempo = d.findViewById(R.id.sbTempo);
        SeekBar sbEcho = d.findViewById(R.id.sbEcho);
        SeekBar sbReverb = d.findViewById(R.id.sbReverb);
        TextView tvGate = d.findViewById(R.id.tvGate);
        SeekBar sbFlanger = d.findViewById(R.id.sbFlanger);
        TextView tvFlanger = d.findViewById(R.id.tvFlanger);
        SeekBar sbGate = d.findViewById(R.id.sbGate);

        PressColorUtils.attach(rlOk);
        d.show();

        // All seven keys reading 0 is taken as nothing stored yet, and defaults are seeded: 50 for
        // each except reverb, which gets 0. The test cannot tell this from a user who set all
        // seven to 0, so that combination is replaced by the defaults on the next open. Seeding
        // runs before initItemDialog reads the keys, so the sliders show the seeded values.
        if (VoiceUtils.getIntPreferences(activity, "sbVolume") == 0 && VoiceUtils.getIntPreferences(activity, "sbPitch") == 0 && VoiceUtils.getIntPreferences(activity, "sbTempo") == 0 && VoiceUtils.getIntPreferences(activity, "sbEcho") == 0 && VoiceUtils.getIntPreferences(activity, "sbReverb") == 0 && VoiceUtils.getIntPreferences(activity, "sbFlanger") == 0 && VoiceUtils.getIntPreferences(activity, "sbGate") == 0) {
            VoiceUtils.setIntPreferences(activity, "sbVolume", 50);
            VoiceUtils.setIntPreferences(activity, "sbPitch", 50);
            VoiceUtils.setIntPreferences(activity, "sbTempo", 50);
            VoiceUtils.setIntPreferences(activity, "sbEcho", 50);
            VoiceUtils.setIntPreferences(activity, "sbReverb", 0);
            VoiceUtils.setIntPreferences(activity, "sbFlanger", 50);
            VoiceUtils.setIntPreferences(activity, "sbGate", 50);
        }

        // Each call binds one label and slider to the preference key spelled like the slider's
        // view id.
        initItemDialog(activity, "sbVolume", tvVolume, sbVolume);
        initItemDialog(activity, "sbPitch", tvPitch, sbPitch);
        initItemDialog(activity, "sbTempo", tvTempo, sbTempo);
        initItemDialog(activity, "sbEcho", tvEcho, sbEcho);
        initItemDialog(activity, "sbReverb", tvReverb, sbReverb);
        initItemDialog(activity, "sbFlanger", tvFlanger, sbFlanger);
        initItemDialog(activity, "sbGate", tvGate, sbGate);
        rlOk.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                d.dismiss();
            }
        });
    }

    /**
     * Fills the slider and label from the value stored under key, then keeps them in step: every
     * later change is saved under key, shown as progress/100 and announced with a VoiceChanger
     * event.
     */
    private void initItemDialog(final Context context, final String key, final TextView tv, final SeekBar sb) {
        // Progress is set before the listener is attached, so this initial fill neither rewrites
        // the key nor sends an event.
        sb.setProgress(VoiceUtils.getIntPreferences(context, key));
        // The denominator is fixed text and does not read the slider's max; a stored 50 shows as
        // 50/100.
        tv.setText(VoiceUtils.getIntPreferences(context, key) + "/100");
        sb.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // fromUser is ignored, so any progress change after this point, programmatic or
                // not, is saved and broadcast, and a drag sends one event per reported step rather
                // than one per gesture.
                VoiceUtils.setIntPreferences(context, key, progress);
                tv.setText(progress + "/100");
                sendEvent(new String[]{"VoiceChanger"});
            }
        });
    }

    /**
     * Uses its own six keys (Reverb, not sbReverb), so the karaoke and voice panels keep
     * independent values. txtMic is passed on only if the sing button is pressed.
     */
    public void alertKaraokeOption(Activity activity, String txtMic) {
        Dialog d = new Dialog(activity);
        d.requestWindowFeature(Window.FEATURE_NO_TITLE);
        d.setContentView(R.layout.popup_5);
        d.setCanceledOnTouchOutside(true);
        RelativeLayout rlSingMic = d.findViewById(R.id.rlSingMic);
        RelativeLayout rlRecordMic = d.findViewById(R.id.rlRecordMic);

        TextView tvReverb = d.findViewById(R.id.tvReverb);
        TextView tvEcho = d.findViewById(R.id.tvEcho);
        TextView tvVolume = d.findViewById(R.id.tvVolume);

        TextView tvLow = d.findViewById(R.id.tvLow);
        TextView tvMid = d.findViewById(R.id.tvMid);
        TextView tvHigh = d.findViewById(R.id.tvHigh);

        SeekBar sbReverb = d.findViewById(R.id.sbReverb);
        SeekBar sbEcho = d.findViewById(R.id.sbEcho);
        SeekBar sbVolume = d.findViewById(R.id.sbVolume);

        SeekBar sbLow = d.findViewById(R.id.sbLow);
        SeekBar sbMid = d.findViewById(R.id.sbMid);
        SeekBar sbHigh = d.findViewById(R.id.sbHigh);
        PressColorUtils.attach(rlSingMic);
        PressColorUtils.attach(rlRecordMic);
        // Sent as the dialog opens, before any choice, so it goes out even if the user then closes
        // the dialog with an outside tap.
        ListenerUtils.sendEvent(new String[]{"TurnOffKaraoke"});
        d.show();

        // Same first-open test as the voice dialog, over six keys, with defaults of 0 for Reverb
        // and Echo and 50 for the rest; a user who sets all six to 0 likewise gets the defaults
        // back on the next open.
        if (VoiceUtils.getIntPreferences(activity, "Reverb") == 0 && VoiceUtils.getIntPreferences(activity, "Echo") == 0 && VoiceUtils.getIntPreferences(activity, "Volume") == 0 && VoiceUtils.getIntPreferences(activity, "low") == 0 && VoiceUtils.getIntPreferences(activity, "mid") == 0 && VoiceUtils.getIntPreferences(activity, "high") == 0) {
            VoiceUtils.setIntPreferences(activity, "Reverb", 0);
            VoiceUtils.setIntPreferences(activity, "Echo", 0);
            VoiceUtils.setIntPreferences(activity, "Volume", 50);
            VoiceUtils.setIntPreferences(activity, "low", 50);
            VoiceUtils.setIntPreferences(activity, "mid", 50);
            VoiceUtils.setIntPreferences(activity, "high", 50);
        }

        // Filled before any listener below is attached, so these calls trigger no writes.
        sbReverb.setProgress(VoiceUtils.getIntPreferences(activity, "Reverb"));
        sbEcho.setProgress(VoiceUtils.getIntPreferences(activity, "Echo"));
        sbVolume.setProgress(VoiceUtils.getIntPreferences(activity, "Volume"));
        sbLow.setProgress(VoiceUtils.getIntPreferences(activity, "low"));
        sbMid.setProgress(VoiceUtils.getIntPreferences(activity, "mid"));
        sbHigh.setProgress(VoiceUtils.getIntPreferences(activity, "high"));

        tvReverb.setText(VoiceUtils.getIntPreferences(activity, "Reverb") + "/100");
        tvEcho.setText(VoiceUtils.getIntPreferences(activity, "Echo") + "/100");
        tvVolume.setText(VoiceUtils.getIntPreferences(activity, "Volume") + "/100");
        tvLow.setText(VoiceUtils.getIntPreferences(activity, "low") + "/100");
        tvMid.setText(VoiceUtils.getIntPreferences(activity, "mid") + "/100");
        tvHigh.setText(VoiceUtils.getIntPreferences(activity, "high") + "/100");
        // Unlike the voice dialog, these six listeners send no event: they only store the value
        // and refresh the label.
        sbLow.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                VoiceUtils.setIntPreferences(activity, "low", progress);
                tvLow.setText(progress + "/100");
            }
        });
        sbMid.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                VoiceUtils.setIntPreferences(activity, "mid", progress);
                tvMid.setText(progress + "/100");
            }
        });
        sbHigh.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                VoiceUtils.setIntPreferences(activity, "high", progress);
                tvHigh.setText(progress + "/100");
            }
        });
        sbReverb.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                VoiceUtils.setIntPreferences(activity, "Reverb", progress);
                tvReverb.setText(progress + "/100");
            }
        });
        sbEcho.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                VoiceUtils.setIntPreferences(activity, "Echo", progress);
                tvEcho.setText(progress + "/100");
            }
        });
        sbVolume.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                VoiceUtils.setIntPreferences(activity, "Volume", progress);
                tvVolume.setText(progress + "/100");
            }
        });
        // Sing sends MIC with the caller's txtMic and closes; Record only closes, sending nothing
        // beyond the TurnOffKaraoke sent at open.
        rlSingMic.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ListenerUtils.sendEvent(new String[]{"MIC", txtMic});
                d.dismiss();
            }
        });
        rlRecordMic.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                d.dismiss();
            }
        });
    }


    /**
     * Prompts for a line of text prefilled with txtSendBack and, on OK, sends a two-element event
     * of the given name and the entered text; Cancel closes without sending anything.
     */
    public void showEditTextDialog(final Activity activity, final String event, final String text, String content, final String txtSendBack) {
        // custom dialog
        final Dialog dialog = new Dialog(activity);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.popup_1);
        // Outside taps don't close it, so the user must pick OK or Cancel; the back key is not
        // blocked here.
        dialog.setCanceledOnTouchOutside(false);

        // set the custom dialog components - text field and buttons
        final EditText editText = dialog.findViewById(R.id.etContent);
        RelativeLayout rlOK = dialog.findViewById(R.id.rlOK);
        PressColorUtils.attach(rlOK);
        RelativeLayout rlCancel = dialog.findViewById(R.id.rlCancel);
        PressColorUtils.attach(rlCancel);
        // The same string serves as initial text and hint, so the hint is the fallback once the
        // field is cleared.
        editText.setHint(txtSendBack);
        editText.setText(txtSendBack);

        rlCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        rlOK.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                String content = editText.getText().toString();
                // An emptied field falls back to the hint: with txtSendBack "Voice 1", clearing
                // the field and pressing OK sends {event, "Voice 1"}.
                if (content.equals("")) {
                    content = editText.getHint().toString();
                }
                ListenerUtils.sendEvent(new String[]{event, content});
                dialog.dismiss();
            }
        });

        // Shown only after both buttons are wired, so neither can be pressed before its listener
        // exists.
        dialog.show();

    }
}
