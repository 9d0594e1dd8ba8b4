/*
 * Calls finish right after the superclass onCreate, so it never sets a layout and closes at once.
 */
package com.valvafen.orcatv.presentation;

import android.app.Activity;
import android.os.Bundle;

/**
 * Blank screen opened after a logout: it only closes itself.
 */
public class EmptyActivity extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        finish();
    }
}
