/*
 * Plays a Twitch stream's audio by loading the Twitch embed player into an off-screen WebView, and
 * keeps the service in the foreground with a notification whose tap sends a broadcast to
 * NotificationCancelReceiver. The public static RUNNING flag is set on each start and cleared in
 * onDestroy. Each start destroys the previous WebView and builds a new one.
 */
package com.solnerel.livedota.services;

import android.app.Notification;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.MediaPlayer;
import android.os.IBinder;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import androidx.core.app.NotificationCompat;

import com.solnerel.livedota.R;
import com.solnerel.livedota.events.NotificationCancelReceiver;

public class TwitchAudioService extends Service {

    private MediaPlayer mediaPlayer;
    private String streamName;
    private WebView webView;

    public static boolean RUNNING = false;
    /**
     * The same foreground notification id that AudioService uses.
     */
    private final int myID = 1234;

    public TwitchAudioService() {
    }

    @Override
    public IBinder onBind(Intent intent) {
        // Binding throws, so the service works only as a started service.
        throw new UnsupportedOperationException("Not yet implemented");
    }

    @Override
    public void onDestroy() {
        if (mediaPlayer != null) {
            mediaPlayer.stop();
        }
        // Null until the first start has built the player page.
        if (webView != null) {
            webView.destroy();
        }
        RUNNING = false;
        super.onDestroy();
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        RUNNING = true;

        // A new start replaces the last one's player, so one plays at a time.
        if (webView != null) {
            webView.destroy();
        }
        webView = new WebView(this);
        WebSettings webSettings = webView.getSettings();
        // JavaScript and DOM storage are turned on for the embed script and its player to run
        // inside the page.
        webSettings.setJavaScriptEnabled(true);
        webSettings.setLoadWithOverviewMode(true);
        webSettings.setUseWideViewPort(true);
        webSettings.setDomStorageEnabled(true);

        // Embed the Twitch player and switch to the last listed quality once playing
        webView.setWebViewClient(new WebViewClient());
        String html = "<html><body><script src= \"https://player.twitch.tv/js/embed/v1.js\"></script>\n" +
                "<div id=\"di\"></div>\n" +
                "<script type=\"text/javascript\">\n" +
                "  var options = {\n" +
                "    width: 400,\n" +
                "    height: 300,\n" +
                "    channel: \"gorgc\",\n" +
                "  };\n" +
                "  var player = new Twitch.Player(\"di\", options);\n" +
                "  player.addEventListener(Twitch.Player.PLAYING, function() {\n" +
                "    var qualities = player.getQualities();\n" +
                "    player.setQuality(qualities[qualities.length-1].group);\n" +
                "  })\n" +
                "</script></body></html>";

        // The page is passed inline as data rather than fetched from a URL; its first script tag
        // loads the player library from player.twitch.tv.
        webView.loadData(html, "text/html", "UTF-8" );

        // Tapping the notification sends a cancel broadcast
        PendingIntent contentIntent = PendingIntent.getBroadcast(this,0, new Intent(this, NotificationCancelReceiver.class), PendingIntent.FLAG_IMMUTABLE);

        //Large Icon
        Bitmap bitmap = BitmapFactory.decodeResource(this.getResources(), R.drawable.ic_launcher);

        //Notification Builder
        Notification notification = new NotificationCompat.Builder(this.getApplicationContext(), "defaultChannel")
                .setContentIntent(contentIntent)
                .setTicker(streamName)
                .setContentTitle(streamName)
                .setContentText(this.getString(R.string.notification_press_close))
                .setLargeIcon(bitmap)
                .setSmallIcon(R.drawable.ic_notification)
                .build();

        // Runs on every start, so the notification is posted again each time the service is
        // started.
        startForeground(myID,notification);

        // The system does not recreate the service after killing it; playback needs a new start.
        return Service.START_NOT_STICKY;
    }

}
