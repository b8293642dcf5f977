/*
 * Tests the exploration event definitions with no game running. Every event type must resolve to a
 * definition. computeRewards returns an event's base rewards, in order, and appends a conditional
 * group's rewards only when the tag map meets its condition. checkCondition compares tags by
 * clause and reads an absent tag as zero. The tags helper builds the maps these calls read.
 */
package data.scripts.campaign.intel;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import data.scripts.campaign.intel.JKF_ExplorationEventDef.EventDef;
import data.scripts.campaign.intel.JKF_ExplorationEventDef.EventType;
import data.scripts.campaign.intel.JKF_ExplorationEventDef.RewardEntry;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import org.junit.jupiter.api.Test;

// computeRewards always gives an event's base rewards and adds a conditional reward only when
// its condition over the chosen path's tags holds.
class JKF_ExplorationEventDefTest {

    /**
     * Builds a tag map from alternating name and value arguments, so they must come in pairs; a
     * repeated name keeps its last value. For example, tags("science", 4, "brave", 2) gives
     * {science=4, brave=2}.
     */
    private static Map<String, Integer> tags(Object... kv) {
        Map<String, Integer> m = new HashMap<>();
        for (int i = 0; i < kv.length; i += 2) m.put((String) kv[i], (Integer) kv[i + 1]);
        return m;
    }

    @Test
    void everyEventTypeHasADefinition() {
        // Passing type.name() as the message makes a failure name the event type that has no
        // definition.
        for (EventType type : EventType.values()) assertTrue(type.getDef() != null, type.name());
    }

    @Test
    void baseRewardsAlwaysGivenAndConditionAddsOnlyWhenItHolds() {
        // ANCIENT_RUINS gates its hull blueprints behind "science>=4".
        EventDef def = EventType.ANCIENT_RUINS.getDef();
        assertEquals("science>=4", def.conditionalRewards[0].condition);

        // Copies the base rewards into a growable list so the later case can extend it. List
        // equality checks order, so computeRewards must put base rewards before conditional ones.
        List<RewardEntry> expected = new ArrayList<>(Arrays.asList(def.baseRewards));
        assertEquals(expected, JKF_ExplorationEventDef.computeRewards(EventType.ANCIENT_RUINS, tags()));
        // An empty map reads science as 0, and science=3 is also below 4, so both give only the
        // base rewards.
        assertEquals(expected, JKF_ExplorationEventDef.computeRewards(EventType.ANCIENT_RUINS, tags("science", 3)));

        expected.addAll(Arrays.asList(def.conditionalRewards[0].rewards));
        // science=4 meets ">=4" exactly, so the boundary counts as holding and the first
        // conditional group is appended.
        assertEquals(expected, JKF_ExplorationEventDef.computeRewards(EventType.ANCIENT_RUINS, tags("science", 4)));
    }

    @Test
    void checkConditionReadsOtherOperatorsAndMissingTagsAsZero() {
        // With no "brave" tag the value reads as 0, and 0<2 holds.
        assertTrue(JKF_ExplorationEventDef.checkCondition("brave<2", tags()));
        assertFalse(JKF_ExplorationEventDef.checkCondition("brave<2", tags("brave", 2)));
        assertTrue(JKF_ExplorationEventDef.checkCondition("brave==2", tags("brave", 2)));
        assertFalse(JKF_ExplorationEventDef.checkCondition("brave>2", tags("brave", 2)));
        // Clauses joined by "&" must all hold.
        assertTrue(JKF_ExplorationEventDef.checkCondition("science>=4 & brave<=1", tags("science", 4)));
        // science=4 holds, but brave=2 fails "brave<=1", so the whole "&" condition is false.
        assertFalse(JKF_ExplorationEventDef.checkCondition("science>=4 & brave<=1", tags("science", 4, "brave", 2)));
    }
}
