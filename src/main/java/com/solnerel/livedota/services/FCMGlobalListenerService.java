/*
 * Receives Firebase Cloud Messaging pushes and turns them into system notifications or follow-list
 * updates, and re-subscribes the device's topics when a new registration token arrives. onNewToken
 * loads the followed leagues and teams (JSON lists of Follow under LEAGUE_TOPICS and TEAM_TOPICS)
 * and the blog and patch settings into fields, then attemptSubscription reads those fields, so it
 * must only run after onNewToken has filled them. onMessageReceived branches on the message's type
 * entry: WEB and LIVE post notifications that open an activity, and DELETE removes a league or
 * team from the stored list and unsubscribes from its topic.
 */
package com.solnerel.livedota.services;

import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.media.RingtoneManager;
import android.net.Uri;
import android.preference.PreferenceManager;

import androidx.annotation.NonNull;
import androidx.core.app.NotificationCompat;

import com.google.firebase.messaging.FirebaseMessaging;
import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.solnerel.livedota.LiveGameActivity;
import com.solnerel.livedota.R;
import com.solnerel.livedota.WebViewActivity;
import com.solnerel.livedota.models.Follow;

import java.lang.reflect.Type;
import java.util.List;
import java.util.Map;

public class FCMGlobalListenerService extends FirebaseMessagingService {

    /**
     * Preference key holding the last token for which the topics were re-subscribed.
     */
    public final static String FCM_TOKEN = "FCM_TOKEN";

    /**
     * Set only in onNewToken; attemptSubscription reads it, so it is null until a token has
     * arrived.
     */
    private SharedPreferences sharedPreferences;
    private List<Follow> league_topics;
    private List<Follow> team_topics;
    private Boolean notifications_blog;
    private Boolean notifications_patches;

    /**
     * Subscribes to each followed league as /topics/L<id> and each team as /topics/T<id>, plus the
     * news topics that the settings enable; a league with id 42 becomes /topics/L42, the same name
     * the DELETE branch parses and SubscriberService builds.
     */
    private void attemptSubscription(String newToken){
        // A token equal to the stored one has already had its topics subscribed, so nothing is
        // repeated.
        if (sharedPreferences.getString(FCM_TOKEN,"").equals(newToken)){
            return;
        }
        // Resubscribe to followed leagues and teams
        if (league_topics != null) {
            for (Follow topic : league_topics) {
                FirebaseMessaging.getInstance().subscribeToTopic("/topics/L" + topic.getId());
            }
        }
        if (team_topics != null) {
            for (Follow topic : team_topics) {
                FirebaseMessaging.getInstance().subscribeToTopic("/topics/T" + topic.getId());
            }
        }
        // Resubscribe to news if it was previously subscribed to
        if (notifications_blog) { FirebaseMessaging.getInstance().subscribeToTopic("/topics/Nblog"); }
        if (notifications_patches) { FirebaseMessaging.getInstance().subscribeToTopic("/topics/Npatches"); }
        // Saved only after every subscribe call has been issued, so the early return above only
        // skips tokens that got this far.
        sharedPreferences.edit().putString(FCM_TOKEN,newToken).apply();
    }

