package com.selnotro.atwork.infrastructure.model.domain;

/**
 * 域设置, 从服务端实时拉取的版本
 */
public class GlobalSettings extends DomainSettings {
}
