package com.prirator.model

/**
 * A doc shown on screen, with the volume it belongs to.
 */
interface DocShower {

    fun volumeId(): String
}
