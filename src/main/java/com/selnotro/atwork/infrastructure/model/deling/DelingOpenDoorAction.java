package com.selnotro.atwork.infrastructure.model.deling;

/**
 * 德令门锁开门的请求参数, 原样交给 DelingManager
 */
public class DelingOpenDoorAction {
}
