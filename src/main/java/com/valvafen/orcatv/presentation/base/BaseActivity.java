/*
 * Every screen wraps its base context in the stored language before it is attached, is registered
 * on the shared bus only from onResume to onPause, and replaces fragments in a container.
 * Unregistering comes before super.onPause, the reverse of the order in onResume.
 */
package com.valvafen.orcatv.presentation.base;

import android.content.Context;
import android.support.v4.app.Fragment;
import android.support.v7.app.AppCompatActivity;

import com.esp.technology.orca.plus.R;
import com.valvafen.orcatv.presentation.OrcaTvApplication;

/**
 * Base of every screen: follows the kept language, listens on the bus while resumed and swaps
 * fragments.
 */
public class BaseActivity extends AppCompatActivity {
    private LanguageManager languageManager;

    @Override
    protected void attachBaseContext(Context base) {
        // attachBaseContext runs before onCreate, so the manager exists for every later lifecycle
        // method; it reads preferences through the unwrapped context.
        languageManager = new LanguageManager(base);
        super.attachBaseContext(languageManager.wrap(base));
    }

    public LanguageManager getLanguageManager() {
        return languageManager;
    }

    @Override
    protected void onResume() {
        super.onResume();
        OrcaTvApplication.getBus().register(this);
    }

    @Override
    protected void onPause() {
        OrcaTvApplication.getBus().unregister(this);
        super.onPause();
    }

    /**
     * Shows the fragment in the screen's container view.
     */
    public void showFragment(Fragment fragment) {
        replaceFragment(R.id.container, fragment);
    }

    public void replaceFragment(int containerId, Fragment fragment) {
        if (!isFinishing()) {
            // Skipped while finishing. commitAllowingStateLoss lets the commit go through after
            // state was saved, and the change is then lost if the activity is restored.
            getSupportFragmentManager().beginTransaction().replace(containerId, fragment).commitAllowingStateLoss();
        }
    }

    public void sendScreenName(String screenName) {
        OrcaTvApplication.trackScreen(screenName);
    }

    public void logScreen(String screenName) {
        OrcaTvApplication.trackScreen(screenName);
    }
}
