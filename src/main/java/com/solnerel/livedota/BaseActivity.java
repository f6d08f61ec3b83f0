/*
 * Base activity that lays the action bar over the content and caches its theme height for
 * subclasses; each subclass supplies onScrollChanged for the declared listener.
 */
package com.solnerel.livedota;

import android.content.res.TypedArray;
import android.os.Bundle;
import android.view.ViewTreeObserver;
import android.view.Window;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;

public abstract class BaseActivity extends AppCompatActivity
        implements ViewTreeObserver.OnScrollChangedListener {
    float actionBarHeight;
    float actionBarHeightPx;
    ActionBar actionBar;

    public float getActionBarHeightPx() {
        return actionBarHeightPx;
    }

    @Override
    protected void onCreate(Bundle icicle) {
        // The overlay feature is requested before super.onCreate so it is in place before the
        // window is built.
        supportRequestWindowFeature(Window.FEATURE_ACTION_BAR_OVERLAY);

        super.onCreate(icicle);

        TypedArray a = getTheme().obtainStyledAttributes(new int[]{android.R.attr.actionBarSize});
        // Both values are in pixels: getDimension keeps the fraction and getDimensionPixelSize
        // rounds to whole pixels. Each is 0 if the theme lacks the attribute.
        actionBarHeight = a.getDimension(0, 0f);
        actionBarHeightPx = a.getDimensionPixelSize(0, 0);
        a.recycle();

        actionBar = getSupportActionBar();
    }
}
