/*
 * Extra key for the content shown by ShowMultiMessagesActivity.
 */
package com.velbevan.workplus.module.chat.activity

const val DATA_MESSAGE_ACCUSATION_DETAIL = "DATA_MESSAGE_ACCUSATION_DETAIL"
