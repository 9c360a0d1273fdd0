package com.selnotro.atwork.infrastructure.model.wallet;

/**
 * How an envelope's total is split: the same amount each, or random amounts.
 */
public enum RedEnvelopeRule {
    EQUIVALENT,
    RANDOM
}
