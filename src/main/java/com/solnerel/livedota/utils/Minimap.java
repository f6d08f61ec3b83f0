/*
 * Places icons for heroes, towers, barracks, thrones and a Roshan marker on a FrameLayout minimap
 * by turning game coordinates into pixel margins. Each added view gets a generated id, kept in
 * arrays indexed by hero slot or structure index, where 0 means nothing is on the map.
 * drawHeroOnMap must run for a hero slot before updateHeroOnMap, which finds the view by that
 * stored id. processTowersRax is called with status strings and a few flags and adds or removes
 * structure icons to match them.
 */
package com.solnerel.livedota.utils;

import android.app.Activity;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.joanzapata.iconify.IconDrawable;
import com.joanzapata.iconify.fonts.FontAwesomeIcons;
import com.makeramen.roundedimageview.RoundedImageView;
import com.solnerel.livedota.R;
import com.solnerel.livedota.Utils;

public class Minimap {

    private Activity activity;
    private FrameLayout minimap;
    private DisplayMetrics displayMetrics;
    private Resources resources;
    /**
     * Per-side flags and view ids for towers (11 slots) and barracks (6 slots), indexed like the
     * characters of the status strings given to processTowersRax; an id of 0 means no view is on
     * the map.
     */
    private boolean radiant_towers_drawn[] = new boolean[11];
    private boolean radiant_rax_drawn[] = new boolean[6];
    private boolean dire_towers_drawn[] = new boolean[11];
    private boolean dire_rax_drawn[] = new boolean[6];
    private int radiant_tower_ids[] = new int[11];
    private int radiant_rax_ids[] = new int[6];
    private int dire_tower_ids[] = new int[11];
    private int dire_rax_ids[] = new int[6];
    private int radiant_throne_id;
    private int dire_throne_id;
    private int roshan_id;
    /**
     * Last applied margins and view id for each of the 10 hero slots, so hero_id must be 0 to 9.
     */
    private int heroes_left[] = new int[10];
    private int heroes_top[] = new int[10];
    private int heroes_ids[] = new int[10];
    private Drawable radiant_tower;
    private Drawable dire_tower;

    /**
     * The two tower drawables are loaded once here and reused for every tower and barracks icon of
     * that side.
     */
    public Minimap(Activity activity_ref, FrameLayout minimap_ref){
        activity = activity_ref;
        minimap = minimap_ref;
        resources = activity.getResources();
        displayMetrics = resources.getDisplayMetrics();
        radiant_tower = resources.getDrawable(R.drawable.tower_green_square);
        dire_tower = resources.getDrawable(R.drawable.tower_red_square);
    }

    private int drawOnMap(Drawable drawable, float x_tod, float y_tod){
        //Game coordinates are shifted and scaled onto a map spanning 14400 x 14144 units
        x_tod += (x_tod<0)?(640):(-260);
        y_tod += (y_tod<0)?(600):(0);

        ImageView image = new ImageView(activity);
        image.setImageDrawable(drawable);
        image.setAdjustViewBounds(true);
        FrameLayout.LayoutParams new_image_params = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
        // Map width is the screen width capped at 1007 px; the height below is width*939/1007,
        // keeping that ratio.
        int width = Math.min(displayMetrics.widthPixels, 1007);
        // Works out to width*(x+7200)/14400, so x from -7200 to 7200 spans 0 to width, then the
        // icon is pulled back 5 dp; the top margin uses 7072 - y, so a larger y sits higher on
        // screen.
        new_image_params.leftMargin = Math.round(width / (14400.0f / (x_tod + 7200)) - 5*displayMetrics.density);
        new_image_params.topMargin = Math.round(width*939/1007 / (14144.0f / (7072 - y_tod)) - 5*displayMetrics.density);
        image.setLayoutParams(new_image_params);
        // The generated id is the only handle kept for this view; callers store it to find or
        // remove the view later.
        int id = Utils.generateViewId();
        image.setId(id);
        minimap.addView(image);

        return id;
    }

    /**
     * Looks up the view by the id saved in drawHeroOnMap, so that must have run for this hero_id
     * first; a dead hero is hidden with GONE rather than removed, so its id stays valid.
     */
    public void updateHeroOnMap(float x_tod, float y_tod, int hero_id, boolean is_alive){
        ImageView hero = (ImageView) activity.findViewById(heroes_ids[hero_id]);
        if(is_alive) {
            hero.setVisibility(View.VISIBLE);
            int new_positions[] = calculatePosition(x_tod, y_tod);
            int left_delta = new_positions[0] - heroes_left[hero_id];
            int top_delta = new_positions[1] - heroes_top[hero_id];
            // New layout params are set only when the position changed, sparing a relayout on
            // updates where the hero did not move.
            if (left_delta != 0 || top_delta != 0) {
                FrameLayout.LayoutParams hero_new_on_map = new FrameLayout.LayoutParams((int)(22*displayMetrics.density), (int)(22*displayMetrics.density));
                hero_new_on_map.leftMargin = new_positions[0];
                hero_new_on_map.topMargin = new_positions[1];
                hero.setLayoutParams(hero_new_on_map);
                heroes_left[hero_id] = new_positions[0];
                heroes_top[hero_id] = new_positions[1];
            }
        }
        else{
            hero.setVisibility(View.GONE);
        }
    }

