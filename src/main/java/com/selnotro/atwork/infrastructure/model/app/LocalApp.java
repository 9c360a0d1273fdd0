package com.selnotro.atwork.infrastructure.model.app;

/**
 * An app built into the client (such as the mail app) rather than one of the org's apps.
 */
public class LocalApp extends App {
}
