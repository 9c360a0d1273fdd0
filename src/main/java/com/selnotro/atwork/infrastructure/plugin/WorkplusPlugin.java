package com.selnotro.atwork.infrastructure.plugin;

/**
 * A feature module that registers itself through WorkplusPluginCore and is looked up by its interface.
 */
public interface WorkplusPlugin {
}
