/*
 * Shared request code and intent extra keys for the message selection screen.
 */
package com.velbevan.workplus.module.chat.activity

const val REQUEST_ACCUSATION_CODE = 1099

const val DATA_SESSION_ID = "DATA_SESSION_ID"

const val DATA_PRE_SELECT_LIST = "DATA_PRE_SELECT_LIST"

const val DATA_PRE_SELECT_MEDIA_LIST = "DATA_PRE_SELECT_MEDIA_LIST"
