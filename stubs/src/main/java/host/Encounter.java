// Stand-in host: battles with a fleet, set up by the battle creation plugin a campaign plugin picks, fought in the
// combat engine and ending with losses, recorded with the winner and loot in an encounter context (the dialog with
// a fleet is Player.interact).
package host;

import com.fs.starfarer.api.Global;
import com.fs.starfarer.api.PluginPick;
import com.fs.starfarer.api.campaign.BattleAPI;
import com.fs.starfarer.api.campaign.BattleCreationPlugin;
import com.fs.starfarer.api.campaign.CampaignEventListener;
import com.fs.starfarer.api.campaign.CampaignFleetAPI;
import com.fs.starfarer.api.campaign.CampaignPlugin;
import com.fs.starfarer.api.campaign.FleetEncounterContextPlugin;
import com.fs.starfarer.api.campaign.InteractionDialogAPI;
import com.fs.starfarer.api.combat.BattleCreationContext;
import com.fs.starfarer.api.combat.CombatEngineAPI;
import com.fs.starfarer.api.combat.EngagementResultAPI;
import com.fs.starfarer.api.combat.ShipAPI;
import com.fs.starfarer.api.fleet.FleetGoal;
import com.fs.starfarer.api.fleet.FleetMemberAPI;
import com.fs.starfarer.api.impl.campaign.FleetEncounterContext;
import com.fs.starfarer.api.impl.combat.BattleCreationPluginImpl;
import com.fs.starfarer.api.mission.FleetSide;
import com.fs.starfarer.api.mission.MissionDefinitionAPI;

import java.util.ArrayList;
import java.util.IdentityHashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Function;

public class Encounter {
    private static final Map<ShipAPI, FleetMemberAPI> members = new IdentityHashMap<>();
    private static BattleAPI battle;
    private static FleetEncounterContext context;
    private static InteractionDialogAPI dialog;

    // The player engages the fleet the dialog is with: the dialog's encounter context (if it has one) records the
    // battle, and the dialog hears of its end.
    public static CombatEngineAPI engage(InteractionDialogAPI fleetDialog) {
        CombatEngineAPI engine = engage((CampaignFleetAPI) fleetDialog.getInteractionTarget());
        if (fleetDialog.getPlugin().getContext() instanceof FleetEncounterContext own) context = own;
        context.setBattle(battle);
        dialog = fleetDialog;
        return engine;
    }

    // The encounter context of the last battle: its casualties, winner and (for a won battle) loot.
    public static FleetEncounterContext context() {
        return context;
    }

    // The player's fleet engages the other: the battle creation plugin picked for it sets the battle up, each
    // side's ships are deployed into a fresh engine, then the plugin's afterDefinitionLoad runs.
    public static CombatEngineAPI engage(CampaignFleetAPI other) {
        CampaignFleetAPI player = Global.getSector().getPlayerFleet();
        BattleCreationPlugin plugin = pick(p -> p.pickBattleCreationPlugin(other), new BattleCreationPluginImpl());
        CombatEngineAPI engine = Combat.start();
        MissionDefinitionAPI loader = new MissionDefinitionAPI();
        plugin.initBattle(new BattleCreationContext(player, FleetGoal.ATTACK, other, FleetGoal.ATTACK), loader);
        members.clear();
        // Every fleet member the battle creation plugin lists is put into combat at once, with no
        // deployment screen or deployment point limit, unlike the game, where the player picks
        // which ships deploy within the battle's deployment points.
        for (FleetMemberAPI member : loader.getFleetMembers(FleetSide.PLAYER)) members.put(Combat.createShip(member, 0), member);
        for (FleetMemberAPI member : loader.getFleetMembers(FleetSide.ENEMY)) members.put(Combat.createShip(member, 1), member);
        loader.getPlugins().forEach(engine::addPlugin);
        plugin.afterDefinitionLoad(engine);
        battle = new BattleAPI();
        battle.getPlayerSide().add(player);
        battle.getNonPlayerSide().add(other);
        context = new FleetEncounterContext();
        context.setBattle(battle);
        dialog = null;
        return engine;
    }

    // The battle ends: fleet members whose ships were destroyed leave their fleets (a fleet that lost its flagship
    // gets another), the side keeping the larger share of its fleet points wins, every fleet of the battle tells its listeners, and emptied fleets are gone.
    public static BattleAPI endBattle() {
        Map<CampaignFleetAPI, Float> before = new IdentityHashMap<>();
        List<CampaignFleetAPI> fleets = new ArrayList<>(battle.getPlayerSide());
        fleets.addAll(battle.getNonPlayerSide());
        for (CampaignFleetAPI fleet : fleets) before.put(fleet, (float) Math.max(1, fleet.getFleetPoints()));
        members.forEach((ship, member) -> {
            if (ship.isAlive() || member.getFleetData() == null) return;
            // Every ship that is no longer alive is recorded as destroyed, never as disabled, so
            // none is left for recovery, unlike the game, where a lost ship may be disabled and
            // recoverable instead of destroyed.
            context.getDataFor(member.getFleetData().getFleet()).addOwn(member, FleetEncounterContextPlugin.Status.DESTROYED);
            member.getFleetData().removeFleetMember(member);
        });
        for (CampaignFleetAPI fleet : fleets) fleet.getFleetData().ensureHasFlagship();
        CampaignFleetAPI player = battle.getPlayerSide().get(0);
        CampaignFleetAPI other = battle.getNonPlayerSide().get(0);
        CampaignFleetAPI winner = player.getFleetPoints() / before.get(player) >= other.getFleetPoints() / before.get(other) ? player : other;
        context.setWinnerAndLoser(winner, winner == player ? other : player);
        if (winner == player) context.generateLoot(new ArrayList<>(), true);
        for (CampaignFleetAPI fleet : fleets) fleet.reportBattleOccurred(winner, battle);
        for (CampaignFleetAPI fleet : fleets) {
            if (fleet.isEmpty() && !fleet.isPlayerFleet()) fleet.despawn(CampaignEventListener.FleetDespawnReason.DESTROYED_BY_BATTLE, battle);
        }
        Global.setCombatEngine(null);
        BattleAPI done = battle;
        battle = null;
        members.clear();
        if (dialog != null) dialog.getPlugin().backFromEngagement(new EngagementResultAPI());
        return done;
    }

    // The ships of the battle, found by their fleet member.
    public static ShipAPI ship(FleetMemberAPI member) {
        for (Map.Entry<ShipAPI, FleetMemberAPI> e : members.entrySet()) if (e.getValue() == member) return e.getKey();
        return null;
    }

    private static <T> T pick(Function<CampaignPlugin, PluginPick<T>> picker, T fallback) {
        PluginPick<T> best = null;
        for (CampaignPlugin plugin : Global.getSector().getPlugins()) {
            PluginPick<T> pick = picker.apply(plugin);
            if (pick != null && (best == null || pick.priority.ordinal() > best.priority.ordinal())) best = pick;
        }
        return best == null ? fallback : best.plugin;
    }
}
