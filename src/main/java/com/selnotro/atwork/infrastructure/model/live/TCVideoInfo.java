package com.selnotro.atwork.infrastructure.model.live;

/**
 * 直播视频信息
 */
public class TCVideoInfo {
}
