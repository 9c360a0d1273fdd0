/*
 * Provides a developer screen for viewing, editing, switching, clearing and importing BeeWorks API
 * configurations, each stored as JSON under a label in BeeWorksTestApiData. onActivityCreated
 * first runs the default-setting check, then loads the BeeWorks singleton and the current label,
 * and fills the form through refreshInfoUI. Saving copies the form fields onto the held beeworks
 * object, writes it as JSON under the label, stores the device id and re-initializes BeeWorks.
 * Switching changes the stored current key and reloads beeworks from that label's JSON. A scanned
 * QR code only fills the form; it is kept only if the user then saves.
 */
package com.selnotro.atwork.modules.dev.fragment

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.ImageView
import android.widget.TextView

import androidx.appcompat.widget.AppCompatCheckBox

import com.velbevan.workplus.ui.component.AtworkToast
import com.velbevan.workplus.ui.component.dialogFragment.AtworkAlertDialog
import com.velbevan.workplus.ui.component.dialogFragment.CommonPopSelectData
import com.velbevan.workplus.ui.component.dialogFragment.W6sSelectDialogFragment
import com.velbevan.workplus.ui.component.skin.SkinW6sSelectDialogFragment
import com.selnotro.atwork.R
import com.selnotro.atwork.infrastructure.beeworks.BeeWorks
import com.selnotro.atwork.infrastructure.beeworks.BeeWorksZoom
import com.selnotro.atwork.infrastructure.shared.CommonShareInfo
import com.selnotro.atwork.infrastructure.shared.dev.BeeWorksTestApiData
import com.selnotro.atwork.infrastructure.support.AtworkConfig
import com.selnotro.atwork.infrastructure.utils.JsonUtil
import com.selnotro.atwork.infrastructure.utils.StringUtils
import com.selnotro.atwork.modules.dev.manager.ApiSettingManager
import com.selnotro.atwork.modules.lite.manager.LiteManager
import com.selnotro.atwork.support.BackHandledFragment
import com.google.android.material.textfield.TextInputEditText
import com.w6s.ctxApp

class ApiSettingFragment : BackHandledFragment() {
    private lateinit var ivBack: ImageView
    private lateinit var ivTitle: TextView
    private lateinit var tvRightest: TextView
    private lateinit var tvRightest2: TextView
    private lateinit var etLabel: TextInputEditText
    private lateinit var etApiAddress: TextInputEditText
    private lateinit var etSocketAddress: TextInputEditText
    private lateinit var etAdminUrl: TextInputEditText
    private lateinit var etDomainId: TextInputEditText
    private lateinit var etCurrentDomainId: TextInputEditText
    private lateinit var etDeviceId: TextInputEditText
    private lateinit var etProfile: TextInputEditText
    private lateinit var etZoomUrl: TextInputEditText
    private lateinit var etZoomAppKey: TextInputEditText
    private lateinit var etZoomAppSecret: TextInputEditText
    private lateinit var etZoomWebDomain: TextInputEditText
    private lateinit var btSave: Button
    private lateinit var btScanQrCode: Button
    private lateinit var cbLoginEncrypt: AppCompatCheckBox
    private lateinit var cbHttpDnsEnable: AppCompatCheckBox

