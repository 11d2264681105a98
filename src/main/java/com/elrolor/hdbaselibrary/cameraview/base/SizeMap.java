/*
 * Groups sizes under their reduced AspectRatio. Ratios keep the order in which they were first
 * seen, which Camera2 relies on when it falls back to the first ratio, and each group is a TreeSet
 * ascending by area.
 */
package com.elrolor.hdbaselibrary.cameraview.base;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;
import java.util.SortedSet;
import java.util.TreeSet;

/**
 * 按宽高比分组的尺寸表，每组内从小到大排列。
 */
public class SizeMap {

    private final Map<AspectRatio, SortedSet<Size>> mRatios = new LinkedHashMap<>();

    /**
     * 加入一个尺寸，已有的忽略。
     */
    public void add(Size size) {
        AspectRatio ratio = AspectRatio.of(size.getWidth(), size.getHeight());
        SortedSet<Size> sizes = mRatios.get(ratio);
        if (sizes == null) {
            sizes = new TreeSet<>();
            mRatios.put(ratio, sizes);
        }
        sizes.add(size);
    }

    public Set<AspectRatio> ratios() {
        // Returns the map's live key view, not a copy.
        return mRatios.keySet();
    }

    /**
     * 没有这个比例时返回 null。
     */
    public SortedSet<Size> sizes(AspectRatio ratio) {
        return mRatios.get(ratio);
    }

    public boolean isEmpty() {
        return mRatios.isEmpty();
    }
}
