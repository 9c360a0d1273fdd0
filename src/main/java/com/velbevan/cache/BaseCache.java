/*
 * Gives cache subclasses the JVM heap ceiling in kilobytes for sizing.
 */
package com.velbevan.cache;

public abstract class BaseCache {

    /**
     * 最大可用内存（KB）
     */
    protected int mMaxMemory = (int) (Runtime.getRuntime().maxMemory() / 1024);
}
