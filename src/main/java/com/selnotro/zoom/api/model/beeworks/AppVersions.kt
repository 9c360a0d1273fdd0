package com.selnotro.zoom.api.model.beeworks

/**
 * The meeting app's versions in the meeting global settings.
 */
class AppVersions
