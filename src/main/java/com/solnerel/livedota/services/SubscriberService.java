/*
 * Adds or removes one followed league or team: it parses a Follow from the FOLLOW_JSON extra,
 * subscribes or unsubscribes the matching FCM topic, updates the JSON list stored under
 * LEAGUE_TOPICS or TEAM_TOPICS, and posts a SubscribeEvent on the EventBus with a message and a
 * success flag. Intents are handled one at a time on the IntentService worker thread. The stored
 * lists and topic names are the ones FCMGlobalListenerService reads when re-subscribing and
 * deleting.
 */
package com.solnerel.livedota.services;

import android.app.IntentService;
import android.content.Intent;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import androidx.annotation.Nullable;

import de.greenrobot.event.EventBus;

import com.google.firebase.messaging.FirebaseMessaging;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.google.gson.reflect.TypeToken;
import com.solnerel.livedota.R;
import com.solnerel.livedota.events.SubscribeEvent;
import com.solnerel.livedota.models.Follow;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

public class SubscriberService extends IntentService {
    public final static String TAG = "SubscriberService";

    /**
     * FOLLOW_JSON holds one Follow as JSON; LEAGUE or TEAM picks the stored list; SUBSCRIBE picks
     * the direction, and a missing SUBSCRIBE extra means unsubscribe.
     */
    public final static String FOLLOW_JSON = "FOLLOW_JSON";
    public final static String SUBSCRIBE = "SUBSCRIBE";
    public final static String LEAGUE = "LEAGUE";
    public final static String TEAM = "TEAM";

    public SubscriberService() {
        super(TAG);
    }

    @Override
    protected void onHandleIntent(@Nullable Intent intent) {
        if (intent != null){
            final String followJson = intent.getStringExtra(FOLLOW_JSON);

            // Parses follow
            Follow followee = null;
            // Malformed JSON is swallowed here and, like a missing or empty extra, leaves followee
            // null.
            try {
                followee = (new Gson()).fromJson(followJson, Follow.class);
            } catch (JsonSyntaxException e) { }

            // Return if some error had occured
            if (followee == null) {
                // The caller learns of the failure only through this event.
                EventBus.getDefault().post(new SubscribeEvent(getString(R.string.error_request), false));
                return;
            }

            final Boolean isLeague = intent.getBooleanExtra(LEAGUE, false);
            final Boolean isTeam = intent.getBooleanExtra(TEAM, false);
            final Boolean subscribe = intent.getBooleanExtra(SUBSCRIBE, false);

            // Fetch leagues and teams already followed
            final SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(this.getApplicationContext());
            String storedFollowJson = null;
            String preferenceKey = null;
            String firebaseCode = null;

            // LEAGUE wins when both flags are set; with neither set the intent is dropped without
            // posting any event.
            if (isLeague) {
                preferenceKey = "LEAGUE_TOPICS";
                storedFollowJson = sharedPreferences.getString("LEAGUE_TOPICS","");
                // Topic prefix: league 42 becomes /topics/L42, team 7 becomes /topics/T7.
                firebaseCode = "L";
            } else if (isTeam) {
                preferenceKey = "TEAM_TOPICS";
                storedFollowJson = sharedPreferences.getString("TEAM_TOPICS","");
                firebaseCode = "T";
            } else {
                return;
            }
            Type followListType = new TypeToken<List<Follow>>() {}.getType();
            // An empty stored string parses to null, which is replaced by an empty list.
            List<Follow> followList = (new Gson()).fromJson(storedFollowJson, followListType);
            if (followList == null) {
                followList = new ArrayList<>();
            }

            // Modify user's topic subscriptions
            try {
                if (!subscribe) {
                    // The topic is unsubscribed before the list changes, so if this call throws,
                    // the stored list is left as it was.
                    FirebaseMessaging.getInstance().unsubscribeFromTopic("/topics/" + firebaseCode + followee.getId());
                    // Delete matching follow from list
                    for (int lIt = 0; lIt < followList.size(); lIt += 1) {
                        Follow oldleague = followList.get(lIt);
                        // Ids are compared as ints, and only the first matching follow is removed.
                        if (oldleague.getId() == followee.getId()) {
                            followList.remove(lIt);
                            break;
                        }
                    }
                    // Save
                    if (followList.size() == 0) {
                        // An empty list is saved as the empty string, the value the other readers
                        // of this key treat as no follows.
                        sharedPreferences.edit().putString(preferenceKey, "").commit();
                    } else {
                        sharedPreferences.edit().putString(preferenceKey, (new Gson()).toJson(followList)).commit();
                    }
                    // Broadcast
                    EventBus.getDefault().post(new SubscribeEvent(String.format(getString(R.string.follow_unsubscribing_success), followee.getName()), true));
                } else {
                    // Subscribe
                    FirebaseMessaging.getInstance()
                            .subscribeToTopic("/topics/"+ firebaseCode + followee.getId());
                    // Save
                    followList.add(followee);
                    // As with unsubscribing, a throw from the subscribe call skips this save, so
                    // followee is not stored.
                    sharedPreferences.edit().putString(preferenceKey, (new Gson()).toJson(followList)).commit();
                    // Broadcast
                    EventBus.getDefault().post(new SubscribeEvent(String.format(getString(R.string.follow_subscribing_success), followee.getName()), true));
                }
            // If blocked from using FCM or error is encountered
            } catch (Exception e) {
                // On Fail
                if (subscribe) {
                    // The failure message follows the requested direction and names the follow.
                    EventBus.getDefault().post(new SubscribeEvent(String.format(getString(R.string.follow_subscribing_error), followee.getName()), false));
                } else {
                    EventBus.getDefault().post(new SubscribeEvent(String.format(getString(R.string.follow_unsubscribing_error), followee.getName()),false));
                }
            }
        }
    }
}
