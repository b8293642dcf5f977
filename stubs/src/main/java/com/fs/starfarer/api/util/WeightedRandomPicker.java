// Stand-in for the host game's type `WeightedRandomPicker`: only the members the mod uses. See README, "Stand-ins".
package com.fs.starfarer.api.util;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Random;

public class WeightedRandomPicker<T> {
    private final List<T> items = new ArrayList<>();
    private final List<Float> weights = new ArrayList<>();
    private final Random random;

    public WeightedRandomPicker() {
        this(new Random());
    }

    public WeightedRandomPicker(Random random) {
        this.random = random;
    }

    public void add(T item) {
        add(item, 1f);
    }

    public void add(T item, float weight) {
        items.add(item);
        weights.add(weight);
    }

    public void addAll(Collection<? extends T> all) {
        for (T item : all) add(item);
    }

    public boolean isEmpty() {
        return items.isEmpty();
    }

    public T pick() {
        return pick(random);
    }

    // Picks an item with probability proportional to its weight; null when empty.
    public T pick(Random rand) {
        int index = pickIndex(rand);
        return index < 0 ? null : items.get(index);
    }

    public T pickAndRemove() {
        int index = pickIndex(random);
        if (index < 0) return null;
        weights.remove(index);
        return items.remove(index);
    }

    private int pickIndex(Random rand) {
        float total = 0f;
        for (float w : weights) total += w;
        if (items.isEmpty() || total <= 0f) return -1;
        float roll = rand.nextFloat() * total;
        for (int i = 0; i < items.size(); i++) {
            roll -= weights.get(i);
            if (roll < 0f) return i;
        }
        return items.size() - 1;
    }
}
