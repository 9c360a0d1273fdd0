package com.prirator.api.request

import java.io.Serializable

/**
 * What a doc center screen is opened for: the volume owner (organization code) whose docs it shows.
 */
class DocIntentParams : Serializable {

    var ownerCode: String = ""
}
