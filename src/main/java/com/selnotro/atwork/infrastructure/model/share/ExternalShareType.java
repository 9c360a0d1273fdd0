package com.selnotro.atwork.infrastructure.model.share;

/**
 * Where an external share goes.
 */
public class ExternalShareType {

    public enum ShareType {
        /** a WeChat chat */
        WXSession,
        /** the WeChat moments */
        WXTimeLine
    }
}
