/*
 * Shows one live match on screen. The header holds the league, the series and the clock; under it
 * sits either the draft board or, once the draft is done, the minimap, ban strips, per-player
 * scoreboards and gold/XP bars. Data arrives as JSON in the intent or is fetched by match id.
 * downloadData requests it, consumeApiData stores it in liveGame and calls displayView, and
 * displayView calls createView for each player. A Handler reposts a runnable every 15 seconds, and
 * the mIsDownloadInProgress and active flags keep fetches from overlapping and drop results after
 * onStop. Action-bar dialogs list live streams, which play Twitch audio through AudioService or
 * video in a WebView.
 */
package com.solnerel.livedota;

import android.Manifest;
import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.util.TypedValue;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.afollestad.materialdialogs.MaterialDialog;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.google.android.flexbox.FlexboxLayout;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.google.gson.Gson;
import com.joanzapata.iconify.IconDrawable;
import com.joanzapata.iconify.fonts.FontAwesomeIcons;
import com.makeramen.roundedimageview.RoundedImageView;
import com.solnerel.livedota.api.ApiClient;
import com.solnerel.livedota.api.TwitchApiClient;
import com.solnerel.livedota.api.TwitchUsherClient;
import com.solnerel.livedota.models.Dire;
import com.solnerel.livedota.models.LiveGame;
import com.solnerel.livedota.models.LiveStream;
import com.solnerel.livedota.models.PickBan;
import com.solnerel.livedota.models.Players;
import com.solnerel.livedota.models.Radiant;
import com.solnerel.livedota.models.StreamData;
import com.solnerel.livedota.models.TwitchAccessToken;
import com.solnerel.livedota.services.AudioService;
import com.solnerel.livedota.utils.Minimap;

import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.BitSet;
import java.util.List;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

/**
 * Receives pull-to-refresh through onRefresh, and receives scroll changes of the scroll view
 * through onScrollChanged, which onCreate registers.
 */
public class LiveGameActivity extends BaseActivity implements SwipeRefreshLayout.OnRefreshListener {
    private FirebaseAnalytics mFirebaseAnalytics;
    private SwipeRefreshLayout mSwipeLayout;
    private boolean mIsDownloadInProgress = false; // Download control shared between swipe down refresh and auto refresh
    /**
     * The phase label currently drawn in white. displayView turns it grey again before picking the
     * next phase, so only the newest label stays highlighted.
     */
    private TextView mActivePickBan;
    private Runnable mRunnable; // Auto refresh control
    private boolean firstLoad = true; // Skip the refresh in the first onResume
    private boolean active = true; // Live Game screen active. API results are ignored when not active.
    private Handler mHandler = new Handler();
    private String matchId;
    /**
     * The scroll offset seen by the previous onScrollChanged call. It is compared with the current
     * offset to tell the scroll direction.
     */
    float prevY = 0;
    private Minimap minimap;
    private FrameLayout minimapContainer;

    /**
     * The latest match data. It is set to null when a download starts and replaced only when
     * consumeApiData gets a non-null result.
     */
    private LiveGame liveGame;
    /**
     * Becomes true once every player on both sides has a non-empty hero name and is never reset,
     * so displayView only runs its check until then.
     */
    private boolean all_heroes_selected = false;
    /**
     * Cached row holders, one per scoreboard slot: 0-4 for Radiant and 5-9 for Dire. A non-null
     * entry means that row is already in its layout and only needs its contents refreshed.
     */
    private Holder[] player_holders = new Holder[10];
    /**
     * A scratch reference that createView reuses for the row it is filling.
     */
    private Holder holder;
    /**
     * The ban strips are filled only once, because calling addView on every refresh would append
     * the same images again.
     */
    private boolean live_game_bans_rendered = false;

    /**
     * Handles both the success and the failure callback. The in-progress flag is cleared before
     * the active check, so a result that arrives after onStop still stops blocking the next
     * download. Null data only shows a toast and leaves the previous screen contents in place.
     */
    private void consumeApiData(LiveGame data) {
        mIsDownloadInProgress = false;
        if (!active) return;

        if (data != null) {
            liveGame = data;
            displayView();
        } else {
            Toast.makeText(getApplicationContext(),
                    getString(R.string.error_api), Toast.LENGTH_LONG).show();
        }
        // Stops the spinner that a forced refresh started. Automatic refreshes never start it, so
        // this call changes nothing for them.
        mSwipeLayout.setRefreshing(false);
    }

