package com.talreren.dce;

import android.content.Context;

class CameraLicenseUtil {

    /**
     * The running application, found through android.app.ActivityThread since nothing hands it in.
     *
     * @return The application Context, or null when there is none.
     */
    static Context getApplication() {
        try {
            return (Context) Class.forName("android.app.ActivityThread")
                    .getMethod("currentApplication").invoke(null);
        } catch (ReflectiveOperationException e) {
            return null;
        }
    }
}
