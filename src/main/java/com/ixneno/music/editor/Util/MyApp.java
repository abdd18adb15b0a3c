/*
 * Keeps a static reference to the running Application for global lookups, and starts the Mobile
 * Ads SDK when the process starts.
 */
package com.ixneno.music.editor.Util;

import android.app.Application;
import android.content.Context;

import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.initialization.InitializationStatus;
import com.google.android.gms.ads.initialization.OnInitializationCompleteListener;

public class MyApp extends Application {

    private static Context context;
    private static MyApp mInstance;

    @Override
    public void onCreate() {
        MyApp.context = this;
        super.onCreate();
        // getInstance returns null until this assignment runs.
        mInstance = this;
        // The empty listener ignores initialization completion.
        MobileAds.initialize(context, new OnInitializationCompleteListener() {
            @Override
            public void onInitializationComplete(InitializationStatus initializationStatus) {
            }
        });
    }

    public static synchronized MyApp getInstance() {
        return mInstance;
    }
}
