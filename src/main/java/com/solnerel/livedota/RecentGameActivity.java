/*
 * Loads one finished match by id and shows it: the winner and duration header, a minimap of tower
 * and barracks state, a row per player split into two teams, ban icons, gold and experience
 * comparison bars, and a line chart of experience. Control runs from onCreate to downloadData,
 * whose Retrofit callback calls consumeApiData, which calls displayView only for a usable
 * response. displayView calls createView once per player, and each call also fills teamXPData and
 * heroXPDataSets, so the chart section must come after both team loops. The mIsDownloadInProgress
 * and active flags, plus the progress bar's visibility, are shared between the callback and the
 * lifecycle methods so that a response that arrives while stopped is requested again on resume.
 */
package com.solnerel.livedota;

import android.os.Bundle;
import android.util.TypedValue;
import android.view.Menu;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.ContextCompat;

import c4.AdsInitializer;

import com.bumptech.glide.Glide;
import com.github.mikephil.charting.charts.LineChart;
import com.github.mikephil.charting.components.Description;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.LineData;
import com.github.mikephil.charting.data.LineDataSet;
import com.github.mikephil.charting.interfaces.datasets.ILineDataSet;
import com.google.android.flexbox.FlexboxLayout;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.makeramen.roundedimageview.RoundedImageView;
import com.solnerel.livedota.api.ApiClient;
import com.solnerel.livedota.models.AbilityUpgrade;
import com.solnerel.livedota.models.AdditionalUnits;
import com.solnerel.livedota.models.PickBan;
import com.solnerel.livedota.models.Players;
import com.solnerel.livedota.models.RecentGameData;
import com.solnerel.livedota.utils.ChartTimeValueFormatter;
import com.solnerel.livedota.utils.Minimap;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

/**
 * Serves as the listener for the graph spinner and, through the scroll registration in onCreate,
 * for scroll changes that hide or show the action bar.
 */
public class RecentGameActivity extends BaseActivity implements AdapterView.OnItemSelectedListener {
	
	/**
	 * Replaced by a new Holder on every createView call, so after the team loops it refers to the
	 * last player row only.
	 */
	private Holder holder;

	/**
	 * Set only when a response has a non-null duration, and cleared at the start of every
	 * download.
	 */
	private RecentGameData recentGame;
	/**
	 * Spinner positions matched in onItemSelected; they must follow the order of the graph_spinner
	 * string array.
	 */
	private static final int TEAM_EXPERIENCE = 0;
	private static final int HERO_EXPERIENCE = 1;
	private LineChart lineChart;
	/**
	 * Every ability upgrade of every player, added by createView and tagged with its side, then
	 * sorted by time in displayView to build the advantage line.
	 */
	List<AbilityUpgrade> teamXPData = new ArrayList<AbilityUpgrade>();
	/**
	 * Holds the single Radiant-minus-Dire line built in displayView.
	 */
	ArrayList<ILineDataSet> teamXPDataSets = new ArrayList<ILineDataSet>();
	/**
	 * One line per player, added in the order createView is called, so Radiant heroes come first.
	 */
	ArrayList<ILineDataSet> heroXPDataSets = new ArrayList<ILineDataSet>();
	
	private ProgressBar mProgressBar;
	/**
	 * Set in downloadData and cleared in consumeApiData on every path, so only one request runs at
	 * a time.
	 */
	private boolean mIsDownloadInProgress = false;
	private AdView mAdView;
	/**
	 * False between onStop and the next onResume; consumeApiData reads it to avoid touching views
	 * while stopped.
	 */
	private boolean active = true;
	private String matchId;

