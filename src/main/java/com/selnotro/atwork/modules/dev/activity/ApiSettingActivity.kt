/*
 * Hosts ApiSettingFragment as the single fragment of this activity and offers a static launcher
 * for it.
 */
package com.selnotro.atwork.modules.dev.activity

import android.content.Context
import android.content.Intent
import androidx.fragment.app.Fragment
import com.selnotro.atwork.modules.dev.fragment.ApiSettingFragment
import com.selnotro.atwork.support.SingleFragmentActivity
import kotlin.jvm.JvmStatic

class ApiSettingActivity : SingleFragmentActivity() {
  override fun createFragment(): Fragment? {
    return ApiSettingFragment()
  }

  override fun onBackPressed() {
    super.onBackPressed()
  }

  /**
   * Answers false to the base class's needLoginStatus check.
   */
  override fun needLoginStatus(): Boolean {
    return false
  }

  companion object {
    /**
     * JvmStatic exposes this as a static method, so Java code can call
     * ApiSettingActivity.startSetupApiSetting directly.
     */
    @JvmStatic
    fun startSetupApiSetting(context: Context) {
      val intent = Intent(context, ApiSettingActivity::class.java)
      context.startActivity(intent)
    }
  }
}
