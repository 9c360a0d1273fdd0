/*
 * Empty, so the "microsoft" voice block is parsed but none of its values are kept.
 */
package com.selnotro.atwork.infrastructure.beeworks.voice;

public class BeeworksMicrosoft {
}
