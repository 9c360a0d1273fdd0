/*
 * Carries the JSON "excludes" list, which starts empty, so a missing key leaves it non-null.
 */
package com.selnotro.atwork.infrastructure.model.calendar;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

public class ExcludesData {

    @SerializedName("excludes")
    public List<ExcludeBaseData> excludes = new ArrayList<>();
}
