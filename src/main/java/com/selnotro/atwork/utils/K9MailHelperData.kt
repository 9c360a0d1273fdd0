/*
 * Holds one process-wide flag, visible to Java as a static field, false until set.
 */
package com.selnotro.atwork.utils

class K9MailHelperData {

    companion object {
        @JvmField
        var isRecordingLogBehavior = false
    }
}
