/*
 * Template kinds recognised from template_type; the enum holds a single constant.
 */
package com.selnotro.atwork.infrastructure.newmessage.post.chat.template;

public enum TemplateType {
    MEETING
}
