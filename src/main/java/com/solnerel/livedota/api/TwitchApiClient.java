/*
 * Lazily creates and caches one Retrofit proxy for the Twitch API, with a base URL that the
 * livedota.twitch system property can override. Its single asynchronous call fetches a channel's
 * access token and delivers it, parsed into a TwitchAccessToken, to the caller's Callback.
 */
package com.solnerel.livedota.api;

import com.squareup.okhttp.OkHttpClient;
import com.solnerel.livedota.models.TwitchAccessToken;

import java.util.concurrent.TimeUnit;

import retrofit.Callback;
import retrofit.RestAdapter;
import retrofit.client.OkClient;
import retrofit.http.GET;
import retrofit.http.Headers;
import retrofit.http.Path;

public class TwitchApiClient {
    private static TwitchApiInterface twitchApiService = null;

    /**
     * Built once on the first call with 7-second timeouts; later calls return the cached instance.
     */
    public static TwitchApiInterface getTwitchApiClient() {
        if (twitchApiService == null) {
            OkHttpClient client = new OkHttpClient();
            client.setConnectTimeout(7, TimeUnit.SECONDS); // connect timeout
            client.setReadTimeout(7, TimeUnit.SECONDS);    // socket timeout
            RestAdapter restAdapter = new RestAdapter.Builder()
                    .setEndpoint(System.getProperty("livedota.twitch", "https://api.twitch.tv/api"))
                    .setClient(new OkClient(client))
                    .build();

            twitchApiService = restAdapter.create(TwitchApiInterface.class);
        }
        return twitchApiService;
    }

    public interface TwitchApiInterface {
        /**
         * The annotation fixes the Client-ID header on every request, and the channel name fills
         * the path segment.
         */
        @GET("/channels/{channel}/access_token")
        @Headers("Client-ID: YOUR_TWITCH_CLIENT_ID")
        void getStreamToken(@Path("channel") String channel, Callback<TwitchAccessToken> callback);
    }
}
