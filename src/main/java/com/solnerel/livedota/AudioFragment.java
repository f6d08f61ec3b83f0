/*
 * Play and stop controls for a streaming audio service. Tapping play hides the button, shows a
 * spinner, starts AudioService with the stream address and display name taken from string
 * resources, and arms a timeout. An AudioPlayerEvent from the default EventBus swaps the spinner
 * for the stop button. If no event arrives first, the timeout puts the play button back and shows
 * a toast. Events are received only between onResume and onPause, and the first button shown
 * depends on the service's static RUNNING flag.
 */
package com.solnerel.livedota;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ProgressBar;
import android.widget.Toast;

import androidx.fragment.app.Fragment;

import de.greenrobot.event.EventBus;

import com.joanzapata.iconify.IconDrawable;
import com.joanzapata.iconify.fonts.FontAwesomeIcons;
import com.solnerel.livedota.events.AudioPlayerEvent;
import com.solnerel.livedota.services.AudioService;

public class AudioFragment extends Fragment {

    private View view;

    private ImageButton playButton;

    private ImageButton stopButton;

    private ProgressBar progressBar;

    private Handler handler = new Handler();

    private Runnable runnable = new Runnable() {
        @Override
        public void run() {
            // A visible spinner means no AudioPlayerEvent has arrived yet. onEvent hides it, so a
            // timeout that fires after a successful start does nothing.
            if (progressBar.getVisibility() == View.VISIBLE) {
                progressBar.setVisibility(View.GONE);
                playButton.setVisibility(View.VISIBLE);
                Toast.makeText(
                        getActivity(), "Unable to connect to TI4 Multicast. Stream may be down. Please try again later.", Toast.LENGTH_LONG
                ).show();
            }
        }
    };

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        view = inflater.inflate(R.layout.audio, container, false);

        playButton = (ImageButton) view.findViewById(R.id.playButton);

        playButton.setImageDrawable(
                new IconDrawable(
                    getActivity(), FontAwesomeIcons.fa_play
                )
                .colorRes(R.color.transparent_dark_red)
                .alpha(150)
                .sizeDp(30)
        );

        stopButton = (ImageButton) view.findViewById(R.id.stopButton);

        stopButton.setImageDrawable(
                new IconDrawable(
                    getActivity(), FontAwesomeIcons.fa_stop
                )
                .colorRes(R.color.transparent_dark_red)
                .alpha(150)
                .sizeDp(30)
        );

        progressBar = (ProgressBar) view.findViewById(R.id.progressBar);

        // Only one of the two buttons is made visible here; the other keeps the visibility the
        // layout gives it.
        if (AudioService.RUNNING) {
            stopButton.setVisibility(View.VISIBLE);
        }
        else {
            playButton.setVisibility(View.VISIBLE);
        }

        playButton.setOnClickListener(
            new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    playButton.setVisibility(View.GONE);
                    progressBar.setVisibility(View.VISIBLE);

                    Intent intent = new Intent(getActivity(), AudioService.class);
                    // The stream address and its display name go to the service as string extras
                    // under these two keys.
                    intent.putExtra("AUDIO_STREAM", getString(R.string.audio_stream));
                    intent.putExtra("AUDIO_NAME", getString(R.string.audio_stream_name));

                    getActivity().startService(intent);

                    // 30000 ms gives a 30 s limit. The callback only acts while the spinner is
                    // still visible, and is removed with the view.
                    handler.postDelayed(runnable, 30000);
                }
            }
        );

        stopButton.setOnClickListener(
            new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(getActivity(), AudioService.class);

                    getActivity().stopService(intent);

                    stopButton.setVisibility(View.GONE);
                    playButton.setVisibility(View.VISIBLE);
                }
            }
        );

        return view;
    }

    /**
     * EventBus 2 finds this handler by its onEvent name and calls it for each AudioPlayerEvent
     * posted while registered. It leaves the timeout pending, because hiding the spinner already
     * makes that runnable a no-op.
     */
    public void onEvent(AudioPlayerEvent event) {
        progressBar.setVisibility(View.GONE);
        stopButton.setVisibility(View.VISIBLE);
    }

    @Override
    public void onDestroyView() {
        // Dropping the pending timeout here keeps it from firing against views and an activity
        // that are already gone.
        handler.removeCallbacks(runnable);
        super.onDestroyView();
    }

    @Override
    public void onPause()
    {
        // Unregistering here and registering in onResume limits the subscription to the resumed
        // period, so events posted while paused are not delivered.
        EventBus.getDefault().unregister(this);
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
        EventBus.getDefault().register(this);
    }
}