    /**
     * Key of the stored configuration the form came from. It is empty until onActivityCreated, and
     * handleSave compares it with the edited label to detect a rename.
     */
    private var label = ""
    /**
     * The object that save mutates and serializes. It is first set in onActivityCreated, so save
     * before then would throw on the uninitialized lateinit. switchLabel replaces it with the
     * parsed JSON of the chosen label.
     */
    private lateinit var beeworks: BeeWorks

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_api_setting, container, false)
    }

    /**
     * initViews and registerListener use the lateinit views, so findViews must already have
     * assigned them by this point.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        initViews()
        registerListener()
    }

    /**
     * checkInitDefaultApiSetting runs before the current BeeWorks and label are read, and
     * refreshInfoUI needs both fields set, so this order must stay.
     */
    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        ApiSettingManager.checkInitDefaultApiSetting()

        beeworks = BeeWorks.getInstance()
        label = BeeWorksTestApiData.getInstance().getCurrentTestApiDataKeyShow(ctxApp)
        refreshInfoUI()
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        when {
            // 377: 扫描二维码的请求码
            377 == requestCode && Activity.RESULT_OK == resultCode && data != null -> {
                // The "result" extra is parsed as BeeWorks JSON. If parsing yields null, only a
                // toast is shown and the form keeps its values.
                val json = data.extras?.getString("result")
                val scanedBeeworks = JsonUtil.fromJson(json, BeeWorks::class.java)
                if (scanedBeeworks == null) {
                    toast("不是 beeworks json :)")
                    return
                }

                // The scanned object only fills the fields; this.beeworks and label stay as they
                // were. A later save therefore writes the scanned values onto the existing object,
                // and scanned settings without a form control are not kept.
                refreshInfoUI(scanedBeeworks)
            }
        }

    }

    /**
     * Assigns every lateinit view from fragment_api_setting. Any method that touches these views
     * depends on this having run.
     */
    override fun findViews(view: View) {
        ivBack = view.findViewById(R.id.title_bar_common_back)
        ivTitle = view.findViewById(R.id.title_bar_common_title)
        tvRightest = view.findViewById(R.id.title_bar_common_right_text)
        tvRightest2 = view.findViewById(R.id.title_bar_common_right2_text)
        etLabel = view.findViewById(R.id.et_label)
        etApiAddress = view.findViewById(R.id.et_api_address)
        etSocketAddress = view.findViewById(R.id.et_socket_address)
        etAdminUrl = view.findViewById(R.id.et_admin_url)
        etDomainId = view.findViewById(R.id.et_domain_id)
        etCurrentDomainId = view.findViewById(R.id.et_current_domain_id)
        etDeviceId = view.findViewById(R.id.et_device_id)
        etProfile = view.findViewById(R.id.et_profile)
        etZoomUrl = view.findViewById(R.id.et_zoom_url)
        etZoomAppKey = view.findViewById(R.id.et_zoom_appKey)
        etZoomAppSecret = view.findViewById(R.id.et_zoom_appSecret)
        etZoomWebDomain = view.findViewById(R.id.et_zoom_webDomain)
        cbLoginEncrypt = view.findViewById(R.id.cb_login_encrypt)
        cbHttpDnsEnable = view.findViewById(R.id.cb_http_dns)
        btSave = view.findViewById(R.id.save)
        btScanQrCode = view.findViewById(R.id.scan_qrcode)
    }

    private fun initViews() {
        ivTitle.text = "API 设置"
        tvRightest.text = "切换"
        tvRightest.visibility = View.VISIBLE

        tvRightest2.text = "清除"
        tvRightest2.visibility = View.VISIBLE
    }

    private fun registerListener() {
        ivBack.setOnClickListener { onBackPressed() }
        // On confirmation this wipes every stored test configuration, re-initializes BeeWorks,
        // clears lite configs and closes the screen.
        tvRightest2.setOnClickListener {
            val atworkAlertDialog = AtworkAlertDialog(activity, AtworkAlertDialog.Type.SIMPLE)
                    .setContent("确定清除所有 API 配置?")
                    .setClickBrightColorListener {
                        BeeWorksTestApiData.getInstance().clearBeeWorksTestApiData(ctxApp)
                        BeeWorks.getInstance().reInitBeeWorks(ctxApp)
                        LiteManager.clearConfigs()
                        finish()
                    }
            atworkAlertDialog.show()
        }
        // Lists the stored configuration keys together with the current key, and switches to
        // whichever key is picked.
        tvRightest.setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View) {
                val context = ctxApp
                val itemKeys = BeeWorksTestApiData.getInstance().getTestApiKeyList(context)
                val currentKey = BeeWorksTestApiData.getInstance().getCurrentTestApiDataKeyShow(context)
                val f = SkinW6sSelectDialogFragment()
                val fm = fragmentManager
                // With no fragment manager, no dialog is shown and the click does nothing.
                if (fm != null) {
                    f.setData(CommonPopSelectData(itemKeys, currentKey))
                            .setOnClickItemListener(object : W6sSelectDialogFragment.OnClickItemListener {
                                override fun onClick(position: Int, value: String) {
                                    // Picking the key that is already current only dismisses the
                                    // dialog, so no reload or toast happens.
                                    if (currentKey != value) {
                                        switchLabel(value)
                                    }
                                    f.dismiss()
                                }
                            })
                            .show(fm, "w6sSelectDialogFragment")
                }
            }
        })
        btSave.setOnClickListener {
            handleSave()
        }
        btScanQrCode.setOnClickListener {
            startActivityForResult(Intent(activity, ScanApiQrCodeActivity::class.java), 377)
        }
    }

    /**
     * The current key is stored before reInitBeeWorks runs. Then the label's stored JSON is parsed
     * into beeworks, so the form shows that entry rather than the previous object.
     */
    fun switchLabel(value: String) {
        label = value
        BeeWorksTestApiData.getInstance().setCurrentTestApiDataKey(ctxApp, value)
        BeeWorks.getInstance().reInitBeeWorks(ctxApp)
        beeworks = JsonUtil.fromJson(BeeWorksTestApiData.getInstance().getBeeWorksTestApiData(ctxApp, value), BeeWorks::class.java)
        refreshInfoUI()
        toastOver("切换成功")
    }

    /**
     * Label, api address, admin url, device id and domain id are required. Socket address, profile
     * and zoom fields may be empty.
     */
    private fun handleSave() {

        val lLabel = etLabel.text.toString()
        val lApiAddress = etApiAddress.text.toString()
        val lSocketAddress = etSocketAddress.text.toString()
        val lAdminUrl = etAdminUrl.text.toString()
        val lDomainId = etDomainId.text.toString()
        val lDeviceId = etDeviceId.text.toString()
        val lProfile = etProfile.text.toString()
        val lZoomUrl = etZoomUrl.text.toString()
        val lLoginEncrypted = cbLoginEncrypt.isChecked
        val lHttpDnsEnabled = cbHttpDnsEnable.isChecked

        if (TextUtils.isEmpty(lLabel) || TextUtils.isEmpty(lApiAddress) || TextUtils.isEmpty(lAdminUrl) || TextUtils.isEmpty(lDeviceId) || TextUtils.isEmpty(lDomainId)) {
            AtworkToast.showToast("请输入完整label, api地址, adminUrl, domainId, deviceId")
            return
        }

        // A changed label offers two paths. For example, if "dev" is renamed to "dev2", the bright
        // button saves "dev2" alongside "dev". The dead button removes "dev", saves "dev2" and
        // then switches to it.
        if (label != lLabel) {
            // 提示是否修改label
            AtworkAlertDialog(activity, AtworkAlertDialog.Type.SIMPLE)
                    .setContent("配置名称已经修改, 请问是否保存为新的配置?")
                    .setClickBrightColorListener {
                        save()
                    }
                    .setDeadBtnText("更新处理")
                    .setClickDeadColorListener { _ ->
                        BeeWorksTestApiData.getInstance().removeBeeWorksTestApiData(ctxApp, label)
                        save { switchLabel(it) }
                    }
                    .show()
        } else {
            save()
        }
    }

    /**
     * Reads the form again rather than taking values from handleSave. It does not change the
     * current key itself; only a caller passing switchLabel as the callback does that.
     */
    fun save(useImmediately: ((String) -> Unit)? = null) {
        val lLabel = etLabel.text.toString()
        val lApiAddress = etApiAddress.text.toString()
        val lSocketAddress = etSocketAddress.text.toString()
        val lAdminUrl = etAdminUrl.text.toString()
        val lDomainId = etDomainId.text.toString()
        val lDeviceId = etDeviceId.text.toString()
        val lLoginEncrypt = cbLoginEncrypt.isChecked
        val lHttpDnsEnabled = cbHttpDnsEnable.isChecked
        val lProfile = etProfile.text.toString()
        val lZoomUrl = etZoomUrl.text.toString()
        val lZoomAppKey = etZoomAppKey.text.toString()
        val lZoomAppSecret = etZoomAppSecret.text.toString()
        val lZoomWebDomain = etZoomWebDomain.text.toString()

        beeworks.let {
            // 数据更新
            this.label = lLabel
            it.config.apiUrl = lApiAddress
            it.config.imHost = lSocketAddress
            it.config.adminUrl = lAdminUrl
            it.config.domainId = lDomainId
            // Login encryption and HTTP DNS are written only when those sub-objects already exist.
            // Otherwise the checkbox state is dropped, and the next refresh shows it unchecked.
            it.config.beeWorkEncryption?.mLogin = lLoginEncrypt
            it.config.beeWorksSetting?.let { setting ->
                setting.getHttpDnsSetting()?.let {
                    it.enable = lHttpDnsEnabled
                }
            }

            it.config.profile = lProfile
            // A zoom object is created when absent, so saving always leaves one in the JSON, even
            // when all zoom fields are empty.
            if (it.config.beeWorksZoom == null) {
                it.config.beeWorksZoom= BeeWorksZoom()
            }

            it.config.beeWorksZoom?.url = lZoomUrl
            it.config.beeWorksZoom?.appKey = lZoomAppKey
            it.config.beeWorksZoom?.appSecret = lZoomAppSecret
            it.config.beeWorksZoom?.webDomain = lZoomWebDomain

            // The device id is not part of the BeeWorks JSON. It is written to shared storage and
            // to AtworkConfig.DEVICE_ID, which is the value refreshInfoUI displays.
            CommonShareInfo.setDeviceId(ctxApp, lDeviceId)
            AtworkConfig.DEVICE_ID = lDeviceId
            // 数据保存
            BeeWorksTestApiData.getInstance().setBeeWorksTestApiData(ctxApp, lLabel, JsonUtil.toJson(it))
            // 内存更新
            BeeWorks.getInstance().reInitBeeWorks(ctxApp)
            // 刷新
            refreshInfoUI()
            AtworkToast.showToast("保存成功")

            // The callback runs after the JSON is stored, so switchLabel parses the freshly saved
            // entry under lLabel.
            useImmediately?.let { it(lLabel) }
        }
    }

    /**
     * Fields are filled from local when given, otherwise from this.beeworks. The label field falls
     * back to the stored current key while label is empty.
     */
    private fun refreshInfoUI(local: BeeWorks? = null) {
        val beeworks = local ?: this.beeworks
        if (StringUtils.isEmpty(label)) {
            etLabel.setText(BeeWorksTestApiData.getInstance().getCurrentTestApiDataKeyShow(ctxApp))
        } else {
            etLabel.setText(label)
        }

        // api url 直接展示
        etApiAddress.setText(beeworks.config.apiUrl)
        // im url 直接展示
        etSocketAddress.setText(beeworks.config.imHost)
        // admin url
        etAdminUrl.setText(beeworks.config.adminUrl)
        // domain id
        etDomainId.setText(beeworks.config.domainId)
        // This shows the runtime AtworkConfig.DOMAIN_ID next to the configured domainId. save
        // never writes it, because it is display only.
        etCurrentDomainId.setText(AtworkConfig.DOMAIN_ID)
        // deviceId
        etDeviceId.setText(AtworkConfig.DEVICE_ID)
        // profile
        etProfile.setText(beeworks.config.profile)
        // zoom
        etZoomUrl.setText(beeworks.config.beeWorksZoom?.url)
        // Null zoom values, as in a config without a zoom object, are passed straight to setText.
        etZoomAppKey.setText(beeworks.config.beeWorksZoom?.appKey)
        etZoomAppSecret.setText(beeworks.config.beeWorksZoom?.appSecret)
        etZoomWebDomain.setText(beeworks.config.beeWorksZoom?.webDomain)
        // 登录, 登出加密
        cbLoginEncrypt.setChecked(beeworks.config.beeWorkEncryption?.mLogin ?: false)
        // HTTP DNS
        cbHttpDnsEnable.setChecked(beeworks.config.beeWorksSetting?.getHttpDnsSetting()?.enable ?: false)
    }

    /**
     * Finishes the host activity directly and returns false.
     */
    override fun onBackPressed(): Boolean {
        mActivity.finish()
        return false
    }
}
