/*
 * A plain bean for a feature's id, name, icon, sort order, feature key, layout list and typed
 * definitions, with a getter and setter for each and no logic. rawFeatureData is a separate string
 * kept beside the typed definitions, and the two are set independently.
 */
package com.selnotro.atwork.infrastructure.model.discussion.template;

import java.util.List;

/**
 * A feature a discussion template gives its discussions, with its layouts and definitions.
 */
public class DiscussionFeature {

    private String id;

    private String name;

    private String icon;

    /**
     * Stays 0 until setSort is called.
     */
    private int sort;

    private String feature;

    /**
     * Null until set, because no list is created by default.
     */
    private List<String> layouts;

    private DiscussionDefinition definitions;

    private String rawFeatureData;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getIcon() {
        return icon;
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }

    public int getSort() {
        return sort;
    }

    public void setSort(int sort) {
        this.sort = sort;
    }

    public String getFeature() {
        return feature;
    }

    public void setFeature(String feature) {
        this.feature = feature;
    }

    public List<String> getLayouts() {
        return layouts;
    }

    /**
     * Stores the caller's list reference, not a copy, so later changes to that list show through
     * here.
     */
    public void setLayouts(List<String> layouts) {
        this.layouts = layouts;
    }

    public DiscussionDefinition getDefinitions() {
        return definitions;
    }

    public void setDefinitions(DiscussionDefinition definitions) {
        this.definitions = definitions;
    }

    public String getRawFeatureData() {
        return rawFeatureData;
    }

    public void setRawFeatureData(String rawFeatureData) {
        this.rawFeatureData = rawFeatureData;
    }
}
