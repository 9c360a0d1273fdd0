package com.selnotro.atwork.infrastructure.model.discussion.template;

/**
 * A tag of a discussion template that the discussion's members may carry.
 */
public class DiscussionMemberTag {

    private String id;

    private String name;

    private int sort;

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

    public int getSort() {
        return sort;
    }

    public void setSort(int sort) {
        this.sort = sort;
    }
}
