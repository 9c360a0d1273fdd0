package com.selnotro.atwork.infrastructure.model.domain;

/**
 * The strength a domain asks of its users' passwords.
 */
public enum PasswordStrength {

    WEAK,

    MIDDLE,

    STRONG
}