    /**
     * Fills the scoreboard row for one player. It returns the row view only when that view was
     * inflated on this call; for a cached slot it returns null, so the caller adds each slot to
     * its layout just once. pos arrives as the index within the team.
     */
    private View createView(int pos, ViewGroup parent, boolean isRadiant) {
        View view = null;
        Players player;
        if (isRadiant) {
            player = liveGame.getScoreboard().getRadiant().getPlayers()[pos];
        } else {
            player = liveGame.getScoreboard().getDire().getPlayers()[pos];
            // Dire indices are shifted past Radiant's five, so Dire player 2 becomes slot 7. Slots
            // 0-9 then key the holder cache, the color switch and the minimap.
            pos += 5;
        }
        if (player_holders[pos] == null) {
            view = getLayoutInflater().inflate(R.layout.playerrow, parent, false);

            // Looks up every child view once and keeps the references, so later refreshes skip
            // findViewById.
            holder = new Holder();
            holder.hero_url = (RoundedImageView) view.findViewById(R.id.hero);
            holder.hero_name_localized = (TextView) view.findViewById(R.id.hero_name_localized);
            holder.player_name = (TextView) view.findViewById(R.id.player_name);
            holder.level = (TextView) view.findViewById(R.id.level);
            holder.lhd = (TextView) view.findViewById(R.id.lhd);
            holder.kda = (TextView) view.findViewById(R.id.kda);
            holder.gold = (TextView) view.findViewById(R.id.gold);
            holder.gpmxpm = (TextView) view.findViewById(R.id.gpmxpm);
            holder.item0_url = (ImageView) view.findViewById(R.id.item0);
            holder.item1_url = (ImageView) view.findViewById(R.id.item1);
            holder.item2_url = (ImageView) view.findViewById(R.id.item2);
            holder.item3_url = (ImageView) view.findViewById(R.id.item3);
            holder.item4_url = (ImageView) view.findViewById(R.id.item4);
            holder.item5_url = (ImageView) view.findViewById(R.id.item5);
            holder.backpack0_url = (ImageView) view.findViewById(R.id.backpack0);
            holder.backpack1_url = (ImageView) view.findViewById(R.id.backpack1);
            holder.backpack2_url = (ImageView) view.findViewById(R.id.backpack2);
            player_holders[pos] = holder;
        } else {
            holder = player_holders[pos];
        }

        // define color
        int color = 0;
        // One distinct color per slot, drawn as the border of the hero portrait. A slot outside
        // 0-9 would leave color at 0.
        switch (pos) {
            case 0:
                color = getResources().getColor(R.color.hero_blue);
                break;
            case 1:
                color = getResources().getColor(R.color.hero_teal);
                break;
            case 2:
                color = getResources().getColor(R.color.hero_purple);
                break;
            case 3:
                color = getResources().getColor(R.color.hero_yellow);
                break;
            case 4:
                color = getResources().getColor(R.color.hero_orange);
                break;
            case 5:
                color = getResources().getColor(R.color.hero_pink);
                break;
            case 6:
                color = getResources().getColor(R.color.hero_gray);
                break;
            case 7:
                color = getResources().getColor(R.color.hero_light_blue);
                break;
            case 8:
                color = getResources().getColor(R.color.hero_dark_green);
                break;
            case 9:
                color = getResources().getColor(R.color.hero_brown);
                break;
        }

        // Hero image
        holder.hero_url.setBorderColor(color);
        holder.hero_url.setBorderWidth(Utils.convertDpToPx(this, 1));
        Glide.with(this).load(player.getHero_url()).into(holder.hero_url);
        // A respawn timer of "0" means the player is alive. A dead hero's portrait is dimmed to
        // 40% opacity. The timer string must parse as an integer, or parseInt throws.
        boolean is_player_alive = Integer.parseInt(player.getRespawn_timer()) == 0;
        if (is_player_alive) {
            holder.hero_url.setAlpha(1f);
        } else {
            holder.hero_url.setAlpha(0.4f);
        }

        // Items
        Glide.with(this).load(player.getItem0_url()).into(holder.item0_url);
        // Glide reloads the remaining inventory slots and the three backpack slots on every
        // refresh, each from its URL into its own ImageView.
        Glide.with(this).load(player.getItem1_url()).into(holder.item1_url);
        Glide.with(this).load(player.getItem2_url()).into(holder.item2_url);
        Glide.with(this).load(player.getItem3_url()).into(holder.item3_url);
        Glide.with(this).load(player.getItem4_url()).into(holder.item4_url);
        Glide.with(this).load(player.getItem5_url()).into(holder.item5_url);
        Glide.with(this).load(player.getBackpack0_url()).into(holder.backpack0_url);
        Glide.with(this).load(player.getBackpack1_url()).into(holder.backpack1_url);
        Glide.with(this).load(player.getBackpack2_url()).into(holder.backpack2_url);

        // Text fields
        holder.hero_name_localized.setText(player.getHero_name_localized());
        holder.player_name.setText(player.getName());
        // Each label is a localized prefix, a colon, then the values. For example, kills 5, deaths
        // 2 and assists 9 show as 5/2/9 after the K/D/A prefix.
        holder.level.setText(getString(R.string.live_level) +": " + player.getLevel() + " ");
        holder.lhd.setText(getString(R.string.live_lasthit_deny) +": " + player.getLast_hits()
                + "/" + player.getDenies());
        holder.kda.setText(getString(R.string.live_kill_death_assist) + ": " + player.getKills()
                + "/" + player.getDeath() + "/" + player.getAssists());
        holder.gold.setText(getString(R.string.live_gold) +": " + player.getGold());
        holder.gpmxpm.setText(getString(R.string.live_gold_xp_per_min) +": " + player.getGold_per_min()
                + "/" + player.getXp_per_min());

        // Update minimap
        if (minimap.getHeroId(pos) != 0) { // Hero already drawn
            // A non-zero hero id for this slot means the minimap already has its icon, so the icon
            // is only moved and told whether the hero is alive. Positions arrive as strings and
            // must parse as floats.
            minimap.updateHeroOnMap(Float.parseFloat(player.getPosition_x()),
                    Float.parseFloat(player.getPosition_y()), pos, is_player_alive);
        } else {
            // An icon is created only for a living player whose localized hero name is non-empty.
            // Dead or unpicked slots wait for a later refresh to get one.
            if (Integer.parseInt(player.getRespawn_timer()) == 0 && player.getHero_name_localized() != null
                    && !player.getHero_name_localized().equals("")) { // Hero alive but not drawn yet
                Drawable hero;
                try {
                    // The drawable name is built from the hero name; for example, "Crystal Maiden"
                    // becomes keep_crystal_maiden. If no such drawable exists, the lookup yields 0
                    // and getDrawable throws, and the catch falls back to the keep_abaddon icon. A
                    // null hero name also lands in the catch.
                    hero = getResources().getDrawable(getResources().getIdentifier("keep_" + player.getHero_name().toLowerCase().replace(' ', '_'), "drawable", getPackageName()));
                } catch (Exception e) {
                    hero = getResources().getDrawable(getResources().getIdentifier("keep_abaddon", "drawable", getPackageName()));
                }
                RoundedImageView hero_icon = new RoundedImageView(this);
                hero_icon.setScaleType(ImageView.ScaleType.CENTER_CROP);
                hero_icon.setImageDrawable(hero);
                // The icon border shows the side: green for Radiant and red for Dire.
                if (isRadiant) {
                    hero_icon.setBorderColor(getResources().getColor(R.color.tower_green));
                } else {
                    hero_icon.setBorderColor(getResources().getColor(R.color.tower_red));
                }
                // Rounded corners, a 2 px border and the circle background style the marker before
                // the minimap places it at the player's coordinates.
                hero_icon.setCornerRadius(32);
                hero_icon.setBorderWidth(2f);
                hero_icon.setBackground(getResources().getDrawable(R.drawable.circle));
                minimap.drawHeroOnMap(hero_icon,
                        Float.parseFloat(player.getPosition_x()),
                        Float.parseFloat(player.getPosition_y()), pos);
            }
        }

        return view;
    }

