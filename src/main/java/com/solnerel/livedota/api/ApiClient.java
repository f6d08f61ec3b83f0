/*
 * Lazily builds one Retrofit proxy for the app's own backend and hands the same instance to every
 * later caller through a static field. The base URL comes from the livedota.api system property,
 * with a built-in default. It is read only when the proxy is first created. ApiInterface maps each
 * method to a GET path. Methods taking a Callback run asynchronously and deliver the parsed body
 * or an error to it. The one method with a return type blocks the calling thread until the
 * response is parsed.
 */
package com.solnerel.livedota.api;

import com.squareup.okhttp.OkHttpClient;
import com.solnerel.livedota.models.ChannelVideo;
import com.solnerel.livedota.models.Follow;
import com.solnerel.livedota.models.LiveGame;
import com.solnerel.livedota.models.LiveStream;
import com.solnerel.livedota.models.RecentGame;
import com.solnerel.livedota.models.RecentGameData;
import com.solnerel.livedota.models.RedditPost;
import com.solnerel.livedota.models.UpcomingGame;
import com.solnerel.livedota.models.VideoChannel;

import java.util.List;
import java.util.concurrent.TimeUnit;

import retrofit.Callback;
import retrofit.RestAdapter;
import retrofit.client.OkClient;
import retrofit.http.GET;
import retrofit.http.Path;
import retrofit.http.Query;

public class ApiClient {

    /**
     * Null until the first getApiClient call, then holds the built proxy for the life of the
     * class.
     */
    private static ApiInterface apiService = null;

    /**
     * Only the first call enters the if block; later calls return the cached proxy, so changing
     * the system property afterwards has no effect.
     */
    public static ApiInterface getApiClient() {
        if (apiService == null) {
            OkHttpClient client = new OkHttpClient();
            // Both timeouts are 7 seconds, so a slow or unreachable server ends the call through
            // the callback's failure path instead of leaving it waiting.
            client.setConnectTimeout(7, TimeUnit.SECONDS); // connect timeout
            client.setReadTimeout(7, TimeUnit.SECONDS);    // socket timeout
            RestAdapter restAdapter = new RestAdapter.Builder()
                    .setEndpoint(System.getProperty("livedota.api", "http://backend.example/api"))
                    .setClient(new OkClient(client))
                    .build();

            apiService = restAdapter.create(ApiInterface.class);
        }
        return apiService;
    }

    public interface ApiInterface {

        @GET("/live/games")
        void getLiveGames(Callback<List<LiveGame>> callback);

        /**
         * Same path as getLiveGames but synchronous: it returns the list directly and throws on
         * network or HTTP errors, so it must not run on the Android main thread.
         */
        @GET("/live/games")
        List<LiveGame> getLiveGamesSync();

        @GET("/live/streams")
        void getLiveStreams(Callback<List<LiveStream>> callback);

        @GET("/live/games/fake")
        void getLiveGamesFake(Callback<List<LiveGame>> callback);

        /**
         * The matchId argument replaces {matchId} in the path and is URL-encoded by Retrofit.
         */
        @GET("/live/games/{matchId}")
        void getLiveGame(@Path("matchId") String matchId, Callback<LiveGame> callback);

        @GET("/live/games/fake/{matchId}")
        void getLiveGameFake(@Path("matchId") String matchId, Callback<LiveGame> callback);

        @GET("/recent/games/{matchId}")
        void getRecentGame(@Path("matchId") String matchId, Callback<RecentGameData> callback);

        @GET("/upcoming/fake")
        void getUpcomingGamesFake(Callback<List<UpcomingGame>> callback);

        /**
         * page and leagueId become query parameters, with the league id sent under the name
         * "query"; Retrofit leaves out a query parameter whose value is null.
         */
        @GET("/recent/games")
        void getRecentGames(@Query("page") int page, @Query("query") String leagueId,  Callback<List<RecentGame>> callback);

        @GET("/recent/games/fake")
        void getRecentGamesFake(@Query("page") int page, Callback<List<RecentGame>> callback);

        @GET("/upcoming/games")
        void getUpcomingGames(Callback<List<UpcomingGame>> callback);

        @GET("/reddit")
        void getReddit(Callback<List<RedditPost>> callback);

        @GET("/video/channels")
        void getVideoChannels(Callback<List<VideoChannel>> callback);

        @GET("/video/channels/{channelId}")
        void getChannelVideos(@Path("channelId") String channelId, Callback<List<ChannelVideo>> callback);

        /**
         * The team name travels as the "query" parameter, the same name searchLeagues uses for a
         * league name.
         */
        @GET("/search/teams")
        void searchTeams(@Query("query") String teamName, Callback<List<Follow>> callback);

        @GET("/search/leagues")
        void searchLeagues(@Query("query") String leagueName, Callback<List<Follow>> callback);
    }
}
