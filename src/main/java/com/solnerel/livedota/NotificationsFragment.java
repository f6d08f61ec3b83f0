/*
 * Builds the notification settings screen from the notifications preference resource and turns two
 * boolean switches, patches and blog, into topic subscriptions. Both switches share one change
 * listener. When a flip really changes the stored value, the listener logs an analytics event and
 * starts NotificationService with the subscribe flag, the topic and the preference key. Binding a
 * switch runs the listener once with the stored value, which starts nothing because old and new
 * match. onCreateView pads the list by the host activity's action bar height.
 */
package com.solnerel.livedota;

import android.content.Intent;
import android.os.Bundle;
import android.preference.ListPreference;
import android.preference.Preference;
import android.preference.PreferenceFragment;
import android.preference.PreferenceManager;
import android.preference.PreferenceScreen;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.google.firebase.analytics.FirebaseAnalytics;
import com.joanzapata.iconify.IconDrawable;
import com.joanzapata.iconify.fonts.FontAwesomeIcons;
import com.solnerel.livedota.services.NotificationService;

public class NotificationsFragment extends PreferenceFragment {

    /**
     * Each preference key pairs with a topic name. The key is what the listener switches on and
     * reads from shared preferences, and the topic goes to the service as its TOPIC extra.
     */
    public static final String NOTIFICATION_PATCHES = "settings_patches";
    public static final String NOTIFICATION_PATCHES_TOPIC = "Npatches";
    public static final String NOTIFICATION_BLOG = "settings_blog";
    public static final String NOTIFICATION_BLOG_TOPIC = "Nblog";

    private FirebaseAnalytics mFirebaseAnalytics;

    /**
     * Attaches the shared listener, then calls it directly with the value saved under the
     * preference's key (false if none is saved) so the summary starts out in step with storage.
     * The key must hold a boolean, since getBoolean reads it.
     */
    private void bindPreferenceSummaryToValue(Preference preference) {
        preference.setOnPreferenceChangeListener(sBindPreferenceSummaryToValueListener);
        sBindPreferenceSummaryToValueListener.onPreferenceChange(preference,
                PreferenceManager
                        .getDefaultSharedPreferences(preference.getContext())
                        .getBoolean(preference.getKey(), false));
    }

