/*
 * Holds one static listener for the whole app. setListener on any instance replaces it, and
 * sendEvent drops events while none is set.
 */
package com.prinonix.voicechanger.utils;

public class ListenerUtils {
    public static EventListener mListener;

    public interface EventListener {
        void eventCompleted(Object obj);
    }

    public void setListener(EventListener listener) {
        mListener = listener;
    }

    public static void sendEvent(Object obj) {
        if (mListener != null) {
            mListener.eventCompleted(obj);
        }
    }
}
