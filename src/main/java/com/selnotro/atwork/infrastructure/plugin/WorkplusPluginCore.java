package com.selnotro.atwork.infrastructure.plugin;

import com.selnotro.atwork.infrastructure.Presenter.BasePresenter;
import com.selnotro.atwork.infrastructure.utils.reflect.ReflectException;

import java.util.HashMap;
import java.util.Map;

/**
 * Registry of the optional feature modules: a module's presenter is created by class name and its
 * plugins are kept under their interfaces.
 */
public class WorkplusPluginCore {

    private static final Map<Class<? extends WorkplusPlugin>, WorkplusPlugin> sPlugins = new HashMap<>();

    public static void registerPresenterPlugin(String presenterClass) {
        BasePresenter presenter;
        try {
            presenter = (BasePresenter) Class.forName(presenterClass).getDeclaredConstructor().newInstance();
        } catch (Exception e) {
            throw new ReflectException(e);
        }

        synchronized (sPlugins) {
            sPlugins.putAll(presenter.getWorkplusPlugin());
        }
    }

    public static WorkplusPlugin getPlugin(Class<? extends WorkplusPlugin> pluginClass) {
        synchronized (sPlugins) {
            return sPlugins.get(pluginClass);
        }
    }
}
