package com.solnerel.livedota.services;

import android.app.Notification;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.IBinder;

import androidx.core.app.NotificationCompat;

import com.solnerel.livedota.R;
import com.solnerel.livedota.events.AudioPlayerEvent;
import com.solnerel.livedota.events.NotificationCancelReceiver;

import java.io.IOException;

import de.greenrobot.event.EventBus;

/**
 * Plays one remote audio stream as a started foreground service. The static RUNNING flag lets
 * other code check for active playback without binding.
 */
public class AudioService extends Service implements MediaPlayer.OnPreparedListener, MediaPlayer.OnErrorListener {

    private MediaPlayer mediaPlayer;
    private String streamName;

    /**
     * Static, so it is shared by the whole process. Every start command sets it to true, and
     * onDestroy and onError set it back to false.
     */
    public static boolean RUNNING = false;
    /**
     * Notification id for startForeground. TwitchAudioService uses the same value, 1234.
     */
    private final int myID = 1234;


    public AudioService() {
    }

    @Override
    public IBinder onBind(Intent intent) {
        // Only the started form is supported; binding always throws.
        throw new UnsupportedOperationException("Not yet implemented");
    }

    @Override
    public void onDestroy() {
        mediaPlayer.stop();
        mediaPlayer.release();
        RUNNING = false;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // Set before preparation finishes, so it is already true while the stream is still
        // buffering.
        RUNNING = true;

        // Release the earlier stream, so only one plays at a time
        if (mediaPlayer != null) mediaPlayer.release();
        // Create new MediaPlayer for current instance
        mediaPlayer = new MediaPlayer();
        mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);

        // Try getting audio stream
        try {
            // Create Audio
            Uri uri = Uri.parse(intent.getStringExtra("AUDIO_STREAM"));
            // The caller must supply the AUDIO_STREAM extra. A failed setDataSource is logged and
            // ends the service, as the player can't be prepared.
            mediaPlayer.setDataSource(getApplicationContext(), uri);

            streamName = intent.getStringExtra("AUDIO_NAME");
        } catch (IOException e){
            e.printStackTrace();
            stopSelf();
            return START_NOT_STICKY;
        }
        // Prepare asynchronously; playback starts in onPrepared
        mediaPlayer.setOnPreparedListener(this);
        mediaPlayer.setOnErrorListener(this);
        // Returns at once. Playback and the foreground notification happen only in onPrepared.
        mediaPlayer.prepareAsync();

        // If android tries to restart service, block it.
        return START_NOT_STICKY;
    }

    @Override
    public void onPrepared(MediaPlayer player) {
        // Playback starts before the service is moved to the foreground.
        player.start();
        EventBus.getDefault().post(new AudioPlayerEvent(true));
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

        // The same id is used on every call, so a repeated start replaces the shown notification
        // instead of adding another one.
        startForeground(myID,notification);
    }

    @Override
    public boolean onError(MediaPlayer player, int what, int extra) {
        // Reset, since stop is itself an error in the error state and would report it again.
        mediaPlayer.reset();
        RUNNING = false;
        // Returning false reports the error as not handled.
        return false;
    }
}