    /**
     * Expects a data payload with a type entry; any type other than WEB, LIVE or DELETE matches no
     * case and the push is dropped. getFrom gives the topic the push was sent to, which decides
     * both the news filter and which league or team a DELETE removes.
     */
    @Override
    public void onMessageReceived(@NonNull RemoteMessage remoteMessage) {
        // Get message
        String topic = remoteMessage.getFrom();
        Map<String, String> data = remoteMessage.getData();
        // Default notification sound
        Uri soundUri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
        // Create notification data
        Bitmap bitmap = BitmapFactory.decodeResource(this.getResources(), R.drawable.ic_launcher);
        // Fetched once and shared by both branches that post notifications.
        NotificationManager notificationManager = (NotificationManager)this.getSystemService(NOTIFICATION_SERVICE);
        switch (data.get("type").toString()) {
            case "WEB":
                // Build intent and parameters
                SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(this.getApplicationContext());
                // Blog and patch pushes are shown only while their setting is on; the setting is
                // read at delivery time, so turning it off hides later pushes even while the topic
                // subscription remains.
                if (topic.equals("/topics/Nblog") && !sharedPreferences.getBoolean("settings_blog", false)){
                    // Ignore notification
                } else if (topic.equals("/topics/Npatches") && !sharedPreferences.getBoolean("settings_patches", false)) {
                    // Ignore notification
                } else {
                    // Carries the title and link to WebViewActivity; NO_HISTORY keeps that
                    // activity off the back stack once the user leaves it.
                    Intent intent = new Intent(this, WebViewActivity.class);
                    String notificationTitle = data.get("title").toString();
                    intent.putExtra("TITLE", notificationTitle);
                    intent.putExtra("HREF", data.get("href").toString());
                    intent.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
                    // Request code 0 with FLAG_CANCEL_CURRENT cancels the pending intent of the
                    // previous web notification and creates a new one holding these extras.
                    PendingIntent pendingIntent = PendingIntent.getActivity(this, 0, intent, PendingIntent.FLAG_CANCEL_CURRENT| PendingIntent.FLAG_IMMUTABLE);

                    // Modify channel; default channel is "defaultChannel"
                    NotificationCompat.Builder notificationBuilder = new NotificationCompat.Builder(this,"defaultChannel")
                        .setTicker(notificationTitle)
                        .setContentTitle(notificationTitle)
                        .setContentText(data.get("description").toString())
                        .setSmallIcon(R.drawable.ic_notification)
                        .setLargeIcon(bitmap)
                        .setSound(soundUri)
                        .setAutoCancel(true)
                        .setContentIntent(pendingIntent)
                        .setColor(Color.WHITE);
                    // The fixed id 19 makes each web notification replace the one before it, so at
                    // most one is shown at a time.
                    notificationManager.notify(19 /* ID of notification */, notificationBuilder.build());
                }
                break;
            case "LIVE":
                // Opens LiveGameActivity for the match named by the match_id entry.
                Intent intent = new Intent(this, LiveGameActivity.class);
                intent.putExtra("MATCH_ID", data.get("match_id").toString());
                intent.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
                // The request code comes from the match id, as the notification's id does, so a
                // push for another match leaves this one's intent in place.
                PendingIntent pendingIntent = PendingIntent.getActivity(this, data.get("match_id").toString().hashCode(), intent, PendingIntent.FLAG_CANCEL_CURRENT| PendingIntent.FLAG_IMMUTABLE);
                // Modify channel; default channel is "defaultChannel"
                NotificationCompat.Builder notificationBuilder = new NotificationCompat.Builder(this,"defaultChannel")
                    .setTicker(data.get("title").toString())
                    .setContentTitle(data.get("title").toString())
                    .setContentText(data.get("description").toString())
                    .setSmallIcon(R.drawable.ic_notification)
                    .setLargeIcon(bitmap)
                    .setSound(soundUri)
                    .setAutoCancel(true)
                    .setContentIntent(pendingIntent)
                    .setColor(Color.WHITE);
                // Two pushes for the same match share an id and the later replaces the earlier;
                // different matches get separate notifications unless their id strings have equal
                // hashes.
                notificationManager.notify(data.get("match_id").toString().hashCode() /* ID of notification */, notificationBuilder.build());
                break;
            // Sent to a league or team topic to make devices drop that follow; from /topics/T7 the
            // id is "7", and the team with id 7 is removed from TEAM_TOPICS.
            case "DELETE":
                SharedPreferences p = PreferenceManager.getDefaultSharedPreferences(this.getApplicationContext());
                // TypeToken keeps the generic List<Follow> type, so Gson builds Follow objects
                // rather than plain maps.
                Type followListType = new TypeToken<List<Follow>>() {}.getType();
                if (topic.startsWith("/topics/L")) {
                    String id = topic.replace("/topics/L","");
                    String leagueJson = p.getString("LEAGUE_TOPICS","");
                    // Gson returns null for the empty string that stands for no follows, hence the
                    // null check.
                    List<Follow> leagues = (new Gson()).fromJson(leagueJson,followListType);
                    if (leagues != null) {
                        // Only the first follow with a matching id is removed; the loop breaks
                        // right after the removal, so the shifted indexes are never used.
                        for (int lIt = 0; lIt < leagues.size(); lIt += 1) {
                            Follow l = leagues.get(lIt);
                            if (Integer.toString(l.getId()).equals(id)) {
                                FirebaseMessaging.getInstance().unsubscribeFromTopic("/topics/L" + l.getId());
                                // Delete
                                leagues.remove(lIt);
                                // An emptied list is stored as the empty string, the same value
                                // onNewToken treats as no leagues.
                                if (leagues.size() == 0) {
                                    p.edit().putString("LEAGUE_TOPICS", "").commit();
                                } else {
                                    p.edit().putString("LEAGUE_TOPICS", (new Gson()).toJson(leagues)).commit();
                                }
                                break;
                            }
                        }
                    }
                } else if (topic.startsWith("/topics/T")) {
                    // Mirrors the league branch for teams, using TEAM_TOPICS and the T prefix.
                    String id = topic.replace("/topics/T","");
                    String teamJson = p.getString("TEAM_TOPICS","");
                    List<Follow> teams = (new Gson()).fromJson(teamJson,followListType);
                    if (teams != null) {
                        for (int lIt = 0; lIt < teams.size(); lIt += 1) {
                            Follow t = teams.get(lIt);
                            if (Integer.toString(t.getId()).equals(id)) {
                                FirebaseMessaging.getInstance().unsubscribeFromTopic("/topics/T" + t.getId());
                                // Delete
                                teams.remove(lIt);
                                if (teams.size() == 0) {
                                    p.edit().putString("TEAM_TOPICS", "").commit();
                                } else {
                                    p.edit().putString("TEAM_TOPICS", (new Gson()).toJson(teams)).commit();
                                }
                                break;
                            }
                        }
                    }
                }
                break;
        }
    }

    /**
     * Reads the followed topics and news settings into fields before attemptSubscription uses
     * them.
     */
    @Override
    public void onNewToken(String newToken) {
        // Get topics
        this.sharedPreferences = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
        String leagueJson = sharedPreferences.getString("LEAGUE_TOPICS","");
        String teamJson = sharedPreferences.getString("TEAM_TOPICS", "");
        notifications_blog = sharedPreferences.getBoolean("settings_blog", false);
        notifications_patches = sharedPreferences.getBoolean("settings_patches", false);
        // Return if no topics
        if (leagueJson.equals("") && teamJson.equals("") && !notifications_blog && !notifications_patches) {
            // With no follows and both news settings off there is nothing to re-subscribe, and the
            // token is not stored.
            return;
        }
        Type followListType = new TypeToken<List<Follow>>() {}.getType();
        league_topics = (new Gson()).fromJson(leagueJson,followListType);
        team_topics = (new Gson()).fromJson(teamJson, followListType);
        // Fields are set first, since attemptSubscription reads them rather than taking
        // parameters.
        attemptSubscription(newToken);
    }
}
