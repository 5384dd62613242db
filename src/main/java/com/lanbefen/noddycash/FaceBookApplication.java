/*
 * Keeps the application context in a static field from onCreate onward, so code without its own
 * Context can reach it; it is null before onCreate runs.
 */
package com.lanbefen.noddycash;

import android.app.Application;
import android.content.Context;

public class FaceBookApplication extends Application {

    private static Context appContext;

    @Override
    public void onCreate() {
        super.onCreate();
        appContext = getApplicationContext();
    }

    public static Context getAppContext() {
        return appContext;
    }
}