    public void drawHeroOnMap(RoundedImageView pic, float x_tod, float y_tod, int hero_id){

        int positions[] = calculatePosition(x_tod, y_tod);

        pic.setAdjustViewBounds(true);
        int id = Utils.generateViewId();
        pic.setId(id);
        // Recording the id here is what lets updateHeroOnMap and getHeroId find this view later.
        heroes_ids[hero_id] = id;

        // Heroes are fixed 22 dp squares, so the 11 dp taken off in calculatePosition centres them
        // on the point.
        FrameLayout.LayoutParams hero_on_map = new FrameLayout.LayoutParams((int)(22*displayMetrics.density), (int)(22*displayMetrics.density));
        hero_on_map.leftMargin = positions[0];
        hero_on_map.topMargin = positions[1];
        pic.setLayoutParams(hero_on_map);
        minimap.addView(pic);
        heroes_left[hero_id] = positions[0];
        heroes_top[hero_id] = positions[1];
    }

    /**
     * Same mapping as drawOnMap but returns margins instead of adding a view. With x=0, y=0, width
     * 1007 and density 1: x becomes -260, left = round(1007*6940/14400 - 11) = 474, top =
     * round(939*7072/14144 - 11) = round(458.5) = 459.
     */
    private int[] calculatePosition(float x_tod, float y_tod){
        x_tod += (x_tod<0)?(640):(-260);
        y_tod += (y_tod<0)?(600):(0);

        int width = Math.min(displayMetrics.widthPixels, 1007);
        int length = width*939/1007;
        int answer[] = new int[2];
        float map_scale_width = 14400.0f / (x_tod + 7200);
        answer[0] = Math.round(width / map_scale_width - 11*displayMetrics.density);
        float map_scale_length = 14144.0f / (7072 - y_tod);
        answer[1] = Math.round(length / map_scale_length - 11*displayMetrics.density);

        return answer;
    }