    @Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_recent_game);

        AdsInitializer.initialize(this);

		// Drives onScrollChanged at the end of the class.
		findViewById(R.id.scroll).getViewTreeObserver().addOnScrollChangedListener(this);
		
		actionBar.setDisplayHomeAsUpEnabled(true);		

	    mProgressBar = (ProgressBar) findViewById(R.id.progressBar);
	    mAdView = (AdView) findViewById(R.id.adView);
	
	    // A recreated screen takes the id from its saved state, as the intent no longer holds it.
	    matchId = savedInstanceState == null ? getIntent().getStringExtra("MATCH_ID")
	            : savedInstanceState.getString("MATCH_ID");
        getIntent().removeExtra("MATCH_ID");
	    downloadData(matchId);
	}

    @Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		// Stored so a recreated screen can reload the same match in onCreate.
		outState.putString("MATCH_ID", matchId);
	}

    @Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.recent_game, menu);
		return true;
	}

    @Override
    public void onDestroy() {
    	/** Called before the activity is destroyed. */
	    if (mAdView != null) {
	    	mAdView.destroy();
	    }
    	super.onDestroy();
    }	

    @Override
    public void onPause() {
    	/** Called before the activity pauses. */
	    if (mAdView != null) {
	    	mAdView.pause();
	    }
    	super.onPause();
    }	

    @Override
    public void onResume() {
    	/** Called when the activity resumes. */
    	super.onResume();
    	active = true;
    	// A spinner left up with no download running means the answer came while stopped.
    	if (!mIsDownloadInProgress && mProgressBar.getVisibility() == View.VISIBLE) {
    		downloadData(matchId);
    	}
	    if (mAdView != null) {
	    	mAdView.resume();
	    }
    }	
    
    @Override
    protected void onStop() {
    	super.onStop();
    	active = false;
    }

	/**
	 * Receives null on failure. A response without a duration is treated as an error as well,
	 * because displayView parses that value and would fail without it.
	 */
	private void consumeApiData(RecentGameData data) {
		
		// The response can arrive after onStop; in that case no views are touched, and onResume
		// asks again.
		if(!active) {
			mIsDownloadInProgress = false;
			return;
		}
		
		if (data != null && data.getDuration() != null) {
			this.recentGame = data;
			displayView();
		} else {
			Toast.makeText(getApplicationContext(), getString(R.string.error_api), Toast.LENGTH_LONG).show();
		}
		// The bar is hidden after both success and error, so onResume does not retry a request
		// that already failed.
		mProgressBar.setVisibility(ProgressBar.GONE);
		mIsDownloadInProgress = false;
	}

	private void displayView() {

		LinearLayout header = (LinearLayout) this.findViewById(R.id.header);		
        TextView victory = (TextView) header.findViewById(R.id.victory);
        // Always opposite values; both go to the minimap to mark the winning side.
        boolean direWon = false;
        boolean radiantWon = false;
        if (this.recentGame.getRadiant_win()) {
        	victory.setText(String.format(getString(R.string.recent_victory), this.recentGame.getRadiant_name()));
        	direWon = false;
        	radiantWon = true;
        } else {
        	direWon = true;
        	radiantWon = false;
            victory.setText(String.format(getString(R.string.recent_victory), this.recentGame.getDire_name()));
        }
        // Duration is a seconds string, possibly fractional, rounded to whole seconds; for example
        // "2537.6" becomes 2538, so sec is 18 and min is 42.
        int duration = Math.round(Float.parseFloat(this.recentGame.getDuration()));
        int sec =  duration % 60 ;
        int min = (duration - sec) / 60 ;
        String strSec = Integer.toString(sec);
        // Pads single-digit seconds, so 7 seconds shows as "42:07" rather than "42:7".
        if (sec < 10) strSec = "0" + sec;
        TextView duration_label = (TextView) header.findViewById(R.id.duration);
        duration_label.setText(min + ":" + strSec);
        header.setVisibility(View.VISIBLE);

        /**
         * Minimap.
         */
		FrameLayout minimap_container = (FrameLayout) this.findViewById(R.id.minimap_container);
	    minimap_container.setVisibility(View.VISIBLE);
		Minimap minimap = new Minimap(this, minimap_container);
		// Always false here, so the minimap never shows Roshan as up for a finished match.
		boolean roshan_up = false;
	    minimap.processTowersRax(this.recentGame.getTower_status_radiant(), this.recentGame.getBarracks_status_radiant(), this.recentGame.getTower_status_dire(), this.recentGame.getBarracks_status_dire(), roshan_up, direWon, radiantWon);
	    
	    /** Radiant team layout. */
		LinearLayout radiantLayout = (LinearLayout) this.findViewById(R.id.radiantLayout);
		radiantLayout.setVisibility(View.VISIBLE);
	    TextView radiant_team_name = (TextView) radiantLayout.findViewById(R.id.radiant_team_name);
	    radiant_team_name.setText(this.recentGame.getRadiant_name()+" ("+this.recentGame.getRadiant_score()+")");
		
	    // The first half of the players array is treated as Radiant and the rest as Dire; with 10
	    // players that is indices 0–4 and 5–9, and with an odd count such as 9 the extra player
	    // goes to Dire (0–3 and 4–8).
	    int players_count = this.recentGame.getPlayers().length;
	    int gpm_radiant = 0;
	    int xpm_radiant = 0;
		for(int i = 0; i < players_count/2; i++)	{	
			// Gold and experience per minute arrive as strings; a value that is not an integer
			// string makes Integer.parseInt throw and stops the whole display.
			gpm_radiant += Integer.parseInt(this.recentGame.getPlayers()[i].getGold_per_min());
			xpm_radiant += Integer.parseInt(this.recentGame.getPlayers()[i].getXp_per_min());
			// Besides returning the row, createView adds this player's upgrades to the experience
			// lists used by the chart below.
			radiantLayout.addView(createView(i, radiantLayout));
		}
	    
		/** Dire team layout. */
		LinearLayout direLayout = (LinearLayout) this.findViewById(R.id.direLayout);
		direLayout.setVisibility(View.VISIBLE);
	    TextView dire_team_name = (TextView) direLayout.findViewById(R.id.dire_team_name);
	    dire_team_name.setText(this.recentGame.getDire_name()+" ("+this.recentGame.getDire_score()+")");
	    int gpm_dire = 0;
	    int xpm_dire = 0;
	    for(int i = players_count/2; i < players_count; i++)	{	
			gpm_dire += Integer.parseInt(this.recentGame.getPlayers()[i].getGold_per_min());
			xpm_dire += Integer.parseInt(this.recentGame.getPlayers()[i].getXp_per_min());
	
			direLayout.addView(createView(i, direLayout));
		}
	    
	    LinearLayout radiant_bans = (LinearLayout) findViewById(R.id.radiant_bans);
	    LinearLayout dire_bans = (LinearLayout) findViewById(R.id.dire_bans);
	    FlexboxLayout radiant_bans_heroes = (FlexboxLayout) findViewById(R.id.radiant_bans_heroes);
	    FlexboxLayout dire_bans_heroes = (FlexboxLayout) findViewById(R.id.dire_bans_heroes);
	    
	    // The same pixel size is used for both teams' ban icons.
	    int radiantBansWidth = (int)Utils.convertDpToPx(this,55);
	    int radiantBansHeight = (int)Utils.convertDpToPx(this,36);
		
	    // Hides the whole ban section when there are no bans; the loop then adds nothing.
	    if (this.recentGame.getRadiant_bans().length == 0) radiant_bans.setVisibility(View.GONE);
	    for (PickBan pickBan : this.recentGame.getRadiant_bans()) {
	    	ImageView imageView = new ImageView(this);
	    	imageView.setLayoutParams(new FlexboxLayout.LayoutParams(radiantBansWidth,radiantBansHeight));
            Glide.with(this).load(pickBan.getHero_url()).into(imageView);
            radiant_bans_heroes.addView(imageView);
	    }

	    if (this.recentGame.getDire_bans().length == 0) dire_bans.setVisibility(View.GONE);
	    for (PickBan pickBan : this.recentGame.getDire_bans()) {
	    	ImageView imageView = new ImageView(this);
	    	imageView.setLayoutParams(new FlexboxLayout.LayoutParams(radiantBansWidth,radiantBansHeight));
            Glide.with(this).load(pickBan.getHero_url()).into(imageView);
            dire_bans_heroes.addView(imageView);
	    }

	    // Bars appear only when all four totals are non-zero, which also keeps both divisions
	    // below from dividing by zero.
	    if (gpm_radiant != 0 && gpm_dire != 0 && xpm_radiant != 0 && xpm_dire != 0) {
	    	RelativeLayout data = (RelativeLayout) this.findViewById(R.id.data);
		    data.setVisibility(View.VISIBLE);
	
	        View radiant_gold_graph = data.findViewById(R.id.radiant_gold_graph);
	        // Radiant's share of a 200 dp bar; with 2000 and 3000 gold per minute it gets 0.4 ×
	        // 200 = 80 dp and Dire gets 200 − 80 = 120 dp, so the two always sum to 200.
	        int widthRadiant = Math.round(((gpm_radiant / (float)(gpm_radiant + gpm_dire))*200));
	        ViewGroup.LayoutParams params = radiant_gold_graph.getLayoutParams();
	        params.width = Math.round(TypedValue.applyDimension(
	                TypedValue.COMPLEX_UNIT_DIP,
	                widthRadiant,
	                getResources().getDisplayMetrics()
	        )); 
	        TextView radiant_gold = (TextView) data.findViewById(R.id.radiant_gold);
	        // Total gold is estimated as summed gold per minute times whole minutes, dropping
	        // seconds; 2000 × 42 gives 84000.
	        radiant_gold.setText(Integer.toString(gpm_radiant*min));
	
	        View dire_gold_graph = data.findViewById(R.id.dire_gold_graph);
	        params = dire_gold_graph.getLayoutParams();
	        params.width = Math.round(TypedValue.applyDimension(
	                TypedValue.COMPLEX_UNIT_DIP,
	                200-widthRadiant,
	                getResources().getDisplayMetrics()
	        )); 
	        TextView dire_gold = (TextView) data.findViewById(R.id.dire_gold);
	        dire_gold.setText(Integer.toString(gpm_dire*min));
	
	        View radiant_xp_graph = data.findViewById(R.id.radiant_xp_graph);
	        // Same split as the gold bars, computed from the experience-per-minute totals.
	        int widthRadiantXP = Math.round(((xpm_radiant / (float)(xpm_radiant + xpm_dire))*200));
	        params = radiant_xp_graph.getLayoutParams();
	        params.width = Math.round(TypedValue.applyDimension(
	                TypedValue.COMPLEX_UNIT_DIP,
	                widthRadiantXP,
	                getResources().getDisplayMetrics()
	        )); 
	        TextView radiant_xp = (TextView) data.findViewById(R.id.radiant_xp);
	        radiant_xp.setText(Integer.toString(xpm_radiant*min));
	
	        View dire_xp_graph = data.findViewById(R.id.dire_xp_graph);
	        params = dire_xp_graph.getLayoutParams();
	        params.width = Math.round(TypedValue.applyDimension(
	                TypedValue.COMPLEX_UNIT_DIP,
	                200-widthRadiantXP,
	                getResources().getDisplayMetrics()
	        )); 
	        TextView dire_xp = (TextView) data.findViewById(R.id.dire_xp);
	        dire_xp.setText(Integer.toString(xpm_dire*min));
	    }
	    /** Team Experiences. */
	    lineChart = (LineChart) findViewById(R.id.chart);
	    // With no upgrades the chart stays hidden and the spinner is never shown, since the return
	    // skips the rest of the setup.
	    if (teamXPData.size() == 0) {
	    	lineChart.setVisibility(View.GONE);
	    	return;
	    }
	    // Upgrades were appended player by player, so they must be put in time order before the
	    // running sum; Collections.sort is stable, so equal times keep their appended order.
	    Collections.sort(teamXPData, new Comparator<AbilityUpgrade>() {
			@Override
			public int compare(AbilityUpgrade lhs, AbilityUpgrade rhs) {
	            if (lhs.getTime() > rhs.getTime()) return 1;
	            else if (lhs.getTime() == rhs.getTime()) return 0;
	            else return -1;
			}
			
		});
	    
	    /** Radiant experience advantage over time. */
	    int xp = 0;
	    
	    ArrayList<Entry> yVals = new ArrayList<Entry>();
	    // Each Radiant upgrade at level L adds xp_increase[L-1] and each Dire one subtracts it, so
	    // two level-3 upgrades from opposite sides cancel out; the level must be between 1 and the
	    // table length or the lookup throws.
	    for(AbilityUpgrade data : teamXPData) {
	    	int level = data.getLevel();
	           
	    	if (data.getIs_radiant()) {
	    		/** Radiant. */
		    	xp += recentGame.getXp_increase()[level-1];
	    	} else {
	    		/** Dire. */
		    	xp -= recentGame.getXp_increase()[level-1];
	    	}
	    	yVals.add(new Entry(data.getTime(), xp));
	    }
        // The advantage line and both axis label colours use this one colour.
        int color = ContextCompat.getColor(this, R.color.white); 

        LineDataSet mLineDataSet = new LineDataSet(yVals, "");
        mLineDataSet.setColor(color);
        mLineDataSet.setValueTextColor(color);
        mLineDataSet.setLineWidth(2.0f);
        mLineDataSet.setDrawCircles(false);
        mLineDataSet.setDrawValues(false);
        mLineDataSet.setDrawCircleHole(false);
        mLineDataSet.setMode(LineDataSet.Mode.CUBIC_BEZIER);
        // A new set is appended on every displayView call; loadTeamExperienceGraph shows whatever
        // this list holds.
        teamXPDataSets.add(mLineDataSet);
        
        Spinner spinner = (Spinner) findViewById(R.id.graph_spinner);
        spinner.setVisibility(View.VISIBLE);
	    // The spinner reports its initial selection, position 0, through onItemSelected, which
	    // loads the team graph.
	    spinner.setOnItemSelectedListener(this);
	    // Create an ArrayAdapter using the string array and a default spinner layout
	    ArrayAdapter<CharSequence> adapter = ArrayAdapter.createFromResource(this, R.array.graph_spinner, android.R.layout.simple_spinner_item);
	    adapter.setDropDownViewResource(R.layout.centered_spinner);
	    spinner.setAdapter(adapter);
	    
	    
        Description d = new Description();
        d.setText("");
        
        lineChart.setVisibility(View.VISIBLE);
        // The chart cannot be touched, shows no legend or right axis, and labels the x axis with
        // ChartTimeValueFormatter, since entry x values are upgrade times.
        lineChart.setTouchEnabled(false);
        lineChart.setDescription(d); 
        lineChart.getLegend().setEnabled(false);
        YAxis y = lineChart.getAxisLeft();
        y.setTextColor(color);
        lineChart.getAxisRight().setEnabled(false);
        XAxis x = lineChart.getXAxis();
        x.setValueFormatter(new ChartTimeValueFormatter());
        x.setTextColor(color);
        x.setPosition(XAxis.XAxisPosition.BOTTOM);
        // The team graph is shown by default, matching the spinner's first position.
        loadTeamExperienceGraph();        
	}
	/**
	 * API Call.
	 * @param id
	 */
	public void downloadData(String id) {
		
	    // A second call while one is running is ignored, so the retry in onResume cannot start a
	    // duplicate request.
	    if(mIsDownloadInProgress == true)	    {
	        return;
	    }
		
	    mProgressBar.setVisibility(View.VISIBLE);
	    mIsDownloadInProgress = true;

		// Cleared so a stale match is not kept while the new one loads.
		recentGame = null;
		
		ApiClient.getApiClient().getRecentGame(id, new Callback<RecentGameData>() {

			@Override
			public void failure(RetrofitError error) {
				// Sent as null so consumeApiData shows the error toast and hides the bar.
				RecentGameActivity.this.consumeApiData(null);
			}

			@Override
			public void success(RecentGameData data, Response response) {
				RecentGameActivity.this.consumeApiData(data);

                AdRequest adRequest = new AdRequest.Builder().build();
                // An ad is requested only after a successful response, even when consumeApiData
                // returned early because the screen was stopped.
                mAdView.loadAd(adRequest);
			}
		});		
	}	

	public void loadHeroExperienceGraph()
	{
	    // Wraps the current set list in new LineData each time, so switching graphs replaces the
	    // chart data rather than adding to it.
	    LineData lineData = new LineData(heroXPDataSets);
	
	    lineChart.setData(lineData);
	    lineChart.invalidate();		
	}

	public void loadTeamExperienceGraph()
	{
	    LineData lineData = new LineData(teamXPDataSets);
	
	    lineChart.setData(lineData);
	    lineChart.invalidate();		
	}
	
    /**
     * Inflates with attachToRoot false so the caller adds the row itself; index i selects both the
     * player and the colour.
     */
    private View createView(final int i, ViewGroup vg) {
        
        /** Inflate player child view. */
        View convertView = getLayoutInflater().inflate(R.layout.playerrow, vg, false);
        
		holder = new Holder();
		holder.hero_url = (RoundedImageView) convertView.findViewById(R.id.hero);
		holder.hero_name_localized = (TextView) convertView.findViewById(R.id.hero_name_localized);
		holder.player_name = (TextView) convertView.findViewById(R.id.player_name);
		holder.level = (TextView) convertView.findViewById(R.id.level);
		holder.lhd = (TextView) convertView.findViewById(R.id.lhd);
		holder.kda = (TextView) convertView.findViewById(R.id.kda);
		holder.gold = (TextView) convertView.findViewById(R.id.gold);
		holder.gpmxpm = (TextView) convertView.findViewById(R.id.gpmxpm);

		holder.item0_url = (ImageView) convertView.findViewById(R.id.item0);
		holder.item1_url = (ImageView) convertView.findViewById(R.id.item1);
		holder.item2_url = (ImageView) convertView.findViewById(R.id.item2);
		holder.item3_url = (ImageView) convertView.findViewById(R.id.item3);
		holder.item4_url = (ImageView) convertView.findViewById(R.id.item4);
		holder.item5_url = (ImageView) convertView.findViewById(R.id.item5);
		holder.backpack0_url = (ImageView) convertView.findViewById(R.id.backpack0);
		holder.backpack1_url = (ImageView) convertView.findViewById(R.id.backpack1);
		holder.backpack2_url = (ImageView) convertView.findViewById(R.id.backpack2);
		holder.backpack3_url = (ImageView) convertView.findViewById(R.id.backpack3);

		/** Save player for later use. */
		Players player = recentGame.getPlayers()[i];

	    /** Change hero color depend on i. */
	    int color = 0;
	    // Indices 0–9 each get a colour; any other index keeps 0, which is fully transparent, for
	    // both the border and the chart line.
	    switch(i) {
	    	case 0:
	    		color = this.getResources().getColor(R.color.hero_blue);
	    		break;
	    	case 1:
	    		color = this.getResources().getColor(R.color.hero_teal);
	    		break;
	    	case 2:
	    		color = this.getResources().getColor(R.color.hero_purple);
	    		break;
	    	case 3:
	    		color = this.getResources().getColor(R.color.hero_yellow);
	    		break;
	    	case 4:
	    		color = this.getResources().getColor(R.color.hero_orange);
	    		break;
	    	case 5:
	    		color = this.getResources().getColor(R.color.hero_pink);
	    		break;
	    	case 6:
	    		color = this.getResources().getColor(R.color.hero_gray);
	    		break;
	    	case 7:
	    		color = this.getResources().getColor(R.color.hero_light_blue);
	    		break;
	    	case 8:
	    		color = this.getResources().getColor(R.color.hero_dark_green);
	    		break;
	    	case 9:
	    		color = this.getResources().getColor(R.color.hero_brown);
	    		break;
	    }
		// The hero border and this hero's line in the chart share the colour, linking row and line
		// visually.
		Glide.with(this).load(player.getHero_url()).into(holder.hero_url);
		holder.hero_url.setBorderColor(color);
		holder.hero_url.setBorderWidth(Utils.convertDpToPx(this,1));
		
	    Glide.with(this).load(player.getItem0_url()).into(holder.item0_url);
	    Glide.with(this).load(player.getItem1_url()).into(holder.item1_url);
	    Glide.with(this).load(player.getItem2_url()).into(holder.item2_url);
	    Glide.with(this).load(player.getItem3_url()).into(holder.item3_url);
	    Glide.with(this).load(player.getItem4_url()).into(holder.item4_url);
	    Glide.with(this).load(player.getItem5_url()).into(holder.item5_url);

	    Glide.with(this).load(player.getBackpack0_url()).into(holder.backpack0_url);
	    Glide.with(this).load(player.getBackpack1_url()).into(holder.backpack1_url);
	    Glide.with(this).load(player.getBackpack2_url()).into(holder.backpack2_url);
	    Glide.with(this).load(player.getBackpack3_url()).into(holder.backpack3_url);

	    holder.hero_name_localized.setText(player.getHero_name_localized());
	    holder.player_name.setText(player.getName());
	    holder.level.setText(getString(R.string.live_level)+": "+player.getLevel()+" ");
	    holder.lhd.setText(getString(R.string.live_lasthit_deny)+": "+player.getLast_hits()+"/"+player.getDenies());
	    holder.kda.setText(getString(R.string.live_kill_death_assist)+": "+player.getKills()+"/"+player.getDeath()+"/"+player.getAssists());
	    holder.gold.setText(getString(R.string.live_gold)+": "+player.getGold());
	    holder.gpmxpm.setText(getString(R.string.live_gold_xp_per_min)+": "+player.getGold_per_min()+"/"+player.getXp_per_min());
	    
	    // Each extra unit gets its own row of name, item and backpack icons inside the player row.
	    if (player.getAdditionalUnits() != null) {

	    	ViewGroup nv = (ViewGroup) convertView.findViewById(R.id.additional_units);
	    	
		    for (AdditionalUnits au : player.getAdditionalUnits()) {
		    	
		        View horizontalView = getLayoutInflater().inflate(R.layout.additionalunitrow, null);
		        
		        TextView unitname = (TextView) horizontalView.findViewById(R.id.unitname);
		        ImageView item0_url = (ImageView) horizontalView.findViewById(R.id.item0);
		        ImageView item1_url = (ImageView) horizontalView.findViewById(R.id.item1);
		        ImageView item2_url = (ImageView) horizontalView.findViewById(R.id.item2);
		        ImageView item3_url = (ImageView) horizontalView.findViewById(R.id.item3);
		        ImageView item4_url = (ImageView) horizontalView.findViewById(R.id.item4);
		        ImageView item5_url = (ImageView) horizontalView.findViewById(R.id.item5);
		        ImageView backpack0_url = (ImageView) horizontalView.findViewById(R.id.backpack0);
		        ImageView backpack1_url = (ImageView) horizontalView.findViewById(R.id.backpack1);
		        ImageView backpack2_url = (ImageView) horizontalView.findViewById(R.id.backpack2);
		        ImageView backpack3_url = (ImageView) horizontalView.findViewById(R.id.backpack3);

			    unitname.setText(au.getUnitname());

			    Glide.with(this).load(au.getItem0_url()).into(item0_url);
			    Glide.with(this).load(au.getItem1_url()).into(item1_url);
			    Glide.with(this).load(au.getItem2_url()).into(item2_url);
			    Glide.with(this).load(au.getItem3_url()).into(item3_url);
			    Glide.with(this).load(au.getItem4_url()).into(item4_url);
			    Glide.with(this).load(au.getItem5_url()).into(item5_url);
	
			    Glide.with(this).load(au.getBackpack0_url()).into(backpack0_url);
			    Glide.with(this).load(au.getBackpack1_url()).into(backpack1_url);
			    Glide.with(this).load(au.getBackpack2_url()).into(backpack2_url);
			    Glide.with(this).load(au.getBackpack3_url()).into(backpack3_url);

			    nv.addView(horizontalView);
		    }
	    }    
	    /** Add heroes' experience chart data to list. */
	    ArrayList<Entry> yVals = new ArrayList<Entry>();

        boolean isRadiant = false;
        // Uses the same half split as displayView, so the side set here matches the team list the
        // row was added to.
        if(i<recentGame.getPlayers().length/2) isRadiant = true;
        int xp = 0;
	    // Tags each upgrade with its side for the team sum in displayView. The hero curve is
	    // cumulative in list order, each level adding xp_increase[level-1], and the same objects
	    // are shared with teamXPData.
	    for(AbilityUpgrade data : player.getAbility_upgrades()) {
	    	data.setIs_radiant(isRadiant);
	    	int level = data.getLevel();
	           
	    	xp += recentGame.getXp_increase()[level-1];
	    	yVals.add(new Entry(data.getTime(), xp));
		    teamXPData.add(data);
	    }
	    /** Create a DataSet. */
	    LineDataSet mLineDataSet = new LineDataSet(yVals, player.getHero_name_localized());
        mLineDataSet.setColor(color);
        mLineDataSet.setValueTextColor(color);
        mLineDataSet.setLineWidth(1.5f);
        mLineDataSet.setDrawCircles(false);
        mLineDataSet.setDrawValues(false);
        mLineDataSet.setDrawCircleHole(false);
        mLineDataSet.setMode(LineDataSet.Mode.CUBIC_BEZIER);
        heroXPDataSets.add(mLineDataSet);
	    
	    return convertView;
    }

	@Override
	public void onItemSelected(AdapterView<?> parent, View view, int pos, long id) {
	    // pos follows the order of the graph_spinner array; other positions leave the chart
	    // unchanged.
	    switch (pos) { 
	        case TEAM_EXPERIENCE:  
	            loadTeamExperienceGraph();
	            break; 
	        case HERO_EXPERIENCE: 
	        	loadHeroExperienceGraph();
	            break;
	        default: 
	            break; 
	    }
	}
	@Override
	public void onNothingSelected(AdapterView<?> parent) {
		
	}

	/**
	 * Only used inside createView to gather one row's views before filling them.
	 */
	private static final class Holder {
        public RoundedImageView hero_url;
		public TextView hero_name_localized;
		public TextView player_name;
		public TextView level;
		public TextView lhd;
		public TextView kda;
		public TextView gold;
		public TextView gpmxpm;
		public ImageView item0_url;
		public ImageView item1_url;
		public ImageView item2_url;
		public ImageView item3_url;
		public ImageView item4_url;
		public ImageView item5_url;
		public ImageView backpack0_url;
		public ImageView backpack1_url;
		public ImageView backpack2_url;
		public ImageView backpack3_url;
    }
	
	/**
	 * Scroll offset from the previous event, used to tell the scroll direction.
	 */
	float prevY = 0;
	@Override
	public void onScrollChanged() {
	    float scrollY = findViewById(R.id.scroll).getScrollY();
	    // Hides the bar once scrolled past its height while moving down. It shows again near the
	    // top or after moving up by more than 25 between events: from 500 to 470 shows it because
	    // 475 > 470, while from 500 to 480 keeps it hidden.
	    if (scrollY >= actionBarHeight && prevY < scrollY && actionBar.isShowing()) {
	        actionBar.hide();
	    } else if ((scrollY <= actionBarHeight || prevY - 25 > scrollY) && !actionBar.isShowing()) {
	        actionBar.show();
	    }
	    prevY = scrollY;
	}
}
