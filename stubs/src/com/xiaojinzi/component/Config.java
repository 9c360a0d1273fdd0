// Stand-in for xiaojinzi KComponent's Config and its builder (not served by Maven Central).
package com.xiaojinzi.component;

import android.app.Application;

public class Config {

    private final Application application;
    private final String defaultScheme;
    private final boolean autoRegisterModule;

    private Config(Builder builder) {
        this.application = builder.application;
        this.defaultScheme = builder.defaultScheme;
        this.autoRegisterModule = builder.autoRegisterModule;
    }

    public Application getApplication() {
        return application;
    }

    public boolean isAutoRegisterModule() {
        return autoRegisterModule;
    }

    public static Builder with(Application application) {
        return new Builder(application);
    }

    public static class Builder {
        private final Application application;
        private String defaultScheme = "router";
        /**
         * These five settings are stored and never read in this stub, unlike KComponent, which
         * applies them.
         */
        private boolean useRouteRepeatCheckInterceptor;
        private long routeRepeatCheckDuration;
        private boolean tipWhenUseApplication;
        private long notifyModuleChangedDelayTime;
        private boolean optimizeInit;
        private boolean autoRegisterModule;

        Builder(Application application) {
            this.application = application;
        }

        public Builder defaultScheme(String defaultScheme) {
            this.defaultScheme = defaultScheme;
            return this;
        }

        public Builder useRouteRepeatCheckInterceptor(boolean use) {
            this.useRouteRepeatCheckInterceptor = use;
            return this;
        }

        public Builder routeRepeatCheckDuration(long duration) {
            this.routeRepeatCheckDuration = duration;
            return this;
        }

        public Builder tipWhenUseApplication(boolean tip) {
            this.tipWhenUseApplication = tip;
            return this;
        }

        public Builder notifyModuleChangedDelayTime(long delay) {
            this.notifyModuleChangedDelayTime = delay;
            return this;
        }

        public Builder optimizeInit(boolean optimizeInit) {
            this.optimizeInit = optimizeInit;
            return this;
        }

        public Builder autoRegisterModule(boolean autoRegisterModule) {
            this.autoRegisterModule = autoRegisterModule;
            return this;
        }

        public Config build() {
            return new Config(this);
        }
    }
}
