/*
 * Sets up the same lazily built, cached Retrofit proxy as the backend client, aimed at the
 * OpenDota API unless the livedota.opendota system property overrides the base URL. The interface
 * offers three asynchronous GETs: the hero list, a player's recent matches, and a free-text
 * search. Each one delivers its parsed list to the supplied Callback.
 */
package com.solnerel.livedota.api;

import com.squareup.okhttp.OkHttpClient;
import com.solnerel.livedota.models.opendota.Hero;
import com.solnerel.livedota.models.opendota.RecentMatch;
import com.solnerel.livedota.models.opendota.Search;

import java.util.List;
import java.util.concurrent.TimeUnit;

import retrofit.Callback;
import retrofit.RestAdapter;
import retrofit.client.OkClient;
import retrofit.http.GET;
import retrofit.http.Path;
import retrofit.http.Query;

public class OpenDotaApiClient {

    private static OpenDotaApiInterface openDotaApiService = null;

    /**
     * The first call builds the client with 7-second connect and read timeouts; every later call
     * returns that same proxy.
     */
    public static OpenDotaApiInterface getOpenDotaApiClient() {
        if (openDotaApiService == null) {
            OkHttpClient client = new OkHttpClient();
            client.setConnectTimeout(7, TimeUnit.SECONDS); // connect timeout
            client.setReadTimeout(7, TimeUnit.SECONDS);    // socket timeout
            RestAdapter restAdapter = new RestAdapter.Builder()
                    .setEndpoint(System.getProperty("livedota.opendota", "https://api.opendota.com/api"))
                    .setClient(new OkClient(client))
                    .build();

            openDotaApiService = restAdapter.create(OpenDotaApiInterface.class);
        }
        return openDotaApiService;
    }

    public interface OpenDotaApiInterface {
        @GET("/heroes")
        void getHeroes(Callback<List<Hero>> callback);

        /**
         * accountId is a long and is written into the path as its decimal text.
         */
        @GET("/players/{account_id}/recentMatches")
        void getRecentMatches(@Path("account_id") long accountId, Callback<List<RecentMatch>> callback);

        /**
         * The search text is sent as the "q" query parameter.
         */
        @GET("/search")
        void search(@Query("q") String query, Callback<List<Search>> callback);
    }
}
