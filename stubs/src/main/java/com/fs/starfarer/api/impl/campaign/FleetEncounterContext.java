// Stand-in for the host game's type `FleetEncounterContext`: only the members the mod uses. See README, "Stand-ins".
package com.fs.starfarer.api.impl.campaign;

import com.fs.starfarer.api.campaign.FleetEncounterContextPlugin;
import java.util.List;
import java.util.ArrayList;
import com.fs.starfarer.api.combat.ShipVariantAPI;
import com.fs.starfarer.api.fleet.FleetMemberAPI;
import com.fs.starfarer.api.campaign.CargoAPI;
import com.fs.starfarer.api.campaign.CampaignFleetAPI;
import com.fs.starfarer.api.campaign.BattleAPI;
import com.fs.starfarer.api.Global;

public class FleetEncounterContext implements FleetEncounterContextPlugin {
    protected final CargoAPI loot = new CargoAPI();
    protected final List<DataForEncounterSide> sideData = new ArrayList<>();
    protected BattleAPI battle;
    protected CampaignFleetAPI winner;
    protected CampaignFleetAPI loser;
    public BattleAPI getBattle() { return battle; }
    public void setBattle(BattleAPI battle) { this.battle = battle; }
    public CargoAPI getLoot() { return loot; }
    public CampaignFleetAPI getWinner() { return winner; }
    public CampaignFleetAPI getLoser() { return loser; }

    // Set by the stand-in host once a battle is decided.
    public void setWinnerAndLoser(CampaignFleetAPI winner, CampaignFleetAPI loser) {
        this.winner = winner;
        this.loser = loser;
    }

    public DataForEncounterSide getDataFor(CampaignFleetAPI fleet) {
        for (DataForEncounterSide data : sideData) {
            if (data.getFleet() == fleet) return data;
        }
        DataForEncounterSide data = new DataForEncounterSide(fleet);
        sideData.add(data);
        return data;
    }
    public DataForEncounterSide getWinnerData() { return winner == null ? null : getDataFor(winner); }
    public DataForEncounterSide getLoserData() { return loser == null ? null : getDataFor(loser); }

    // The loser's disabled ships can be recovered; destroyed ones cannot.
    public List<FleetMemberAPI> getRecoverableShips(BattleAPI battle, CampaignFleetAPI winner, CampaignFleetAPI loser) {
        List<FleetMemberAPI> result = new ArrayList<>();
        if (loser == null) return result;
        for (FleetMemberData data : getDataFor(loser).getOwnCasualties()) {
            if (data.getStatus() == Status.DISABLED) result.add(data.getMember());
        }
        return result;
    }

    // The host's entry point: fills the loot after a won battle.
    public void generateLoot(List<FleetMemberAPI> recoveredShips, boolean playerAttackedFirst) {
        generatePlayerLoot(recoveredShips, playerAttackedFirst);
    }

    // The weapons fitted on the loser's lost ships that the player did not recover.
    protected void generatePlayerLoot(List<FleetMemberAPI> recoveredShips, boolean playerAttackedFirst) {
        // Every fitted weapon of each lost, unrecovered ship is always added here; in the game
        // only a random part of the weapons and wings from lost ships is salvaged.
        if (loser == null) return;
        for (FleetMemberData data : getDataFor(loser).getOwnCasualties()) {
            if (data.getStatus() == Status.NORMAL || recoveredShips.contains(data.getMember())) continue;
            ShipVariantAPI variant = data.getMember().getVariant();
            if (variant == null) continue;
            for (String slotId : variant.getFittedWeaponSlots()) loot.addWeapons(variant.getWeaponId(slotId), 1);
        }
    }

    // The player's share of the ships on the player's side of the battle (all of it without a battle).
    public float computePlayerContribFraction() {
        if (battle == null) return 1f;
        float player = 0f;
        float total = 0f;
        for (CampaignFleetAPI fleet : battle.getPlayerSide()) {
            int ships = fleet.getFleetData().getMembersListCopy().size();
            total += ships;
            if (fleet == Global.getSector().getPlayerFleet()) player += ships;
        }
        return total <= 0f ? 1f : player / total;
    }
}
