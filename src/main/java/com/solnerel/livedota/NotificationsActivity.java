package com.solnerel.livedota;

import android.os.Bundle;

/**
 * Holds NotificationsFragment, which pads its list by getActionBarHeightPx.
 */
public class NotificationsActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // A recreated activity gets its fragment back from the saved state.
        if (savedInstanceState == null) {
            getFragmentManager().beginTransaction()
                    .replace(android.R.id.content, new NotificationsFragment())
                    .commit();
        }
    }

    @Override
    public void onScrollChanged() { }
}
