/*
 * Choices of text translation provider; each constant names one service.
 */
package com.selnotro.atwork.infrastructure.model.translate;

public enum TextTranslateSdkType {

    YOUDAO,

    GOOGLE,

    MICROSOFT
}
