/*
 * Sets the process-wide static state in onCreate: the instance that localizedContext wraps, an
 * Otto bus that accepts posts from any thread, and four typefaces from assets, with typeface
 * pointing at Oswald Light. Every static stays null until onCreate has run, so nothing may read it
 * earlier. Screens register on the bus through BaseActivity.
 */
package com.valvafen.orcatv.presentation;

import android.app.Application;
import android.content.Context;
import android.graphics.Typeface;
import android.util.Log;

import com.squareup.otto.Bus;
import com.squareup.otto.ThreadEnforcer;
import com.valvafen.orcatv.presentation.base.LanguageManager;

/**
 * The application: holds the shared typefaces loaded from assets/fonts and the event bus.
 */
public class OrcaTvApplication extends Application {
    private static OrcaTvApplication instance;
    // Subscribers are called on the posting thread; screens move view work to the UI thread.
    private static Bus bus;

    public static Typeface typeface;
    public static Typeface oswaldSemiBoldTypeface;
    public static Typeface oswaldLightTypeface;
    public static Typeface oswaldExtraLightTypeface;
    public static Typeface sourceSansProLightTypeface;

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
        bus = new Bus(ThreadEnforcer.ANY);
        oswaldSemiBoldTypeface = Typeface.createFromAsset(getAssets(), "fonts/Oswald-SemiBold.ttf");
        oswaldLightTypeface = Typeface.createFromAsset(getAssets(), "fonts/Oswald-Light.ttf");
        oswaldExtraLightTypeface = Typeface.createFromAsset(getAssets(), "fonts/Oswald-ExtraLight.ttf");
        sourceSansProLightTypeface = Typeface.createFromAsset(getAssets(), "fonts/SourceSansPro-Light.ttf");
        typeface = oswaldLightTypeface;
    }

    /**
     * The application's context in the language kept by LanguageManager, so strings read through
     * it follow the language picked on the home screen.
     */
    public static Context localizedContext() {
        // Builds a new LanguageManager and a new configuration context on every call, so a
        // language change applies from the next call on. Each call also resets the process default
        // locale.
        return new LanguageManager(instance).wrap(instance.getApplicationContext());
    }

    public static Bus getBus() {
        return bus;
    }

    /**
     * Only writes a debug line to logcat under the tag OrcaTv.
     */
    public static void trackScreen(String screenName) {
        Log.d("OrcaTv", "screen " + screenName);
    }
}
