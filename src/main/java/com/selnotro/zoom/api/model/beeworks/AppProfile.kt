package com.selnotro.zoom.api.model.beeworks

/**
 * The meeting app's profile in the meeting global settings.
 */
class AppProfile
