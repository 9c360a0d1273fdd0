/*
 * Seeds the stored list of selectable API environment configurations on first use.
 * checkInitDefaultApiSetting does nothing while BeeWorksTestApiData already returns stored keys.
 * Otherwise it stores the app's current configuration JSON under the default label, then one entry
 * for each bundled asset file whose text is non-empty. Finally it selects the default label as
 * current and clears ApiSettingInfo. Asset files that read as empty yield no entry, so the set of
 * environments depends on what is packaged.
 */
package com.selnotro.atwork.modules.dev.manager

import android.text.TextUtils

import com.selnotro.atwork.infrastructure.beeworks.BeeWorks
import com.selnotro.atwork.infrastructure.shared.ApiSettingInfo
import com.selnotro.atwork.infrastructure.shared.dev.BeeWorksTestApiData
import com.selnotro.atwork.infrastructure.utils.FileUtil
import com.selnotro.atwork.infrastructure.utils.ListUtil
import com.selnotro.atwork.infrastructure.utils.StringUtils

/**
 * api 配置管理
 *
 * 1. 检查是否存在默认 api 配置
 */
object ApiSettingManager {

    /**
     * 检查是否存在默认 api 配置
     */
    fun checkInitDefaultApiSetting() {
        // The application context is read once and passed to every storage and asset call below.
        val ctxApp = com.w6s.ctxApp

        //没有 default API data 的话, 进行创建
        if (ListUtil.isEmpty(BeeWorksTestApiData.getInstance().getTestApiKeyList(ctxApp))) {


            // The current configuration is stored first, under the label that is selected at the
            // end, so the default entry exists even when no asset file yields data.
            BeeWorksTestApiData.getInstance().setBeeWorksTestApiData(ctxApp, "默认环境", BeeWorks.getBeeWorksJson())


            // Each asset follows the same pattern: read the file as text and store it under its
            // label only when the text is non-empty.
            val dev_info = FileUtil.getFromAssets(ctxApp, "BeeWorks_DEV.json")
            if (!StringUtils.isEmpty(dev_info)) {
                BeeWorksTestApiData.getInstance().setBeeWorksTestApiData(ctxApp, "3.0 开发环境", dev_info)
            }


            val test_info = FileUtil.getFromAssets(ctxApp, "BeeWorks_TEST.json")
            if (!StringUtils.isEmpty(test_info)) {
                BeeWorksTestApiData.getInstance().setBeeWorksTestApiData(ctxApp, "3.0 测试环境", test_info)
            }


            val dev_info4 = FileUtil.getFromAssets(ctxApp, "BeeWorks_DEV_V4.json")
            if (!StringUtils.isEmpty(dev_info4)) {
                BeeWorksTestApiData.getInstance().setBeeWorksTestApiData(ctxApp, "4.0 开发环境", dev_info4)
            }

            val test_info4 = FileUtil.getFromAssets(ctxApp, "BeeWorks_TEST_V4.json")
            if (!StringUtils.isEmpty(test_info4)) {
                BeeWorksTestApiData.getInstance().setBeeWorksTestApiData(ctxApp, "4.0 测试环境", test_info4)
            }


            val dev_info5 = FileUtil.getFromAssets(ctxApp, "BeeWorks_DEV_V4_Outer.json")
            if (!StringUtils.isEmpty(dev_info5)) {
                BeeWorksTestApiData.getInstance().setBeeWorksTestApiData(ctxApp, "4.0 开发环境(外网)", dev_info5)
            }

            val test_info5 = FileUtil.getFromAssets(ctxApp, "BeeWorks_TEST_V4_Outer.json")
            if (!StringUtils.isEmpty(test_info5)) {
                BeeWorksTestApiData.getInstance().setBeeWorksTestApiData(ctxApp, "4.0 测试环境(外网)", test_info5)
            }


            val apiJsonFromAssets = FileUtil.getFromAssets(ctxApp, "BeeWorks_PRO_V4.json")
            // TextUtils.isEmpty treats both null and a zero-length string as empty, so such a
            // result is skipped like the others.
            if (!TextUtils.isEmpty(apiJsonFromAssets)) {
                BeeWorksTestApiData.getInstance().setBeeWorksTestApiData(ctxApp, "4.0 正式环境", apiJsonFromAssets)
            }


            val pro_info = FileUtil.getFromAssets(ctxApp, "BeeWorks_CLOUD.json")
            if (!StringUtils.isEmpty(pro_info)) {
                BeeWorksTestApiData.getInstance().setBeeWorksTestApiData(ctxApp, "正式环境", pro_info)
            }

            val amax_dev_info = FileUtil.getFromAssets(ctxApp, "BeeWorks_DEV_Szient.json")
            if (!StringUtils.isEmpty(amax_dev_info)) {
                BeeWorksTestApiData.getInstance().setBeeWorksTestApiData(ctxApp, "深i企开发环境", amax_dev_info)
            }

            val amax_dev_out_info = FileUtil.getFromAssets(ctxApp, "BeeWorks_DEV_Szient_Outer.json")
            if (!StringUtils.isEmpty(amax_dev_out_info)) {
                BeeWorksTestApiData.getInstance().setBeeWorksTestApiData(ctxApp, "深i企开发环境(外网)", amax_dev_out_info)
            }

            val amax_test_info = FileUtil.getFromAssets(ctxApp, "BeeWorks_TEST_Szient.json")
            if (!StringUtils.isEmpty(amax_test_info)) {
                BeeWorksTestApiData.getInstance().setBeeWorksTestApiData(ctxApp, "深i企测试环境", amax_test_info)
            }



            // The key matches the first stored label character for character, so the selection
            // points at the entry built from the current configuration; ApiSettingInfo is cleared
            // only after that selection is written.
            BeeWorksTestApiData.getInstance().setCurrentTestApiDataKey(ctxApp, "默认环境")
            ApiSettingInfo.getInstance().clear(ctxApp)

        }
    }
}
