package com.selnotro.atwork.infrastructure.model.deling;

/**
 * 德令门锁删除门锁记录的请求参数, 原样交给 DelingManager
 */
public class DelingDeleteRecordsAction {
}
