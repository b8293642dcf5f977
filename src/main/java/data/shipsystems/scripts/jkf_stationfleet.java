/*
 * Spawns a one-time allied escort when a station's system goes active. FLEET_LIST maps a base hull
 * id to groups of variant ids, and deployFleet spawns one random variant per group along the map
 * edge on the station's original side. The station's custom data flag, checked by notUsed, is set
 * before spawning, and isUsable reads it so the system cannot fire again.
 */
package data.shipsystems.scripts;

import com.fs.starfarer.api.Global;
import com.fs.starfarer.api.combat.MutableShipStatsAPI;
import com.fs.starfarer.api.combat.ShipAPI;
import com.fs.starfarer.api.combat.ShipSystemAPI;
import com.fs.starfarer.api.impl.combat.BaseShipSystemScript;

import java.util.HashMap;
import java.util.Map;

import org.lwjgl.util.vector.Vector2f;

public class jkf_stationfleet extends BaseShipSystemScript {
	public static final float OFFSET = 2000f;
	/**
	 * Each inner array is one spawn slot whose ids are alternatives; a group must not be empty,
	 * since picking from an empty array throws.
	 */
	public static final Map<String,String[][]>FLEET_LIST = new HashMap<String,String[][]>();
	static{
		//按母舰的基础hullid选取协防名单，每组随机生成其中一艘
		//全种类、生成数量需要在FLEET_LIST中手动修改
		String[][] defult = {
			{
				"dominator_Assault"
			},
		};
		//默认空间站的协防
		FLEET_LIST.put("default",defult);
		String[][] stationlv1 = {
			{
				"JKF_SHIELD_SP1_st",
				"JKF_SHIELD_standard_st",
			},
			{
				"JKF_RINGBLADE_SP1_st",
				"JKF_RINGBLADE_SP2_st",
			}
			
		};
		//一级空间站协助舰队选项
		FLEET_LIST.put("JKF_TJstationlv1",stationlv1);
		
		
		
		
		String[][] stationlv2 = {
			{
				"JKF_onslaught_SP1_st",
				"JKF_onslaught_standard_st",
			},
			{
				"JKF_EMXL_standard_st",
			}
		};
		//二级空间站协助舰队选项
		FLEET_LIST.put("JKF_TJstationlv2",stationlv2);
		
		
		String[][] stationlv3 = {
			{
				"JKF_SWORD_Special1_st",
				"JKF_SWORD_Special2_st",
				
				
			},
			{
				"JKF_EMXL_standard_st",
			},
			{
				"JKF_HUNTER_SP2_st",
				"JKF_HUNTER_standard_st",
			},
		};
		//三级空间站协助舰队选项
		FLEET_LIST.put("JKF_TJstationlv3",stationlv3);
		
		String[][] stationlv4 = {
			{				
				"JKF_Alian_opt_SP1_st",
			},
			{
				"JKF_SWORD_Special1_st",
				"JKF_HUNTER_standard_st",
			},
			{
				"JKF_onslaught_SP1_st",
				"JKF_EMXL_standard_st",
			}
		};
		//四级空间站协助舰队选项
		FLEET_LIST.put("JKF_TJstationlv4",stationlv4);
	}

	@Override
	public void apply(MutableShipStatsAPI stats, String id, State state, float effectLevel) {
		ShipAPI station = null;
		if (stats.getEntity() instanceof ShipAPI) {
			station = (ShipAPI) stats.getEntity();
		} else {
			return;
		}
		
		if (state == State.ACTIVE && notUsed(station)) {
			station.setCustomData("jkf_stationfleet_used", true);

			if(station.getHullSpec()!=null){
				String hullid=station.getHullSpec().getBaseHullId();//基本hullid
				// Hulls without their own entry fall back to the default list; with a null hull
				// spec nothing spawns, but the used flag is already set.
				if(FLEET_LIST.containsKey(hullid)){//如果里面有关联则生成关联
					String[][]temp=FLEET_LIST.get(hullid);
					deployFleet(station.getOriginalOwner(),temp,new Vector2f(0,0));
				}
				else if(FLEET_LIST.containsKey("default")){//默认-否则找表格中默认id
					String[][]temp=FLEET_LIST.get("default");
					deployFleet(station.getOriginalOwner(),temp,new Vector2f(0,0));
				}
			}
		}
	}
	
	private void deployFleet(int owner, String[][] fleets, Vector2f pos) {
		int fleetCount=fleets.length;
		int i=0;
		//設定生成单位方向为向下
		float facing = 270f;	
		//我方飞船出场相对于战场坐标的位置
		float battleHeight = Global.getCombatEngine().getMapHeight();
		float battleWidth = Global.getCombatEngine().getMapWidth() - 4000f;
		// Width is the map width minus 4000, split into count+1 gaps so ships sit between the
		// ends: a 20000-wide map with 3 groups gives a width of 16000, gaps of 4000 and x
		// positions of -4000, 0 and 4000.
		float offWidth = battleWidth / ( 1+fleetCount);//按飞船数量平分
		float xFlagship = pos.getX() - battleWidth*0.5f;//飞船生成的最左侧
		float yFlagship = pos.getY() + battleHeight/2 + 500f;
		//如果己方为0队则在南侧出场、角度改为90度
		if(owner==0){
			facing = 90f;
			yFlagship = pos.getY() - battleHeight/2 - 500f;
		}
		for(String[]names : fleets){
			 i++;
			 
			 float xPos = xFlagship + i*offWidth;
			 // Math.random is below 1, so the index stays within 0 to length minus 1, with equal
			 // odds for each id.
			 String shipId=names[(int)(names.length*Math.random())];
			 Global.getCombatEngine().getFleetManager(owner).spawnShipOrWing(
						shipId,//选取名单里随机一个
						new Vector2f(xPos,yFlagship),facing, 5f).setAlly(true);
		
		}
	}

	// Has being used already?
	public static boolean notUsed(ShipAPI station) {
		return !station.getCustomData().containsKey("jkf_stationfleet_used");
	}

	@Override
	public boolean isUsable(ShipSystemAPI system, ShipAPI station) {
		return notUsed(station);
	}
}
