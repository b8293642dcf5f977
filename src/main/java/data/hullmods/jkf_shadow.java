/*
 * Draws a red afterimage trail while a ship is phased, using five past positions stored in the
 * ship's custom data under jkf_shadow_x_i and jkf_shadow_y_i, with index 0 the oldest. Every 0.3 s
 * while phased, set shifts the history by one and appends the current location, and each frame
 * every stored point is drawn as an afterimage. When the ship is not phased, preset collapses all
 * points onto the ship at each interval.
 */
package data.hullmods;

import com.fs.starfarer.api.combat.BaseHullMod;
import com.fs.starfarer.api.combat.MutableShipStatsAPI;
import com.fs.starfarer.api.combat.ShipAPI;
import com.fs.starfarer.api.util.IntervalUtil;

import java.awt.Color;

public class jkf_shadow extends BaseHullMod{
    private static final float TIME=0.3f;
    private static final boolean ALWAYS_SHOW=false;
    private static final float ALPHA=1f;
    private static final int NUM=5;
    public String KEY="jkf_shadow";
    /**
     * Replaced in advanceInCombat by the ship's own stored timer.
     */
    private IntervalUtil timer=new IntervalUtil(TIME,TIME);
    private boolean should_show_image(ShipAPI ship){
        if(ALWAYS_SHOW)return true;
        if(ship.isPhased())return true;
        return false;
    }
    @Override 
    public void applyEffectsBeforeShipCreation(ShipAPI.HullSize hullSize, MutableShipStatsAPI stats, String id) {}
    @Override
    public void advanceInCombat(ShipAPI ship,float amount){ 
        // The first call seeds all five points at the ship's location.
        if(!ship.getCustomData().containsKey(KEY+"_x_0")){preset(ship);}
        // The timer is the ship's own; this one hullmod instance serves every ship carrying it.
        if(!ship.getCustomData().containsKey(KEY+"_timer")){ship.setCustomData(KEY+"_timer",new IntervalUtil(TIME,TIME));}
        timer=(IntervalUtil)ship.getCustomData().get(KEY+"_timer");
        timer.advance(amount);
        if(should_show_image(ship)){
            if(timer.intervalElapsed()){set(ship);}
            float X=0f;float Y=0f;
            // The oldest point's alpha falls linearly over the interval, e.g. 0.15 s elapsed gives
            // 0.5.
            float fade=(1f - timer.getElapsed()/TIME );
            fade*=ALPHA;
            if(fade<0f)fade=0f;
            else if(fade>1f)fade=1f;
            for(int i=0;i<NUM;i++){
                float x=0f;
                float y=0f;
                try {
                    // Values are stored as boxed floats and read back via toString; a missing or
                    // unreadable entry throws, and that point is skipped.
                    x=Float.parseFloat(ship.getCustomData().get(KEY+"_x_"+i).toString());
                    y=Float.parseFloat(ship.getCustomData().get(KEY+"_y_"+i).toString());
                }
                catch(Exception e){
                    continue;
                }
                // 最旧的残影随计时淡出，其余保持不透明
                if(i==0){ship.addAfterimage(new Color(1f,0f,0f,fade),x-ship.getLocation().getX(),y-ship.getLocation().getY(),0f,0f,0f, 0f, amount, amount, false, false, false);}
                else {
                    // Offsets are relative to the ship's current location. Each afterimage lasts
                    // one frame, so it is redrawn on every call.
                    ship.addAfterimage(new Color(1f,0f,0f,ALPHA), x-ship.getLocation().getX(),y-ship.getLocation().getY(),0f,0f,0f, 0f, amount, amount, false, false, false);
                }
                
            }
        }
        else { 
            // 非相位时按计时间隔重置历史位置，避免相位状态反复切换时残影被频繁清空
            if(timer.intervalElapsed()){preset(ship);}
        }
    }
    private void set(ShipAPI ship){
        // Moves every point one slot toward the oldest, dropping slot 0; the current location then
        // goes into slot NUM-1.
        for(int i=0;i<NUM-1;i++){
            ship.setCustomData(KEY+"_x_"+(i),ship.getCustomData().get(KEY+"_x_"+(i+1)));
            ship.setCustomData(KEY+"_y_"+(i),ship.getCustomData().get(KEY+"_y_"+(i+1)));
        }
        ship.setCustomData(KEY+"_x_"+(NUM-1),ship.getLocation().getX());
        ship.setCustomData(KEY+"_y_"+(NUM-1),ship.getLocation().getY());
    }
    private void preset(ShipAPI ship){
        for(int i=0;i<NUM;i++){
            ship.setCustomData(KEY+"_x_"+(i),ship.getLocation().getX());
            ship.setCustomData(KEY+"_y_"+(i),ship.getLocation().getY());
        }
    }
    public String getDescriptionParam(int index, ShipAPI.HullSize hullSize) {
        return null;
    }
}
