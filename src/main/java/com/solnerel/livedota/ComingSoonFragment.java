/*
 * Placeholder screen that only inflates the comingsoon layout, without attaching it to the
 * container.
 */
package com.solnerel.livedota;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

public class ComingSoonFragment extends Fragment {
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.comingsoon, container, false);
    }
}