    /**
     * Renders liveGame, which must be non-null. The header is updated on every call. After that,
     * either the draft board is shown (while some hero is unpicked and the clock reads 0) or the
     * in-game views are. This runs on every refresh, so most of it overwrites existing views
     * rather than adding new ones.
     */
    private void displayView() {
        // No team data: show game over and open the recent game instead
        if (liveGame.getRadiant_team() == null
                || liveGame.getDire_team() == null) {
            // Missing team data is treated as a finished match. The auto refresh is cancelled, the
            // recent-game screen opens for the same match id, and this activity finishes so it is
            // not reached by going back.
            findViewById(R.id.game_over).setVisibility(TextView.VISIBLE);
            mHandler.removeCallbacks(mRunnable);
            Intent intent = new Intent(getApplicationContext(), RecentGameActivity.class);
            intent.putExtra("MATCH_ID", matchId);
            startActivity(intent);
            finish();
            return;
        }

        Radiant radiant = liveGame.getScoreboard().getRadiant();
        Dire dire = liveGame.getScoreboard().getDire();

        // Radiant and Dire pick/bans - max 24
        int pickban_count =  radiant.getBans().length
                + radiant.getPicks().length
                + dire.getBans().length
                + dire.getPicks().length;
        // pickban_count is the total of bans and picks made so far by both sides. The draft branch
        // below uses it to find the current phase.
        RelativeLayout pbans = (RelativeLayout)findViewById(R.id.picksbans);
        RelativeLayout header = (RelativeLayout)findViewById(R.id.game_header);
        header.setVisibility(RelativeLayout.VISIBLE);

        // League info
        TextView league_name = (TextView)header.findViewById(R.id.league_name);
        league_name.setText(liveGame.getLeague_name());
        // Utils maps the league name to a color resource, so the same league always gets the same
        // title color.
        league_name.setTextColor(getResources().getColor(Utils.stringToLeagueColor(liveGame.getLeague_name())));
        int dire_wins = Integer.parseInt(liveGame.getDire_series_wins());
        int radiant_wins = Integer.parseInt(liveGame.getRadiant_series_wins());
        int best_of = Integer.parseInt(liveGame.getSeries_type());
        // series_type 0 gives best of 1, 1 gives best of 3 and 2 gives best of 5. The current game
        // number is the total wins plus one, so a best of 3 standing at 1-0 reads "(2/3)".
        best_of = best_of*2+1;
        ((TextView)header.findViewById(R.id.best_of)).setText(
                getString(R.string.live_best_of) + " " + best_of + " (" + (dire_wins+radiant_wins+1) + "/" + best_of + ")"
        );
        // Duration is rounded and clamped at zero, then split into minutes and zero-padded
        // seconds. For example, 125.6 rounds to 126 and shows "2:06".
        int duration = Math.round(Float.parseFloat(liveGame.getScoreboard().getDuration()));
        duration = Math.max(duration, 0);
        int seconds = (duration % 60);
        int minutes = (duration - seconds)/60;
        String seconds_string = Integer.toString(seconds);
        if (seconds < 10) {seconds_string = "0"+seconds; }
        ((TextView)header.findViewById(R.id.game_clock)).setText(minutes+":"+(seconds_string));

        // Draw series indicators
        int series_max = best_of/2+1;
        // series_max is the number of wins needed, for example 2 in a best of 3. The indicators
        // radiant_series_i and dire_series_i are found by name and shown, and each is marked won
        // while i is at most that side's wins. A missing id makes the lookup return null, and the
        // exception is swallowed.
        for (int i = 1; i <= series_max; i++) {
            try {
                // View id like radiant_series_1
                View r_ind = header.findViewById(getResources().getIdentifier("radiant_series_" + i, "id", getPackageName()));
                View d_ind = header.findViewById(getResources().getIdentifier("dire_series_" + i, "id", getPackageName()));
                r_ind.setVisibility(View.VISIBLE);
                d_ind.setVisibility(View.VISIBLE);
                if (radiant_wins >= i) r_ind.setBackgroundResource(R.drawable.series_win);
                if (dire_wins >= i) d_ind.setBackgroundResource(R.drawable.series_win);
            } catch (Exception e) {}
        }

        // Team names and logo
        Glide.with(this).load(liveGame.getRadiant_team().getTeam_logo_url())
                .placeholder(R.drawable.holder_logo).into((ImageView)header.findViewById(R.id.radiant_team_logo));
        ((TextView)header.findViewById(R.id.r_team_name)).setText(liveGame.getRadiant_team().getTeam_name());
        ((TextView)header.findViewById(R.id.radiant_score)).setText(radiant.getScore());
        // Each logo shows a placeholder until Glide finishes loading it.
        Glide.with(this).load(liveGame.getDire_team().getTeam_logo_url())
                .placeholder(R.drawable.holder_logo).into((ImageView)header.findViewById(R.id.dire_team_logo));
        ((TextView)header.findViewById(R.id.d_team_name)).setText(liveGame.getDire_team().getTeam_name());
        ((TextView)header.findViewById(R.id.dire_score)).setText(dire.getScore());

        // Check whether every player has picked a hero
        if (!all_heroes_selected) {
            // Assumes every hero is selected until a player with an empty hero name turns up. Dire
            // is checked only if Radiant passed.
            all_heroes_selected = true;
            for (Players player : radiant.getPlayers()) {
                if (player.getHero_name().equals("")) {
                    all_heroes_selected = false;
                    break;
                }
            }
            if (all_heroes_selected) {
                for (Players player : dire.getPlayers()) {
                    if (player.getHero_name().equals("")) {
                        all_heroes_selected = false;
                        break;
                    }
                }
            }
        }

        // A complete draft or a running clock switches the screen from the draft board to the
        // in-game views.
        if (all_heroes_selected || duration != 0) { // Draft done or game clock started
            // Slide away pick/bans and hide
            if (pbans.getVisibility() == View.VISIBLE) {
                // Slides the draft board down by its own height over one second. The board is
                // removed, and the header switched from the draft title to the score, only when
                // the animation ends.
                ObjectAnimator animator = ObjectAnimator.ofFloat(pbans, "translationY", 0f, pbans.getHeight());
                animator.setDuration(1000);
                animator.setInterpolator(new AccelerateDecelerateInterpolator());
                animator.addListener(new AnimatorListenerAdapter() {
                    @Override
                    public void onAnimationEnd(Animator animation) {
                        pbans.setVisibility(View.GONE);
                        header.findViewById(R.id.draft_header).setVisibility(View.GONE);
                        header.findViewById(R.id.game_score).setVisibility(View.VISIBLE);
                    }
                });
                animator.start();
            } else {
                // The board is already hidden from an earlier refresh, so the score is shown
                // directly.
                header.findViewById(R.id.game_score).setVisibility(View.VISIBLE);
            }
            // Show minimap
            minimapContainer.setVisibility(View.VISIBLE);
            // Roshan counts as up when its respawn timer parses to 0 in base 10. Tower and
            // barracks states for both sides are passed to the minimap on every refresh.
            boolean roshan_up = Integer.parseInt(liveGame.getScoreboard().getRoshan_respawn_timer(), 10) == 0;
            minimap.processTowersRax(radiant.getTower_state(), radiant.getBarracks_state(),
                    dire.getTower_state(), dire.getBarracks_state(), roshan_up, false, false);
            // Render bans
            if (!live_game_bans_rendered) {
                FlexboxLayout radiant_bans = (FlexboxLayout) findViewById(R.id.radiant_bans_heroes);
                FlexboxLayout dire_bans = (FlexboxLayout) findViewById(R.id.dire_bans_heroes);
                // Each ban image is 55 by 36 dp, converted to pixels for the layout params.
                int dp55 = (int)Utils.convertDpToPx(this, 55);
                int dp36 = (int)Utils.convertDpToPx(this, 36);
                // If either side has no bans, both strips are hidden but keep their space, and
                // nothing is drawn. In both cases the flag below stops any further attempt.
                if (radiant.getBans().length == 0 || dire.getBans().length == 0) {
                    radiant_bans.setVisibility(View.INVISIBLE);
                    dire_bans.setVisibility(View.INVISIBLE);
                } else {
                    for (PickBan ban : radiant.getBans()) {
                        ImageView hero = new ImageView(this);
                        hero.setLayoutParams(new FlexboxLayout.LayoutParams(dp55, dp36));
                        Glide.with(this).load(ban.getHero_url()).into(hero);
                        radiant_bans.addView(hero);
                    }
                    for (PickBan ban : dire.getBans()) {
                        ImageView hero = new ImageView(this);
                        hero.setLayoutParams(new FlexboxLayout.LayoutParams(dp55, dp36));
                        Glide.with(this).load(ban.getHero_url()).into(hero);
                        dire_bans.addView(hero);
                    }
                }
                live_game_bans_rendered = true;
            }
            // Radiant Scoreboard
            LinearLayout rl = (LinearLayout)findViewById(R.id.radiantLayout);
            // Team GPM and XPM are sums of the players' values, parsed from strings. Rows are
            // appended only for the non-null views that createView returns on a slot's first fill.
            rl.setVisibility(LinearLayout.VISIBLE);
            TextView radiant_label = (TextView)rl.findViewById(R.id.radiant_team_name);
            radiant_label.setText(liveGame.getRadiant_team().getTeam_name() + " (" + radiant.getScore() + ")");
            int gpm_radiant = 0;
            int xpm_radiant = 0;
            for (int j = 0; j<radiant.getPlayers().length; j++) {
                gpm_radiant += Integer.parseInt(radiant.getPlayers()[j].getGold_per_min());
                xpm_radiant += Integer.parseInt(radiant.getPlayers()[j].getXp_per_min());
                View player = createView(j, rl, true);
                if (player != null) rl.addView(player);
            }
            // Dire Scoreboard
            LinearLayout dl = (LinearLayout)findViewById(R.id.direLayout);
            dl.setVisibility(LinearLayout.VISIBLE);
            TextView dire_label = (TextView)dl.findViewById(R.id.dire_team_name);
            dire_label.setText(liveGame.getDire_team().getTeam_name() + " (" + dire.getScore() + ")");
            int gpm_dire = 0;
            int xpm_dire = 0;
            for (int j = 0; j<dire.getPlayers().length; j++) {
                gpm_dire += Integer.parseInt(dire.getPlayers()[j].getGold_per_min());
                xpm_dire += Integer.parseInt(dire.getPlayers()[j].getXp_per_min());
                View player = createView(j, dl, false);
                if (player != null) dl.addView(player);
            }
            // Show graphs, 200dp split between radiant and dire
            if (gpm_radiant != 0 && gpm_dire != 0 && xpm_radiant != 0 && xpm_dire != 0) {
                // The gold and XP bars appear only when all four team totals are non-zero.
                RelativeLayout graphs = (RelativeLayout) findViewById(R.id.graphs);
                graphs.setVisibility(RelativeLayout.VISIBLE);
                // Radiant's share of a 200 dp bar. For example, 2500 against 2000 GPM gives
                // 2500/4500*200 = 111.1, rounded to 111 dp, and Dire gets 89 dp. The two widths
                // always add up to 200 dp before each is converted to pixels.
                int gold_width = Math.round((float) gpm_radiant / (gpm_radiant + gpm_dire) * 200f);
                int xp_width = Math.round((float) xpm_radiant / (xpm_radiant + xpm_dire) * 200f);
                View w = graphs.findViewById(R.id.radiant_gold_graph);
                w.getLayoutParams().width = Math.round(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,
                        gold_width, getResources().getDisplayMetrics()));
                ((TextView) graphs.findViewById(R.id.radiant_gold)).setText(Integer.toString(gpm_radiant * minutes));

                // The labels estimate totals as the team rate times the whole minutes elapsed. For
                // example, 2000 GPM at 20:45 shows 40000.
                w = graphs.findViewById(R.id.dire_gold_graph);
                w.getLayoutParams().width = Math.round(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,
                        (200 - gold_width), getResources().getDisplayMetrics()));
                ((TextView) graphs.findViewById(R.id.dire_gold)).setText(Integer.toString(gpm_dire * minutes));

                w = graphs.findViewById(R.id.radiant_xp_graph);
                w.getLayoutParams().width = Math.round(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,
                        xp_width, getResources().getDisplayMetrics()));
                ((TextView) graphs.findViewById(R.id.radiant_xp)).setText(Integer.toString(xpm_radiant * minutes));

