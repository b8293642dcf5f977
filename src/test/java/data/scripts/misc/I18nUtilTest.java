/*
 * Writes a strings.json with one key in each of three categories into a temporary folder and loads
 * it over the mod's settings. Each I18nUtil wrapper and the generic getString must then return the
 * value from its own category, and a key that is absent must throw.
 */
package data.scripts.misc;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;

import com.fs.starfarer.api.Global;
import host.CampaignData;
import host.Host;
import java.nio.file.Files;
import java.nio.file.Path;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

// The string lookups by category: the mod names none, so another loaded folder's strings.json holds them.
class I18nUtilTest {

    @Test
    void eachWrapperReadsItsOwnCategory(@TempDir Path folder) throws Exception {
        // The mod is loaded first so Global holds settings for the strings to be loaded into.
        Host.load(Host.modDir());
        Files.createDirectories(folder.resolve("data/strings"));
        Files.writeString(folder.resolve("data/strings/strings.json"),
                "{\"shipSystem\": {\"name\": \"A\"}, \"starSystems\": {\"name\": \"B\"}, \"hullMod\": {\"name\": \"C\"}}");
        CampaignData.loadStrings(folder, Global.getSettings());
        assertEquals("A", I18nUtil.getShipSystemString("name"));
        assertEquals("B", I18nUtil.getStarSystemsString("name"));
        assertEquals("C", I18nUtil.getHullModString("name"));
        assertEquals("B", I18nUtil.getString("starSystems", "name"));
        // A missing key fails with a RuntimeException instead of returning a default.
        assertThrows(RuntimeException.class, () -> I18nUtil.getHullModString("missing"));
    }
}
