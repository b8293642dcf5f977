// Stand-in replacement for MagicLib's `MagicIncompatibleHullmods`: only the members the mod uses. See README, "Stand-ins".
package org.magiclib.util;

import com.fs.starfarer.api.combat.ShipVariantAPI;
import java.util.ArrayList;
import java.util.List;

public class MagicIncompatibleHullmods {
    /** The warnings shown to the player, one per removal: "removed by blocker". */
    public static final List<String> warnings = new ArrayList<>();

    public static void removeHullmodWithWarning(ShipVariantAPI variant, String removed, String blocker) {
        variant.removeMod(removed);
        // Only records the text; MagicLib displays it in the refit.
        warnings.add(removed + " removed by " + blocker);
    }
}
