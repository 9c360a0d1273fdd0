/*
 * Maps a server response whose "result" object is read into a User, beside the fields inherited
 * from BasicResponseJSON.
 */
package com.selnotro.atwork.api.sdk.users.responseJson;

import com.google.gson.annotations.SerializedName;
import com.selnotro.atwork.api.sdk.model.BasicResponseJSON;
import com.selnotro.atwork.infrastructure.model.user.User;

public class QueryUserResponseJson extends BasicResponseJSON {

    @SerializedName("result")
    public User mUser;
}
