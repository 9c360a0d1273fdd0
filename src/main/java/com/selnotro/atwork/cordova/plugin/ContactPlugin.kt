package com.selnotro.atwork.cordova.plugin

import org.apache.cordova.CordovaPlugin

/**
 * Base of the contact-related plugins.
 */
open class ContactPlugin : CordovaPlugin()
