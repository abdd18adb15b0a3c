/*
 * Reads and writes four boolean flags in the private userPref shared-preferences file; each flag
 * defaults to false when it is unset. The pro flag is reached through MyApp.getInstance(), so it
 * works only after the application's onCreate has run. The other flags take a Context and use its
 * application context.
 */
package com.ixneno.music.editor.Util;

import android.content.Context;
import android.content.SharedPreferences;

public class AppPref {

    static final String MyPref = "userPref";
    /**
     * These key strings are what is stored on disk, so renaming one loses the values already saved
     * under it.
     */
    static final String IS_ProVersion = "IS_ProVersion";
    static final String IS_TERMS_ACCEPT = "IS_TERMS_ACCEPT";
    static final String IS_RATEUS = "IS_RATEUS";
    static final String IS_RATE_US_ACTION = "IS_RATE_US_ACTION";

    public static boolean getProVersion() {
        // Throws NullPointerException if called before MyApp.onCreate has set the instance.
        SharedPreferences sharedPreferences = MyApp.getInstance().getSharedPreferences(MyPref, Context.MODE_PRIVATE);
        return sharedPreferences.getBoolean(IS_ProVersion, false);
    }

    public static void setProVersion(boolean isPro) {
        SharedPreferences sharedPreferences = MyApp.getInstance().getSharedPreferences(MyPref, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putBoolean(IS_ProVersion, isPro);
        // commit writes synchronously and blocks the calling thread until the value is stored, so
        // a read right after sees the new value.
        editor.commit();
    }

    public static boolean IsTermsAccept(Context context) {
        return context.getApplicationContext().getSharedPreferences(MyPref, Context.MODE_PRIVATE).getBoolean(IS_TERMS_ACCEPT, false);
    }

    public static void setIsTermsAccept(Context context, boolean IsTermsAccept) {
        SharedPreferences.Editor editor = context.getApplicationContext().getSharedPreferences(MyPref, Context.MODE_PRIVATE).edit();
        editor.putBoolean(IS_TERMS_ACCEPT, IsTermsAccept);
        editor.commit();
    }

    public static boolean IsRateUS(Context context) {
        return context.getApplicationContext().getSharedPreferences(MyPref, Context.MODE_PRIVATE).getBoolean(IS_RATEUS, false);
    }

    public static void setIsRateUS(Context context, boolean IsRateUs) {
        SharedPreferences.Editor editor = context.getApplicationContext().getSharedPreferences(MyPref, Context.MODE_PRIVATE).edit();
        editor.putBoolean(IS_RATEUS, IsRateUs);
        editor.commit();
    }

    public static boolean IsRateUsAction(Context context) {
        return context.getApplicationContext().getSharedPreferences(MyPref, Context.MODE_PRIVATE).getBoolean(IS_RATE_US_ACTION, false);
    }

    public static void setRateUsAction(Context context, boolean IsRateUsAction) {
        SharedPreferences.Editor editor = context.getApplicationContext().getSharedPreferences(MyPref, Context.MODE_PRIVATE).edit();
        editor.putBoolean(IS_RATE_US_ACTION, IsRateUsAction);
        editor.commit();
    }
}