    /**
     * Android calls this before the new value is saved, so shared preferences still hold the old
     * value here; comparing that with the incoming value is how a real change is told apart.
     * Returning true lets every change be stored.
     */
    private Preference.OnPreferenceChangeListener sBindPreferenceSummaryToValueListener = new Preference.OnPreferenceChangeListener() {
        @Override
        public boolean onPreferenceChange(Preference preference, Object value) {
            // A Boolean arrives as "true" or "false". parseBoolean gives true only for "true" in
            // any letter case, so any other value counts as disabled.
            String stringValue = value.toString();
            boolean enabled = Boolean.parseBoolean(stringValue);
            if (preference instanceof ListPreference) {
                ListPreference listPreference = (ListPreference) preference;
                int prefIndex = listPreference.findIndexOfValue(stringValue);
                // For a list preference the summary shows the label of the chosen value. With
                // entry values a, b and value b, the index is 1 and the summary becomes the second
                // entry. A value not in the list gives -1 and clears the summary.
                preference.setSummary(prefIndex >= 0 ? listPreference.getEntries()[prefIndex] : null);
            } else {
                // Subscribe or unsubscribe only when the stored value actually changes
                switch (preference.getKey()) {
                    case NOTIFICATION_PATCHES:
                        // Old false and new true subscribes; old true and new false unsubscribes.
                        // The two equal cases, including the initial bind call, start nothing and
                        // log nothing.
                        boolean patchPref = preference.getSharedPreferences().getBoolean(NOTIFICATION_PATCHES, false);
                        if (!patchPref && enabled) {
                            Intent mService = new Intent(preference.getContext(), NotificationService.class);
                            mService.putExtra("SUBSCRIBE", true);
                            mService.putExtra("TOPIC", NOTIFICATION_PATCHES_TOPIC);
                            mService.putExtra("PREFERENCE", NOTIFICATION_PATCHES);
                            Bundle params = new Bundle();
                            params.putString(FirebaseAnalytics.Param.CONTENT_TYPE, NOTIFICATION_PATCHES);
                            params.putString(FirebaseAnalytics.Param.VALUE, "subscribe");
                            mFirebaseAnalytics.logEvent("settings_notification", params);
                            getActivity().startService(mService);
                        } else if (patchPref && !enabled) {
                            Intent mService = new Intent(preference.getContext(), NotificationService.class);
                            mService.putExtra("SUBSCRIBE", false);
                            mService.putExtra("TOPIC", NOTIFICATION_PATCHES_TOPIC);
                            mService.putExtra("PREFERENCE", NOTIFICATION_PATCHES);
                            Bundle params = new Bundle();
                            params.putString(FirebaseAnalytics.Param.CONTENT_TYPE, NOTIFICATION_PATCHES);
                            params.putString(FirebaseAnalytics.Param.VALUE, "unsubscribe");
                            mFirebaseAnalytics.logEvent("settings_notification", params);
                            getActivity().startService(mService);
                        }
                        break;
                    case NOTIFICATION_BLOG:
                        boolean blogPref = preference.getSharedPreferences().getBoolean(NOTIFICATION_BLOG, false);
                        if (!blogPref && enabled) {
                            Intent mService = new Intent(preference.getContext(), NotificationService.class);
                            mService.putExtra("SUBSCRIBE", true);
                            mService.putExtra("TOPIC", NOTIFICATION_BLOG_TOPIC);
                            mService.putExtra("PREFERENCE", NOTIFICATION_BLOG);
                            Bundle params = new Bundle();
                            params.putString(FirebaseAnalytics.Param.CONTENT_TYPE, NOTIFICATION_BLOG);
                            params.putString(FirebaseAnalytics.Param.VALUE, "subscribe");
                            mFirebaseAnalytics.logEvent("settings_notification", params);
                            getActivity().startService(mService);
                        } else if (blogPref && !enabled) {
                            Intent mService = new Intent(preference.getContext(), NotificationService.class);
                            mService.putExtra("SUBSCRIBE", false);
                            mService.putExtra("TOPIC", NOTIFICATION_BLOG_TOPIC);
                            mService.putExtra("PREFERENCE", NOTIFICATION_BLOG);
                            Bundle params = new Bundle();
                            params.putString(FirebaseAnalytics.Param.CONTENT_TYPE, NOTIFICATION_BLOG);
                            params.putString(FirebaseAnalytics.Param.VALUE, "unsubscribe");
                            mFirebaseAnalytics.logEvent("settings_notification", params);
                            getActivity().startService(mService);
                        }
                        break;
                }
            }
            return true;
        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Set before any user flip can reach the listener, which logs through this field.
        mFirebaseAnalytics = FirebaseAnalytics.getInstance(getActivity().getApplication());

        addPreferencesFromResource(R.xml.notifications);

        PreferenceScreen preferenceScreen = getPreferenceScreen();
        // The root adapter lists the screen's top-level items in resource order. Positions 0 and 1
        // get the users and trophy icons, so reordering the XML moves the icons with it.
        Preference pTeams = (Preference) preferenceScreen.getRootAdapter().getItem(0);
        Preference pTourneys = (Preference) preferenceScreen.getRootAdapter().getItem(1);

        IconDrawable teamIcon = new IconDrawable(getActivity(), FontAwesomeIcons.fa_users)
                .colorRes(R.color.white)
                .actionBarSize();

        IconDrawable tourneysIcon = new IconDrawable(getActivity(), FontAwesomeIcons.fa_trophy)
                .colorRes(R.color.white)
                .actionBarSize();

        pTeams.setIcon(teamIcon);
        pTourneys.setIcon(tourneysIcon);

        // Both keys must exist in the resource, since the findPreference result is used directly.
        bindPreferenceSummaryToValue(findPreference(NOTIFICATION_BLOG));
        bindPreferenceSummaryToValue(findPreference(NOTIFICATION_PATCHES));
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = super.onCreateView(inflater, container, savedInstanceState);
        if (v != null) {
            ListView lv = (ListView) v.findViewById(android.R.id.list);
            // Top padding equal to the action bar height moves the first row below the bar. The
            // cast requires the fragment to be hosted by NotificationsActivity.
            lv.setPadding(0, (int) ((NotificationsActivity) getActivity()).getActionBarHeightPx(), 0, 0);
        }
        return v;
    }

}
