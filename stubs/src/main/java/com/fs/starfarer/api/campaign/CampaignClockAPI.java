// Stand-in for the host game's type `CampaignClockAPI`: only the members the mod uses. See README, "Stand-ins".
package com.fs.starfarer.api.campaign;

public class CampaignClockAPI {
    public static final long MS_PER_DAY = 86_400_000L;
    private long timestamp;

    public long getTimestamp() {
        return timestamp;
    }

    public float getElapsedDaysSince(long since) {
        return (timestamp - since) / (float) MS_PER_DAY;
    }

    // Called by the stand-in host to move time on.
    public void advance(float days) {
        timestamp += (long) (days * MS_PER_DAY);
    }

    // Campaign seconds of real time that make one day.
    public static final float SECONDS_PER_DAY = 10f;

    public float convertToDays(float seconds) {
        return seconds / SECONDS_PER_DAY;
    }
}
