/*
 * Lazily creates and caches one Retrofit proxy for the Twitch usher host, overridable through the
 * livedota.usher system property. Its one call requests a channel's HLS playlist. It hands back
 * the raw Response instead of a parsed model, because the body is m3u8 text the caller must read
 * itself.
 */
package com.solnerel.livedota.api;

import com.squareup.okhttp.OkHttpClient;

import java.util.concurrent.TimeUnit;

import retrofit.Callback;
import retrofit.RestAdapter;
import retrofit.client.OkClient;
import retrofit.client.Response;
import retrofit.http.GET;
import retrofit.http.Path;
import retrofit.http.Query;

public class TwitchUsherClient {
    private static TwitchUsherInterface twitchUsherService = null;

    public static TwitchUsherInterface getTwitchUsherClient() {
        if (twitchUsherService == null) {
            OkHttpClient client = new OkHttpClient();
            client.setConnectTimeout(7, TimeUnit.SECONDS); // connect timeout
            client.setReadTimeout(7, TimeUnit.SECONDS);    // socket timeout
            RestAdapter restAdapter = new RestAdapter.Builder()
                    .setEndpoint(System.getProperty("livedota.usher", "https://usher.ttvnw.net"))
                    .setClient(new OkClient(client))
                    .build();

            twitchUsherService = restAdapter.create(TwitchUsherInterface.class);
        }
        return twitchUsherService;
    }

    public interface TwitchUsherInterface {
        /**
         * The fixed options sit in the path string as a query, and Retrofit appends p, token and
         * sig after them.
         */
        @GET("/api/channel/hls/{channel}.m3u8?allow_source=true&allow_audio_only=false&type=any&private_code=null&player=twitchweb")
        void getStreamPlaylist(@Path("channel") String channel, @Query("p") String p, @Query("token") String token, @Query("sig") String sig, Callback<Response> callback);
    }
}
