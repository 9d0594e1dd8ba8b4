/*
 * Text view that sets the shared semi-bold typeface in each of its three constructors, so views
 * built from XML and from code get the same font.
 */
package com.valvafen.orcatv.presentation.livetv.views;

import android.content.Context;
import android.support.v7.widget.AppCompatTextView;
import android.util.AttributeSet;

import com.valvafen.orcatv.presentation.OrcaTvApplication;

public class OswoaldSemiBold extends AppCompatTextView {
    public OswoaldSemiBold(Context context) {
        super(context);
        applyTypeface();
    }

    public OswoaldSemiBold(Context context, AttributeSet attrs) {
        super(context, attrs);
        applyTypeface();
    }

    public OswoaldSemiBold(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        applyTypeface();
    }

    private void applyTypeface() {
        // Skipped in the layout editor preview, where the application's static typeface field may
        // not be set.
        if (!isInEditMode()) {
            this.setTypeface(OrcaTvApplication.oswaldSemiBoldTypeface);
        }
    }
}
