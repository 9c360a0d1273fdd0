package com.selnotro.atwork.infrastructure.support;

import java.util.Properties;

/**
 * A block of {@link AtworkConfig}; it reads its values in parse, from the BeeWorks config or the given properties.
 */
public abstract class BaseConfig {

    public void parse() {
    }

    public void parse(Properties pro) {
        parse();
    }
}