    /**
     * Each call draws structures whose status character is '1' and that have not been drawn yet,
     * and removes the others that have a view. Throne flags are inverted before use, so a throne
     * icon is shown while its flag is false, while the Roshan marker is shown while roshan is
     * true.
     */
    public void processTowersRax(String radiant_towers, String radiant_rax, String dire_towers, String dire_rax, boolean roshan, boolean radiant_throne, boolean dire_throne){
        //Locations for all towers
        //Radiant
        drawTowerRax(10, radiant_towers, radiant_towers_drawn, radiant_tower_ids, radiant_tower, -6209, 1073);
        drawTowerRax(7, radiant_towers, radiant_towers_drawn, radiant_tower_ids, radiant_tower, -1854, -2793);
        drawTowerRax(4, radiant_towers, radiant_towers_drawn, radiant_tower_ids, radiant_tower, 5119, -7518);
        drawTowerRax(9, radiant_towers, radiant_towers_drawn, radiant_tower_ids, radiant_tower, -6164, -2299);
        drawTowerRax(6, radiant_towers, radiant_towers_drawn, radiant_tower_ids, radiant_tower, -3690, -4043);
        drawTowerRax(3, radiant_towers, radiant_towers_drawn, radiant_tower_ids, radiant_tower, -560, -7703);
        drawTowerRax(8, radiant_towers, radiant_towers_drawn, radiant_tower_ids, radiant_tower, -6424, -4795);
        drawTowerRax(5, radiant_towers, radiant_towers_drawn, radiant_tower_ids, radiant_tower, -4858, -5563);
        drawTowerRax(2, radiant_towers, radiant_towers_drawn, radiant_tower_ids, radiant_tower, -4173, -7579);
        // Barracks use the rax status string and arrays but the same tower drawable as that side's
        // towers.
        drawTowerRax(0, radiant_rax, radiant_rax_drawn, radiant_rax_ids, radiant_tower, -4531, -7325);
        drawTowerRax(1, radiant_rax, radiant_rax_drawn, radiant_rax_ids, radiant_tower, -4531, -7833);
        drawTowerRax(2, radiant_rax, radiant_rax_drawn, radiant_rax_ids, radiant_tower, -5295, -5643);
        drawTowerRax(3, radiant_rax, radiant_rax_drawn, radiant_rax_ids, radiant_tower, -4938, -5997);
        drawTowerRax(4, radiant_rax, radiant_rax_drawn, radiant_rax_ids, radiant_tower, -6676, -5179);
        drawTowerRax(5, radiant_rax, radiant_rax_drawn, radiant_rax_ids, radiant_tower, -6168, -5179);
        drawTowerRax(0, radiant_towers, radiant_towers_drawn, radiant_tower_ids, radiant_tower, -6080, -6447);
        drawTowerRax(1, radiant_towers, radiant_towers_drawn, radiant_tower_ids, radiant_tower, -5792, -6735);
        radiant_throne_id = drawOrRemove(!radiant_throne, radiant_throne_id, resources.getDrawable(R.drawable.radiant_throne), -6288, -6943);
        //Dire
        drawTowerRax(10, dire_towers, dire_towers_drawn, dire_tower_ids, dire_tower, -5036, 5349);
        drawTowerRax(7, dire_towers, dire_towers_drawn, dire_tower_ids, dire_tower, 862, -707);
        drawTowerRax(4, dire_towers, dire_towers_drawn, dire_tower_ids, dire_tower, 6168, -3131);
        drawTowerRax(9, dire_towers, dire_towers_drawn, dire_tower_ids, dire_tower, 300, 5448);
        drawTowerRax(6, dire_towers, dire_towers_drawn, dire_tower_ids, dire_tower, 2646, 1492);
        drawTowerRax(3, dire_towers, dire_towers_drawn, dire_tower_ids, dire_tower, 6222, -910);
        drawTowerRax(8, dire_towers, dire_towers_drawn, dire_tower_ids, dire_tower, 3768, 5038);
        drawTowerRax(5, dire_towers, dire_towers_drawn, dire_tower_ids, dire_tower, 4274, 3045);
        drawTowerRax(2, dire_towers, dire_towers_drawn, dire_tower_ids, dire_tower, 6226, 2217);
        drawTowerRax(0, dire_rax, dire_rax_drawn, dire_rax_ids, dire_tower, 5958, 2570);
        drawTowerRax(1, dire_rax, dire_rax_drawn, dire_rax_ids, dire_tower, 6486, 2570);
        drawTowerRax(2, dire_rax, dire_rax_drawn, dire_rax_ids, dire_tower, 4337, 3469);
        drawTowerRax(3, dire_rax, dire_rax_drawn, dire_rax_ids, dire_tower, 4703, 3109);
        drawTowerRax(4, dire_rax, dire_rax_drawn, dire_rax_ids, dire_tower, 4045, 5322);
        drawTowerRax(5, dire_rax, dire_rax_drawn, dire_rax_ids, dire_tower, 4049, 4754);
        drawTowerRax(0, dire_towers, dire_towers_drawn, dire_tower_ids, dire_tower, 5260, 4417);
        drawTowerRax(1, dire_towers, dire_towers_drawn, dire_tower_ids, dire_tower, 5580, 4065);
        dire_throne_id = drawOrRemove(!dire_throne, dire_throne_id, resources.getDrawable(R.drawable.dire_throne), 5828, 4633);
        // The Roshan drawable is built fresh on every call, but drawOrRemove adds it only when no
        // marker is present.
        roshan_id = drawOrRemove(roshan, roshan_id, new IconDrawable(activity, FontAwesomeIcons.fa_qq)
                        .color(resources.getColor(R.color.tower_red)).sizeDp(8).alpha(150),
                -2983, 1303);
    }

    /**
     * Draws the drawable once while show is true and removes it when show turns false. Returns the
     * view id to keep, 0 when nothing is on the map.
     */
    private int drawOrRemove(boolean show, int id, Drawable img, int x_tod, int y_tod){
        if(show && id == 0){
            return drawOnMap(img, x_tod, y_tod);
        }
        if(!show && id != 0){
            minimap.removeView(activity.findViewById(id));
            return 0;
        }
        return id;
    }

    /**
     * The status string must have a character at index num or charAt throws; any character other
     * than '1' counts as absent.
     */
    private void drawTowerRax(int num, String status, boolean drawn[], int ids[], Drawable img, int x_tod, int y_tod){
        if(status.charAt(num) == '1'){
            if(!drawn[num]){
                ids[num] = drawOnMap(img, x_tod, y_tod);
                drawn[num] = true;
            }
        }
        else{
            // The id check makes removal do nothing when no view exists for this slot.
            if(ids[num] != 0){
                View tower = activity.findViewById(ids[num]);
                minimap.removeView(tower);
                ids[num] = 0;
            }
        }
    }

    /**
     * Returns 0 for a hero slot never passed to drawHeroOnMap.
     */
    public int getHeroId(int hero){
        return heroes_ids[hero];
    }
}
