// Stand-in for the host game's type `CollisionGridAPI`: only the members the mod uses. See README, "Stand-ins".
package com.fs.starfarer.api.combat;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class CollisionGridAPI {
    private final List<? extends CombatEntityAPI>[] sources;

    @SafeVarargs
    public CollisionGridAPI(List<? extends CombatEntityAPI>... sources) { this.sources = sources; }

    // Entities whose collision circle touches the width x height box centred on loc.
    public Iterator<Object> getCheckIterator(org.lwjgl.util.vector.Vector2f loc, float width, float height) {
        List<Object> found = new ArrayList<>();
        for (List<? extends CombatEntityAPI> list : sources) {
            for (CombatEntityAPI e : list) {
                float r = e.getCollisionRadius();
                if (Math.abs(e.getLocation().x - loc.x) <= width / 2f + r
                        && Math.abs(e.getLocation().y - loc.y) <= height / 2f + r) {
                    found.add(e);
                }
            }
        }
        return found.iterator();
    }
}
