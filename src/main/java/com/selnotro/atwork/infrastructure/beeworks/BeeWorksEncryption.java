/*
 * The "encryption" block. mLogin is false when "login" is missing.
 */
package com.selnotro.atwork.infrastructure.beeworks;

import com.google.gson.annotations.SerializedName;

public class BeeWorksEncryption {

    @SerializedName("login")
    public boolean mLogin;
}