                w = graphs.findViewById(R.id.dire_xp_graph);
                w.getLayoutParams().width = Math.round(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,
                        (200 - xp_width), getResources().getDisplayMetrics()));
                ((TextView) graphs.findViewById(R.id.dire_xp)).setText(Integer.toString(xpm_dire * minutes));
            }
        } else { // Render/update pickbans
            // The draft is still running, so the draft board and its header are shown and
            // refreshed.
            pbans.setVisibility(View.VISIBLE);
            header.findViewById(R.id.draft_header).setVisibility(View.VISIBLE);
            // Highlight the current draft phase and resize the background to it
            // Phases in order: bans1, picks1, bans2, picks2, bans3, picks3
            View pickban_bg = pbans.findViewById(R.id.pickban_bg);
            // One bit per draft slot. Bits 0-6 are Radiant bans, 7-11 Radiant picks, 12-18 Dire
            // bans and 19-23 Dire picks. Only the slots of the current phase are set, so only
            // those empty slots get a placeholder.
            BitSet pbset = new BitSet(24);
            if (mActivePickBan != null)
                mActivePickBan.setTextColor(getResources().getColor(R.color.name_gray));
            // The ban and pick row heights are converted from pixels back to dp and truncated, so
            // the highlight height below can be worked out in dp.
            final int ban_multiplier = (int) (getResources().getDimension(R.dimen.ban_height)
                    / getResources().getDisplayMetrics().density);
            final int pick_multiplier = (int) (getResources().getDimension(R.dimen.pick_height)
                    / getResources().getDisplayMetrics().density);
            RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams)pickban_bg.getLayoutParams();
            // The phase comes from the number of entries so far: under 4 is the first bans, under
            // 8 the first picks, under 14 the second bans, under 18 the second picks, under 22 the
            // third bans, and anything else the last picks. With 10 entries, bits 2-4 and 14-16
            // are set, the background aligns to radiant_ban3 and spans three ban rows, and bans2
            // is highlighted.
            if (pickban_count < 4) {
                pbset.set(0); pbset.set(1); // Ban
                pbset.set(12); pbset.set(13); // Ban
                // The height is two ban rows plus 8 dp, minus 36 dp, converted to pixels.
                int height = (int) Utils.convertDpToPx(this, 8 + (2 * ban_multiplier) - 36);
                params.height = height;
                params.addRule(RelativeLayout.ALIGN_TOP, R.id.radiant_ban1);
                pickban_bg.setLayoutParams(params);
                mActivePickBan = (TextView) findViewById(R.id.bans1);
            } else if (pickban_count < 8) {
                pbset.set(7); pbset.set(8); // Pick
                pbset.set(19); pbset.set(20); // Pick
                int height = (int) Utils.convertDpToPx(this, 8 + (pick_multiplier * 2) - 36);
                params.height = height;
                params.addRule(RelativeLayout.ALIGN_TOP, R.id.radiant_pick1);
                pickban_bg.setLayoutParams(params);
                mActivePickBan = (TextView) findViewById(R.id.picks1);
            } else if (pickban_count < 14) {
                pbset.set(2); pbset.set(3); pbset.set(4); // Ban
                pbset.set(14); pbset.set(15); pbset.set(16); // Ban
                // This phase has three bans per side, so the highlight covers three ban rows plus
                // 16 dp, minus 36 dp.
                int height = (int) Utils.convertDpToPx(this, 16 + (ban_multiplier * 3) - 36);
                params.height = height;
                params.addRule(RelativeLayout.ALIGN_TOP, R.id.radiant_ban3);
                pickban_bg.setLayoutParams(params);
                mActivePickBan = (TextView) findViewById(R.id.bans2);
            } else if (pickban_count < 18) {
                pbset.set(9); pbset.set(10); // Pick
                pbset.set(21); pbset.set(22); // Pick
                int height = (int) Utils.convertDpToPx(this, 8 + (pick_multiplier * 2) - 36);
                params.height = height;
                params.addRule(RelativeLayout.ALIGN_TOP, R.id.radiant_pick3);
                pickban_bg.setLayoutParams(params);
                mActivePickBan = (TextView) findViewById(R.id.picks2);
            } else if (pickban_count < 22) {
                pbset.set(5); pbset.set(6); // Ban
                pbset.set(17); pbset.set(18); // Ban
                int height = (int) Utils.convertDpToPx(this, 8 + (ban_multiplier * 2) - 36);
                params.height = height;
                params.addRule(RelativeLayout.ALIGN_TOP, R.id.radiant_ban6);
                pickban_bg.setLayoutParams(params);
                mActivePickBan = (TextView) findViewById(R.id.bans3);
            } else {
                pbset.set(11); pbset.set(23); // Pick
                // Only one pick per side remains, so the highlight covers a single pick row minus
                // 36 dp.
                int height = (int) Utils.convertDpToPx(this, pick_multiplier - 36);
                params.height = height;
                params.addRule(RelativeLayout.ALIGN_TOP, R.id.radiant_pick5);
                pickban_bg.setLayoutParams(params);
                mActivePickBan = (TextView) findViewById(R.id.picks3);
            }
            // Show pickbans
            mActivePickBan.setTextColor(getResources().getColor(R.color.white));
            // Seven ban slots are found by the ids radiant_ban1 to radiant_ban7. A filled slot
            // shows the banned hero at half opacity. An empty slot in the current phase gets a
            // placeholder (bit i - 1), and other empty slots are left untouched.
            for (int i = 1; i <= 7; i++) {
                final RoundedImageView pb = (RoundedImageView) pbans.findViewById(
                        getResources().getIdentifier("radiant_ban" + i, "id", getPackageName()));
                if (i <= radiant.getBans().length) { // Render bans
                    pb.setAlpha(0.5f);
                    final int j = i;
                    // Returning false from both callbacks leaves Glide to set the image or the
                    // error itself. The listener's only job is to show the matching
                    // radiant_ban_dash view once the ban image has loaded; j is a final copy of i
                    // so the callback can use it.
                    Glide.with(this).load(radiant.getBans()[i - 1].getHero_url())
                            .listener(new RequestListener<Drawable>() {
                                @Override
                                public boolean onLoadFailed(GlideException e, Object model,
                                                            Target<Drawable> target, boolean isFirstResource) {
                                    return false;
                                }

                                @Override
                                public boolean onResourceReady(Drawable resource, Object model,
                                                               Target<Drawable> target, DataSource dataSource,
                                                               boolean isFirstResource) {
                                    View dash = pbans.findViewById(getResources().
                                            getIdentifier("radiant_ban_dash" + j, "id", getPackageName()));
                                    dash.setVisibility(View.VISIBLE);
                                    return false;
                                }
                            }).into(pb);
                } else if (pbset.get(i - 1)) pb.setImageResource(R.drawable.pickban_holder_radiant);
            }
            // Radiant picks use bits 7-11 (i + 6). A filled slot gets a green border and the hero
            // image; an empty slot in the current phase gets a placeholder with a black border.
            for (int i = 1; i <= 5; i++) {
                RoundedImageView pc = (RoundedImageView) pbans.findViewById(
                        getResources().getIdentifier("radiant_pick" + i, "id", getPackageName()));
                if (i <= radiant.getPicks().length) {
                    pc.setBorderColor(getResources().getColor(R.color.radiant_green));
                    Glide.with(this).load(radiant.getPicks()[i - 1].getHero_url()).into(pc); // Render Picks
                } else if (pbset.get(i + 6)) {
                    pc.setImageResource(R.drawable.pickban_holder_radiant);
                    pc.setBorderColor(getResources().getColor(R.color.black));
                }
            }
            // Dire bans mirror the Radiant loop, using bits 12-18 (i + 11) and revealing
            // dire_ban_dash views.
            for (int i = 1; i <= 7; i++) {
                final RoundedImageView pb = (RoundedImageView) pbans.findViewById(
                        getResources().getIdentifier("dire_ban" + i, "id", getPackageName()));
                if (i <= dire.getBans().length) { // Render bans
                    pb.setAlpha(0.5f);
                    final int j = i;
                    Glide.with(this).load(dire.getBans()[i - 1].getHero_url())
                            .listener(new RequestListener<Drawable>() {
                                @Override
                                public boolean onLoadFailed(GlideException e, Object model,
                                                            Target<Drawable> target, boolean isFirstResource) {
                                    return false;
                                }

                                @Override
                                public boolean onResourceReady(Drawable resource, Object model,
                                                               Target<Drawable> target, DataSource dataSource,
                                                               boolean isFirstResource) {
                                    View dash = pbans.findViewById(getResources().
                                            getIdentifier("dire_ban_dash" + j, "id", getPackageName()));
                                    dash.setVisibility(View.VISIBLE);
                                    return false;
                                }
                            }).into(pb);
                } else if (pbset.get(i + 11)) pb.setImageResource(R.drawable.pickban_holder_dire);
            }
            // Dire picks use bits 19-23 (i + 18), with a red border once a slot is filled.
            for (int i = 1; i <= 5; i++) {
                RoundedImageView pc = (RoundedImageView) pbans.findViewById(
                        getResources().getIdentifier("dire_pick" + i, "id", getPackageName()));
                if (i <= dire.getPicks().length) {
                    pc.setBorderColor(getResources().getColor(R.color.dire_red));
                    Glide.with(this).load(dire.getPicks()[i - 1].getHero_url()).into(pc); // Render Picks
                } else if (pbset.get(i + 18)) {
                    pc.setImageResource(R.drawable.pickban_holder_dire);
                    pc.setBorderColor(getResources().getColor(R.color.black));
                }
            }
        }
    }

    /**
     * Replaces any pending auto refresh with a new runnable. The runnable downloads without the
     * spinner and reposts itself 15 seconds later. Removing the previous runnable first keeps
     * repeated forced refreshes from piling up extra timers.
     */
    private void refreshData() {
        mHandler.removeCallbacks(mRunnable);
        mRunnable = new Runnable() {
            @Override
            public void run() {
                downloadData(matchId, false);
                // The runnable reposts whatever mRunnable holds, so removeCallbacks(mRunnable) in
                // onStop or on game over stops the loop.
                mHandler.postDelayed(mRunnable, 1000 * 15); // Update every 15 seconds
            }
        };
        mHandler.postDelayed(mRunnable, 1000 * 15); // Update every 15 seconds
    }

    /**
     * Ignores the call while a request is pending; consumeApiData clears the flag on both success
     * and failure. A forced refresh shows the spinner and restarts the 15-second timer, so a
     * manual pull also pushes back the next automatic one.
     */
    public void downloadData(String match_id, boolean forceRefresh) {
        if (mIsDownloadInProgress) return;

        mIsDownloadInProgress = true;
        // liveGame stays null until the response arrives. displayView is reached only through
        // consumeApiData with new non-null data.
        liveGame = null;
        if (forceRefresh) {
            mSwipeLayout.setRefreshing(true);
            refreshData();
        }
        // Both outcomes go to consumeApiData, with a failure passed as null.
        ApiClient.getApiClient().getLiveGame(match_id, new Callback<LiveGame>() {
            @Override
            public void failure(RetrofitError arg0) {
                consumeApiData(null);
            }

            @Override
            public void success(LiveGame serverResponse, Response arg1) {
                consumeApiData(serverResponse);
            }
        });
    }

    /**
     * Gets an access token for the channel, then requests the channel's playlist with it, parses
     * the m3u8 body into entries, and starts AudioService with a chosen entry's URI. A failure of
     * either request, or an exception while reading or parsing, opens the video player in
     * loadTwitchFallback instead.
     */
    public void loadTwitchAudio(final String channel_name) {
        // API Lookup for m3u8 stream. Load token first then playlist next
        TwitchApiClient.getTwitchApiClient().getStreamToken(channel_name, new Callback<TwitchAccessToken>() {
            @Override
            public void success(TwitchAccessToken twitchAccessToken, Response response) {
                // p is set to a random number in [0, 999999) as a string, and is sent along with
                // the token and the signature.
                twitchAccessToken.setP(String.valueOf(Math.random() * ((999999 - 1) + 1)));
                TwitchUsherClient.getTwitchUsherClient().getStreamPlaylist(channel_name,
                        twitchAccessToken.getP(), twitchAccessToken.getToken(), twitchAccessToken.getSig(),
                        new Callback<Response>() {
                            @Override
                            public void failure(RetrofitError error) {
                                loadTwitchFallback(channel_name);
                            }

                            @Override
                            public void success(Response response, Response response2) {
                                try {
                                    List<StreamData> streams = Utils.m3u8Parser(new InputStreamReader(response.getBody().in()));
                                    // Play streams named audio, or the last entry
                                    if (streams != null && streams.size() > 0) {
                                        // Every entry whose name contains "audio" starts the
                                        // service, and so does the last entry; entries with a null
                                        // name are skipped even when last. Each startService call
                                        // hands its intent to the service.
                                        for (int i = 0; i < streams.size(); i++) {
                                            StreamData last_stream = streams.get(i);
                                            if (last_stream.getName() != null &&
                                                    (last_stream.getName().toLowerCase().contains("audio") || i+1 == streams.size())) {
                                                Intent intent = new Intent(getApplicationContext(), AudioService.class);
                                                intent.putExtra("AUDIO_STREAM", last_stream.getUri());
                                                intent.putExtra("AUDIO_NAME", channel_name + " Audio Stream");
                                                startService(intent);
                                            }
                                        }
                                    }
                                } catch (Exception e) {
                                    loadTwitchFallback(channel_name);
                                }
                            }
                        });
            }

            @Override
            public void failure(RetrofitError error) {
                loadTwitchFallback(channel_name);
            }
        });
    }

    /**
     * Loads the Twitch embedded player for the channel into the layout's WebView, unmuted at full
     * volume.
     */
    public void loadTwitchFallback(String channel_name) {
        WebView webView = (WebView) findViewById(R.id.webview);
        // A near-transparent black background, alpha 1 out of 255.
        webView.setBackgroundColor(Color.argb(1, 0, 0, 0));
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView view, String url) {
                // The WebView is made visible only once the page has finished loading.
                view.setVisibility(View.VISIBLE);
                super.onPageFinished(view, url);
            }
        });
        WebSettings ws = webView.getSettings();
        // The player page needs JavaScript and DOM storage. The wide viewport with overview mode
        // fits the page to the view's width.
        ws.setJavaScriptEnabled(true);
        ws.setLoadWithOverviewMode(true);
        ws.setUseWideViewPort(true);
        ws.setDomStorageEnabled(true);
        // From API 17 on, this lets playback start without a tap.
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.JELLY_BEAN_MR1)
            ws.setMediaPlaybackRequiresUserGesture(false);
        webView.loadUrl("https://player.twitch.tv/?channel=" + channel_name + "&muted=false&volume=1&parent=app.example"); // Video stream
    }

    /**
     * Sets up the layout, swipe refresh and minimap, then loads data in one of two ways. JSON in
     * the GAME_DATA extra is shown at once and the timer is started; otherwise a match id is
     * downloaded with a forced refresh.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mFirebaseAnalytics = FirebaseAnalytics.getInstance(this);

        setContentView(R.layout.activity_live_game);
        // Keeps the screen on while the live view is open.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        findViewById(R.id.scroll).getViewTreeObserver().addOnScrollChangedListener(this);
        actionBar.setDisplayHomeAsUpEnabled(true);

        String gDataObj = getIntent().getStringExtra("GAME_DATA");
        getIntent().removeExtra("GAME_DATA");

        mSwipeLayout = (SwipeRefreshLayout) findViewById(R.id.swipe_container);
        mSwipeLayout.setOnRefreshListener(this);
        // The spinner starts 1.5 action-bar heights down, so it is not hidden under the action
        // bar.
        mSwipeLayout.setProgressViewOffset(true, 0, (int)(1.5*actionBarHeightPx));
        mSwipeLayout.setProgressBackgroundColor(R.color.header_gray);
        mSwipeLayout.setColorSchemeResources(R.color.radiant_green, R.color.dire_red);

        minimapContainer = (FrameLayout) findViewById(R.id.minimap_container);
        // The minimap must exist before any displayView or createView call, since both draw on it.
        minimap = new Minimap(this, minimapContainer);
        if (gDataObj == null) { // only a match id was passed, or the screen is recreated
            // A recreated screen takes the id from its saved state, as the intent no longer holds it.
            matchId = savedInstanceState == null ? getIntent().getStringExtra("MATCH_ID")
                    : savedInstanceState.getString("MATCH_ID");
            getIntent().removeExtra("MATCH_ID");
            downloadData(matchId, true);
        } else { // full game data was passed as json
            Gson gson = new Gson();
            // Gson parses the passed JSON, and the match id for later refreshes is read from it.
            liveGame = gson.fromJson(gDataObj, LiveGame.class);
            matchId = liveGame.getMatch_id();
            displayView();
            // Only the timer is started here; the data is already on screen, so no immediate
            // download is needed.
            refreshData();
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Keeps the match id so a recreated screen can download the same match again.
        outState.putString("MATCH_ID", matchId);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.live_game, menu);
        // Replaces the video item's icon with a white FontAwesome Twitch glyph at action-bar size.
        menu.findItem(R.id.action_video).setIcon(
                new IconDrawable(this, FontAwesomeIcons.fa_twitch)
                        .colorRes(R.color.white)
                        .actionBarSize());
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Both stream items open their dialog and log a "main_action_bar_click" event tagged video
        // or audio. Returning true marks the item as handled; other items go to the base class.
        switch (item.getItemId()) {
            case R.id.action_video:
                showVideoStreams();
                Bundle params = new Bundle();
                params.putString(FirebaseAnalytics.Param.CONTENT_TYPE, "video");
                mFirebaseAnalytics.logEvent("main_action_bar_click", params);
                break;
            case R.id.action_audio:
                showAudioStreams();
                Bundle audioParams = new Bundle();
                audioParams.putString(FirebaseAnalytics.Param.CONTENT_TYPE, "audio");
                mFirebaseAnalytics.logEvent("main_action_bar_click", audioParams);
                break;
            default:
                return super.onOptionsItemSelected(item);
        }
        return true;
    }

    @Override
    public void onRefresh() {
        // A manual pull forces a download and a timer restart. It is ignored while another request
        // is pending.
        downloadData(matchId, true);
    }

    @Override
    public void onResume() {
        super.onResume();
        active = true;
        // onCreate has already started a download or shown the data, so the first resume skips
        // this. Later resumes fetch again and restart the timer that onStop cancelled.
        if (!firstLoad) {
            downloadData(matchId, true);
        }
        firstLoad = false;
    }

    @Override
    public void onScrollChanged () {
        float y = findViewById(R.id.scroll).getScrollY();
        // Hides the action bar when the scroll passes its height while moving down. It shows again
        // when the scroll is back within that height, or after an upward move of more than 25
        // between two events.
        if (y >= actionBarHeight && prevY < y && actionBar.isShowing()) { // scrolling down
            actionBar.hide();
        } else if ((y <= actionBarHeight || prevY - 25 > y) && !actionBar.isShowing()) { //scrolling up
            actionBar.show();
        }
        prevY = y;
    }

    @Override
    protected void onStop () {
        super.onStop();
        // From here on, results are ignored and the auto refresh is cancelled, until onResume sets
        // active again.
        active = false;
        mHandler.removeCallbacks(mRunnable);
    }

    /**
     * Requests the overlay permission with request code 3 if it is not granted, without waiting
     * for the answer, then opens the stream list.
     */
    public void showAudioStreams() {
        // Request the overlay permission if it is not granted
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.SYSTEM_ALERT_WINDOW) != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(this, new String[] { Manifest.permission.SYSTEM_ALERT_WINDOW }, 3);
        }
        // The dialog opens empty and fills in as the stream list arrives. liveStreamsList holds
        // the matching stream for each row.
        final List<LiveStream> liveStreamsList = new ArrayList<>();
        final MaterialDialog md = new MaterialDialog.Builder(this)
                .title(R.string.title_activity_live_stream)
                .items(new ArrayList<>())
                .itemsCallback(new MaterialDialog.ListCallback() {
                    @Override
                    public void onSelection(MaterialDialog dialog, View view, int which, CharSequence text) {
                        if (which < liveStreamsList.size()) { // Ignore items without a loaded stream
                            // The lower-cased display name is used as the channel name.
                            loadTwitchAudio(liveStreamsList.get(which).getDisplay_name().toLowerCase());
                        }
                    }
                }).build();
        md.show();
        ApiClient.getApiClient().getLiveStreams(new Callback<List<LiveStream>>() {
            @Override
            public void success(List<LiveStream> streams, Response response) {
                // Each stream's status text is appended in the same order as liveStreamsList, so a
                // tapped row index maps to its stream. On failure the dialog just stays empty.
                for (int i = 0; i < streams.size(); i++) {
                    md.getItems().add(streams.get(i).getStatus());
                    md.notifyItemInserted(i);
                    liveStreamsList.add(streams.get(i));
                }
            }

            @Override
            public void failure(RetrofitError error) {

            }
        });
    }

    /**
     * Same dialog as showAudioStreams, but a tapped stream plays as video through
     * loadTwitchFallback, and no permission is requested.
     */
    public void showVideoStreams() {
        final List<LiveStream> liveStreamsList = new ArrayList<>();
        final MaterialDialog md = new MaterialDialog.Builder(this)
                .title(R.string.title_activity_live_stream)
                .items(new ArrayList<>())
                .itemsCallback(new MaterialDialog.ListCallback() {
                    @Override
                    public void onSelection(MaterialDialog dialog, View view, int which, CharSequence text) {
                        if (which < liveStreamsList.size()) { // Ignore items without a loaded stream
                            loadTwitchFallback(liveStreamsList.get(which).getDisplay_name().toLowerCase());
                        }
                    }
                }).build();
        md.show();
        ApiClient.getApiClient().getLiveStreams(new Callback<List<LiveStream>>() {
            @Override
            public void success(List<LiveStream> streams, Response response) {
                for (int i = 0; i < streams.size(); i++) {
                    md.getItems().add(streams.get(i).getStatus());
                    md.notifyItemInserted(i);
                    liveStreamsList.add(streams.get(i));
                }
            }

            @Override
            public void failure(RetrofitError error) {

            }
        });
    }

    /* This class is used to contain the view elements of a player row */
    private final static class Holder {
        /**
         * Filled once per slot in createView. Despite names like hero_url, each field holds the
         * view that shows that value, not the value itself.
         */
        public RoundedImageView hero_url;
        public TextView player_name;
        public TextView level;
        public TextView lhd;
        public TextView kda;
        public TextView gold;
        public TextView gpmxpm;
        public TextView hero_name_localized;
        public ImageView item0_url;
        public ImageView item1_url;
        public ImageView item2_url;
        public ImageView item3_url;
        public ImageView item4_url;
        public ImageView item5_url;
        public ImageView backpack0_url;
        public ImageView backpack1_url;
        public ImageView backpack2_url;
    }
}
