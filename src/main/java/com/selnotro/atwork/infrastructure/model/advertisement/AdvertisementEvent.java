package com.selnotro.atwork.infrastructure.model.advertisement;

import com.google.gson.Gson;

/**
 * What the user did with an advertisement, reported to the server.
 */
public class AdvertisementEvent {

    private static final Gson sGson = new Gson();

    public static Gson getGson() {
        return sGson;
    }
}
