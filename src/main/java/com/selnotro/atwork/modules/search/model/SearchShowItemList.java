package com.selnotro.atwork.modules.search.model;

import java.util.ArrayList;
import java.util.List;

/**
 * The results of one search content; the "all" page shows only the first THRESHOLD of them.
 */
public class SearchShowItemList<T> extends ArrayList<T> {

    public static final int THRESHOLD = 3;

    public List<T> getThresholdList() {
        return new ArrayList<>(subList(0, Math.min(THRESHOLD, size())));
    }
}
