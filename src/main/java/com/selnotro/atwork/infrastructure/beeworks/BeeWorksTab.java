/*
 * A tab read from JSON: its id under "id", and its display name.
 */
package com.selnotro.atwork.infrastructure.beeworks;

import com.google.gson.annotations.SerializedName;

public class BeeWorksTab {

    @SerializedName("id")
    public String tabId;

    @SerializedName("name")
    public String name;
}
