// Stand-in for the host game's type `MemoryAPI`: only the members the mod uses. See README, "Stand-ins".
package com.fs.starfarer.api.campaign.rules;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

public class MemoryAPI {
    private final Map<String, Object> data = new HashMap<>();
    private final Map<String, Float> expiry = new HashMap<>();

    public void set(String key, Object value) {
        data.put(key, value);
        expiry.remove(key);
    }

    // A negative number of days means the key never expires.
    public void set(String key, Object value, float days) {
        data.put(key, value);
        if (days < 0) expiry.remove(key);
        else expiry.put(key, days);
    }

    public Object get(String key) {
        return data.get(key);
    }

    public boolean contains(String key) {
        return data.containsKey(key);
    }

    public void unset(String key) {
        data.remove(key);
        expiry.remove(key);
    }

    public boolean getBoolean(String key) {
        Object value = data.get(key);
        return value instanceof Boolean b ? b : value != null && Boolean.parseBoolean(value.toString());
    }

    public String getString(String key) {
        Object value = data.get(key);
        return value == null ? null : value.toString();
    }

    public float getFloat(String key) {
        Object value = data.get(key);
        return value instanceof Number n ? n.floatValue() : 0f;
    }

    public int getInt(String key) {
        Object value = data.get(key);
        return value instanceof Number n ? n.intValue() : 0;
    }

    public long getLong(String key) {
        Object value = data.get(key);
        return value instanceof Number n ? n.longValue() : 0L;
    }

    // Called by the stand-in host's clock: keys set with an expiry are removed once their days run out.
    public void advance(float days) {
        Iterator<Map.Entry<String, Float>> it = expiry.entrySet().iterator();
        while (it.hasNext()) {
            Map.Entry<String, Float> entry = it.next();
            entry.setValue(entry.getValue() - days);
            if (entry.getValue() <= 0) {
                data.remove(entry.getKey());
                it.remove();
            }
        }
    }
}
