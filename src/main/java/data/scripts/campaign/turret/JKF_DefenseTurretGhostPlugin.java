package data.scripts.campaign.turret;

import com.fs.starfarer.api.Global;
import com.fs.starfarer.api.campaign.CampaignEngineLayers;
import com.fs.starfarer.api.campaign.SectorEntityToken;
import com.fs.starfarer.api.combat.ViewportAPI;
import com.fs.starfarer.api.graphics.SpriteAPI;
import com.fs.starfarer.api.impl.campaign.BaseCustomEntityPlugin;

import org.lwjgl.util.vector.Vector2f;

/**
 * Visual entity that renders the defense-turret sprite semi-transparently at
 * the build location while construction is in progress.
 * It is purely cosmetic.
 */
public class JKF_DefenseTurretGhostPlugin extends BaseCustomEntityPlugin {

    public static final String SPRITE_PATH = "graphics/JKF/ships/jkf_turret/jkf_turret_base.png";

    /** Transparency of the ghost sprite (0 = invisible, 1 = opaque). */
    public static final float GHOST_ALPHA = 0.5f;

    /** Sprite size relative to the entity's diameter. */
    public static final float GHOST_SCALE = 0.33333334F;

    /**
     * Sprites are not saved; the sprite is reloaded by init for a new entity and by readResolve
     * after a load.
     */
    private transient SpriteAPI sprite;
    private float phase = 0f;

    @Override
    public void init(SectorEntityToken entity, Object pluginParams) {
        super.init(entity, pluginParams);
        readResolve();
    }

    /**
     * Called by the deserializer when a save is loaded, to restore the transient sprite.
     */
    Object readResolve() {
        sprite = Global.getSettings().getSprite(SPRITE_PATH);
        return this;
    }

    @Override
    public void advance(float amount) {
        phase += amount;
    }

    @Override
    public float getRenderRange() {
        // Diameter plus a 100-unit margin, so the ghost is not culled while its edge is on screen.
        return entity.getRadius() * 2f + 100f;
    }

    @Override
    public void render(CampaignEngineLayers layer, ViewportAPI viewport) {
        // Skip drawing if the sprite failed to load.
        if (sprite == null) return;

        float radius = entity.getRadius();
        Vector2f loc = entity.getLocation();

        // Gentle pulsing so it reads as a construction ghost rather than a real ship
        float pulse = 0.75f + 0.25f * (0.5f + 0.5f * (float) Math.sin(phase * 1.5f));
        // pulse ranges 0.75..1.0, so alpha ranges 0.375..0.5.
        float alpha = GHOST_ALPHA * pulse;

        // A 30-radius entity gives a 60 × 1/3 = 20-unit sprite.
        float size = radius * 2f * GHOST_SCALE;
        sprite.setSize(size, size);
        sprite.setAlphaMult(viewport.getAlphaMult() * alpha);
        sprite.renderAtCenter(loc.x, loc.y);
    }
}
