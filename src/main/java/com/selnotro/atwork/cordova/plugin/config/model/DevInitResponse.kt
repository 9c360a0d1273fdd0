/*
 * Empty response type with no fields, so it carries no parsed data.
 */
package com.selnotro.atwork.cordova.plugin.config.model

class DevInitResponse
