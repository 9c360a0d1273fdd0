/*
 * Reports that deleting lock records succeeded, or fails with an error code.
 */
package com.selnotro.atwork.infrastructure.plugin.deling;

public interface WorkplusDeleteLockRecordsListener {

    void onSuccess();

    void onFail(int errorCode);
}
