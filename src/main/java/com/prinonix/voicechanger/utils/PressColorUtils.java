/*
 * Dims a view to half opacity while pressed. Returning false leaves the touch unconsumed, so
 * clicks still fire.
 */
package com.prinonix.voicechanger.utils;

import android.view.MotionEvent;
import android.view.View;

public class PressColorUtils {
    public static void attach(View view) {
        view.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Other actions such as ACTION_MOVE leave alpha unchanged, so a finger dragged off
                // the view keeps it dimmed until up or cancel.
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        v.setAlpha(0.5f);
                        break;
                    case MotionEvent.ACTION_UP:
                    case MotionEvent.ACTION_CANCEL:
                        v.setAlpha(1f);
                        break;
                }
                return false;
            }
        });
    }
}
