package com.solnerel.livedota;

import android.app.AppOpsManager;
import android.app.PictureInPictureParams;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.google.firebase.analytics.FirebaseAnalytics;
import com.joanzapata.iconify.IconDrawable;
import com.joanzapata.iconify.fonts.MaterialIcons;
import com.solnerel.livedota.models.StreamData;
import com.solnerel.livedota.services.AudioService;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

public class TwitchStreamActivity extends BaseActivity {

    private FirebaseAnalytics mFirebaseAnalytics;
    private WebView webView;

    List<StreamData> streams = new ArrayList<StreamData>();
    private String channel;
    private boolean videoIsBeingTouched = false;
    private Handler mHandler = new Handler();
    private View mDecorView;
    private Handler mHideHandler = new Handler();
    private Boolean menuOpen = false;
    private boolean mBackstackLost;

    /**
     * Re-hides the system bars after they appear. This is skipped while the action bar menu is
     * open and the webview is not yet visible.
     */
    Runnable mHideRunnable = new Runnable() {
        @Override
        public void run() {
            /**
             * Hide status and nav bar
             */
            if (menuOpen && webView.getVisibility() != View.VISIBLE) {
                return;
            }
            hideSystemUI();
        }
    };

    /**
     * Returns false if the package lookup fails, below KitKat, or when the app op is anything but
     * MODE_ALLOWED. It is only called behind the API 28 check in onOptionsItemSelected.
     */
    private boolean hasPIPPermission() {

        PackageManager pm = getPackageManager();
        ApplicationInfo appInfo = null;
        boolean pipPermission = false;
        try {
            appInfo = pm.getApplicationInfo(getPackageName(), 0);

            // Build.VERSION_CODES.KITKAT is the lowest SDK target we support for Picture-In-Picture.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                AppOpsManager appOpsManager =
                        (AppOpsManager) getSystemService(Context.APP_OPS_SERVICE);
                // Check if the app has picture-in-picture permissions.
                pipPermission = (appOpsManager.checkOpNoThrow(
                        AppOpsManager.OPSTR_PICTURE_IN_PICTURE, appInfo.uid,
                        appInfo.packageName) == AppOpsManager.MODE_ALLOWED);
            }
        } catch (PackageManager.NameNotFoundException e) {
        }
        return pipPermission;
    }

    private void hideSystemUI() {

        // The LAYOUT_ flags keep content laid out full-size, so showing or hiding the bars does
        // not resize the player.
        mDecorView.setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                | View.SYSTEM_UI_FLAG_FULLSCREEN
                | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION);
        /**
         * The action bar is only hidden manually before JellyBean.
         */
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN) {
            actionBar.hide();
        }
    }

    /**
     * If activity is killed but still on backstack when PIP closed,
     * start activity from scratch to restart playback
     */
    @Override
    public void finish() {
        // Only after leaving PiP on API 28+. The task is removed and MainActivity restarted as a
        // fresh task instead of returning to a stale back stack.
        if (mBackstackLost && Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            finishAndRemoveTask();
            startActivity(Intent.makeRestartActivityTask(new ComponentName(this,MainActivity.class)));
        } else {
            super.finish();
        }
    }


    public void loadTwitchFallback(String twitchID) {

        hideSystemUI();
        webView = (WebView) findViewById(R.id.webview);
        // Alpha 1 of 255 makes the background nearly transparent black.
        webView.setBackgroundColor(Color.argb(1, 0, 0, 0));
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView view, String url) {
                // The player is revealed and the spinner hidden only after the first page load
                // finishes.
                view.setVisibility(View.VISIBLE);
                findViewById(R.id.progressBar).setVisibility(View.GONE);
                super.onPageFinished(view, url);
            }
        });
        WebSettings webSettings = webView.getSettings();
        webSettings.setJavaScriptEnabled(true);
        webSettings.setLoadWithOverviewMode(true);
        webSettings.setUseWideViewPort(true);
        webSettings.setDomStorageEnabled(true);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            // This setter needs API 17. It lets the player start without a tap.
            webSettings.setMediaPlaybackRequiresUserGesture(false);
        }
        // twitchID is the lower-cased channel passed from setVideoView.
        webView.loadUrl("https://player.twitch.tv/?channel=" + twitchID + "&muted=false&volume=1&parent=app.example");
    }

    /**
     * Sets up the webview from which Twitch streams are played and loads the appropriate
     * stream based on values set by either method used to start the activity.
     *
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_twitch_stream);
        // Keeps the screen awake for as long as the stream activity is in the window.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

        mDecorView = getWindow().getDecorView();

        mFirebaseAnalytics = FirebaseAnalytics.getInstance(this);
        mDecorView.setOnSystemUiVisibilityChangeListener(new View.OnSystemUiVisibilityChangeListener() {
            @Override
            public void onSystemUiVisibilityChange(int visibility) {
                // The bars became visible. They are hidden again after 3000 ms, which is 3 seconds.
                if (visibility == View.SYSTEM_UI_FLAG_VISIBLE) {
                    mHideHandler.postDelayed(mHideRunnable, 3000);
                }
            }
        });
        /**
         * Force the overflow menu even on devices with a hardware menu key
         */
        try {
            ViewConfiguration config = ViewConfiguration.get(this);
            // Reads a private platform field by reflection. Any failure is caught and only logged,
            // so the activity still starts.
            Field menuKeyField = ViewConfiguration.class.getDeclaredField("sHasPermanentMenuKey");
            if (menuKeyField != null) {
                menuKeyField.setAccessible(true);
                menuKeyField.setBoolean(config, false);
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }

        setVideoView(getIntent());
        // Stops AudioService when video playback starts so it does not play alongside the stream.
        stopService(new Intent(this, AudioService.class));
    }

    /**
     * Fills the stream list that resides in the overflow menu.
     *
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.twitch_stream, menu);

        PackageManager pm = getPackageManager();
        // The PiP item needs API 28 and the system feature. onOptionsItemSelected checks the same
        // conditions again before entering PiP.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.P || !pm.hasSystemFeature(PackageManager.FEATURE_PICTURE_IN_PICTURE)) {
            menu.removeItem(R.id.pip);
        } else {
            IconDrawable pipIconDrawable = new IconDrawable(this, MaterialIcons.md_picture_in_picture).colorRes(R.color.white).actionBarSize();
            MenuItem pipMenuItem = menu.findItem(R.id.pip);
            pipMenuItem.setIcon(pipIconDrawable);
        }

        for (StreamData stream : streams) {
            // Streams without a name get no menu entry.
            if (stream.getName() != null) {
                menu.add(stream.getName());
            }
        }
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onMenuOpened(int featureId, Menu menu) {
        // menuOpen is read by mHideRunnable to hold off re-hiding the bars while the menu is
        // showing.
        if (featureId == Window.FEATURE_ACTION_BAR)
            menuOpen = true;
        return super.onMenuOpened(featureId, menu);
    }

    /**
     * Basic method to get the extra channel information from any one of the ways the
     * activity can be started and load the appropriate stream into the webview holder
     *
     */
    @Override
    public void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        setVideoView(intent);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        int id = item.getItemId();
        PackageManager pm = getPackageManager();

        // If PiP permission is denied, control falls through to the home check and then the super
        // call.
        if (id == R.id.pip && Build.VERSION.SDK_INT >= Build.VERSION_CODES.P && pm.hasSystemFeature(PackageManager.FEATURE_PICTURE_IN_PICTURE)) {
            if (hasPIPPermission()) {
                enterPictureInPictureMode(new PictureInPictureParams.Builder()
                        .build());
                Bundle bundle = new Bundle();
                mFirebaseAnalytics.logEvent("picture_in_picture", bundle);
                return true;
            }
        }

        // Home acts as the back button
        if (id == android.R.id.home) {
            onBackPressed();
            return true;
        }

        return super.onOptionsItemSelected(item);

    }

    @Override
    public void onPanelClosed(int featureId, Menu menu) {
        if (featureId == Window.FEATURE_ACTION_BAR)
            menuOpen = false;
        // Bars are re-hidden on any panel close, not only the action bar menu.
        hideSystemUI();
        super.onPanelClosed(featureId, menu);
    }

    /**
     * Hides the status bar and nav bar when paused in picture-in-picture mode
     *
     */
    @Override
    public void onPause() {
        // In PiP the bars are kept hidden while paused. Both branches still call super.onPause.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P &&
                isInPictureInPictureMode()) {
            // Hide the full-screen UI (controls, etc.) while in picture-in-picture mode.
            hideSystemUI();
            super.onPause();
        } else {
            super.onPause();
        }
    }

    @Override
    public void onPictureInPictureModeChanged(boolean isInPictureInPictureMode, Configuration newConfig) {
        super.onPictureInPictureModeChanged(isInPictureInPictureMode, newConfig);

        // Entering PiP reloads the player only if the webview is already showing. Leaving PiP in
        // any way sets mBackstackLost, so a later finish() on API 28+ restarts MainActivity.
        if (isInPictureInPictureMode) {
            if (webView.getVisibility() == View.VISIBLE) {
                webView.loadUrl("https://player.twitch.tv/?channel=" + channel + "&muted=false&volume=1");
            }
        } else {
            /**
             * Indicates activity may have been killed in PIP
             *
             */
            mBackstackLost = true;
        }
    }

    /**
     * Hides the status bar and nav bar when the activity is resumed
     * as they may have been revealed while paused
     */
    @Override
    public void onResume() {
        super.onResume();
        hideSystemUI();
    }

    /**
     * Loads the Twitch player for the channel passed in the intent's
     * CHANNEL extra and shows the channel name in the action bar.
     *
     * @param intent The intent that started the activity
     */
    public void setVideoView(Intent intent) {

        // The intent must carry a non-null CHANNEL extra; toLowerCase on null throws.
        channel = intent.getStringExtra("CHANNEL");
        // The lower-cased name goes into the player URL, while the original spelling is shown in
        // the action bar.
        String streamId = channel.toLowerCase();

        actionBar.setTitle(channel);
        actionBar.setDisplayHomeAsUpEnabled(true);
        loadTwitchFallback(streamId);
    }

    @Override
    public void onScrollChanged() {
        //do nothing
    }
}
