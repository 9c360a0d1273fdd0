/*
 * Wraps a Baidu LocationClient in a singleton that makes one-shot, high-accuracy location requests
 * and passes each result to one registered listener. startLocation builds the client through init
 * on first use, stops it if it is already running, then starts it. The nested listener turns each
 * BDLocation into a GetLocationInfo, hands it to baiduLocationListener and then stops the client.
 * The client, its callback and the registered listener are shared state of the object.
 */
package com.velbevan.baiduMap

import android.content.Context
import com.baidu.location.BDAbstractLocationListener
import com.baidu.location.BDLocation
import com.baidu.location.LocationClient
import com.baidu.location.LocationClientOption
import com.selnotro.atwork.infrastructure.model.location.GetLocationInfo
import com.selnotro.atwork.infrastructure.plugin.map.location.BaiduLocationListener
import com.selnotro.atwork.infrastructure.utils.LogUtil
import com.w6s.ctxApp

object BaiduMapManager {

    private const val TAG: String = "BAIDU_LOCATION"

    /**
     * Only one listener is held, so setting a new one replaces the old one, and results are
     * dropped while it is null.
     */
    var baiduLocationListener: BaiduLocationListener? = null

    fun setBaiduLocationResultListener(baiduLocationListener: BaiduLocationListener) {
        this.baiduLocationListener = baiduLocationListener
    }

    /**
     * Calling this again builds a new client and replaces the old one, so it is normally reached
     * only through startLocation's lazy check.
     */
    fun init(context: Context) {
        locationClient = LocationClient(ctxApp)
        // 声明LocationClient类
        locationClient.registerLocationListener(myListener) //注册监听函数
        val mOption = LocationClientOption()
        mOption.isNeedAddress = true
        mOption.setIsNeedLocationDescribe(true)
        mOption.setOpenGps(true)
        mOption.setNeedNewVersionRgc(true)
        /**
         * 可选，设置定位模式，默认高精度
         * LocationMode.Hight_Accuracy：高精度；
         * LocationMode. Battery_Saving：低功耗；
         * LocationMode. Device_Sensors：仅使用设备；
         */mOption.locationMode = LocationClientOption.LocationMode.Hight_Accuracy
        mOption.isNeedAddress = true
        // Together with the 5000 ms timeout below, this asks for a single fix and limits how long
        // the request waits.
        mOption.isOnceLocation = true
        mOption.timeOut = 5000
        locationClient.setLocOption(mOption)
    }

    private lateinit var locationClient: LocationClient

    private val myListener = MyLocationListener()

    class MyLocationListener: BDAbstractLocationListener() {
        override fun onReceiveVdrLocation(result: BDLocation?) {
            super.onReceiveVdrLocation(result)
            LogUtil.e("baidu location onReceiveVdrLocation -> $result")
        }

        override fun onReceiveLocString(result: String?) {
            super.onReceiveLocString(result)
            LogUtil.e("baidu location onReceiveLocString -> $result")
        }

        override fun onReceiveLocation(location: BDLocation) {
            LogUtil.e("baidu location -> $location")
            if (location.floor != null) { //判断是否有室内定位
                val buildId = location.buildingID
                val floor = location.floor
                // 开启室内定位模式（重复调用也没问题）
                locationClient.startIndoorMode()
            }

            val getLocationInfo = GetLocationInfo().apply {
                longitude = location.longitude.toDouble()
                latitude = location.latitude.toDouble()
                country = location.country
                province = location.province
                city = location.city
                // The parts are joined with no separators, so province "A", city "B" and district
                // "C" give "ABC" followed by street, number and description.
                address = location.province + location.city + location.district +
                        location.street + location.streetNumber + location.locationDescribe
                district = location.district
            }.setStreet(location.street)

            baiduLocationListener?.onResult(getLocationInfo)

            // Stopping right after the first result ends the one-shot request.
            stopLocation(ctxApp)
        }
    }

    fun startLocation() {
        if (!this::locationClient.isInitialized) {
            init(ctxApp)
        }
        // The running client is restarted, so any request in progress is replaced by a new one.
        if (locationClient.isStarted) {
            locationClient.stop()
            LogUtil.e("baidu location isStarted then stop -> ")
        }
        locationClient.start()
        LogUtil.e("baidu location start -> ")
    }

    /**
     * Requires init to have run, because locationClient is lateinit.
     */
    fun stopLocation(context: Context) {
        locationClient.stop()
    }
}
