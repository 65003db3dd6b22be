/*
 * Application that stores itself in a static field in onCreate, so code without a context can get
 * it from getInstance or getContext; both return null before onCreate runs.
 */
package com.lib.entry;

import android.app.Application;
import android.content.Context;

public class App extends Application {
    private static App instance;

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
    }

    public static App getInstance() {
        return instance;
    }

    public static Context getContext() {
        return instance;
    }
}
