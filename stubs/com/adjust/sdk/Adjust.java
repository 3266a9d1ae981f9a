package com.adjust.sdk;

import android.util.Log;

/**
 * Stand-in for Adjust analytics: logs each event instead of sending it.
 */
public class Adjust {
    public static void trackEvent(AdjustEvent event) {
        String revenue = event.currency == null ? "" : " revenue " + event.revenue + " " + event.currency;
        Log.d("Adjust", "trackEvent " + event.eventToken + " " + event.callbackParameters + revenue);
    }
}
