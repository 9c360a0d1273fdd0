package com.selnotro.atwork.infrastructure.Presenter;

import com.selnotro.atwork.infrastructure.plugin.WorkplusPlugin;

import java.util.Map;

/**
 * A feature module's entry, created by class name; it hands its plugins to WorkplusPluginCore.
 */
public abstract class BasePresenter {

    public abstract Map<Class<? extends WorkplusPlugin>, WorkplusPlugin> getWorkplusPlugin();
}
