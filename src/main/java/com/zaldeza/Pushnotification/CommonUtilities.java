package com.zaldeza.Pushnotification;

import android.content.Context;
import android.content.Intent;

public final class CommonUtilities {
 
    // Sender id used for push registration
    public static final String SENDER_ID = "YOUR_GCM_SENDER_ID";
 
    /**
     * Tag used on log messages.
     */
    static final String TAG = "MAYIFIND GCM";
 
    static final String DISPLAY_MESSAGE_ACTION =
            "com.androidhive.pushnotifications.DISPLAY_MESSAGE";
 
    static final String EXTRA_MESSAGE = "message";
 
    /**
     * Notifies UI to display a message.
     *
     * @param context application's context.
     * @param message message to be displayed.
     */
    public static void displayMessage(Context context, String message) {
        // Receivers registered for DISPLAY_MESSAGE_ACTION read the text back under EXTRA_MESSAGE,
        // so both constants must match on the receiving side.
        Intent intent = new Intent(DISPLAY_MESSAGE_ACTION);
        intent.putExtra(EXTRA_MESSAGE, message);
        context.sendBroadcast(intent);
    }
}
