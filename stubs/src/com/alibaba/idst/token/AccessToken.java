// Stand-in for the Aliyun speech SDK's token client (not served by any registry): the token service is a sign-in service, so a
// token is made here, valid for a day.
package com.alibaba.idst.token;

import java.util.UUID;

public class AccessToken {

    private String token;
    private long expireTime;

    public AccessToken(String accessKeyId, String accessKeySecret) {
    }

    public void apply() {
        token = UUID.randomUUID().toString().replace("-", "");
        expireTime = System.currentTimeMillis() / 1000 + 24 * 3600;
    }

    public String getToken() {
        return token;
    }

    /** seconds since the epoch */
    public long getExpireTime() {
        return expireTime;
    }
}
