package com.selnotro.atwork.api.sdk.faceBio.responseModel;

import com.selnotro.atwork.api.sdk.model.BasicResponseJSON;

/**
 * The server's answer to a new face film.
 */
public class SetFaceBioFilmResult extends BasicResponseJSON {
}
