package com.talreren.dce;

import android.os.Handler;
import android.os.Looper;

/**
 * <p>The one {@link Handler} on the main looper, on which the views' changes run.</p>
 */
public class UIHandler extends Handler {

    private static UIHandler sInstance;

    private UIHandler() {
        super(Looper.getMainLooper());
    }

    public static synchronized UIHandler getInstance() {
        if (sInstance == null) {
            sInstance = new UIHandler();
        }
        return sInstance;
    }
}
