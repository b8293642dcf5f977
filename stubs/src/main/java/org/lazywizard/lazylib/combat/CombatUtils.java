// Stand-in replacement for LazyLib's `CombatUtils`: only the members the mod uses. See README, "Stand-ins".
package org.lazywizard.lazylib.combat;

import com.fs.starfarer.api.Global;
import com.fs.starfarer.api.combat.CombatEngineAPI;
import com.fs.starfarer.api.combat.CombatEntityAPI;
import java.util.ArrayList;
import java.util.List;
import org.lwjgl.util.vector.Vector2f;

public class CombatUtils {
    // Ships, projectiles, missiles and asteroids of the current engine whose edge lies within range of the location.
    public static List<CombatEntityAPI> getEntitiesWithinRange(Vector2f location, float range) {
        CombatEngineAPI engine = Global.getCombatEngine();
        List<CombatEntityAPI> all = new ArrayList<>(engine.getShips());
        all.addAll(engine.getProjectiles());
        all.addAll(engine.getAsteroids());
        List<CombatEntityAPI> result = new ArrayList<>();
        for (CombatEntityAPI e : all) {
            float dx = e.getLocation().x - location.x, dy = e.getLocation().y - location.y;
            if (Math.sqrt(dx * dx + dy * dy) - e.getCollisionRadius() <= range) result.add(e);
        }
        return result;
    }
}

