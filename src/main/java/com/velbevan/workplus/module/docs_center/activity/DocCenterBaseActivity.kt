/*
 * Base screen for a document center: a tab strip over a pager of fragments, plus a title bar with
 * back, transfer list, a "more" menu and an organization switcher. Subclasses supply the layout,
 * fragments, tab titles and the hooks initViews, initFragments, initListener and onOrgSwitch.
 * onCreate runs a fixed sequence: it inflates the layout, binds the title views, runs the subclass
 * setup, loads organizations and wires the pager, then attaches listeners and registers the local
 * broadcast receiver. The fields currentSelectedOrgCode, organizations, lastSelectedIndex and
 * newMessageCount are shared between the click handlers, the tab logic and the red-dot receiver.
 * onDestroy unregisters that receiver and clears RepositoryManager.
 */
package com.velbevan.workplus.module.docs_center.activity

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.TextView

import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import androidx.viewpager.widget.ViewPager

import com.velbevan.db.service.repository.OrganizationRepository
import com.velbevan.szient.R
import com.velbevan.workplus.skin.theme.core.skin.resourse.SkinThemeResource
import com.velbevan.workplus.ui.component.CustomViewPager
import com.velbevan.workplus.ui.component.dialogFragment.WorkplusBottomPopDialog
import com.velbevan.workplus.ui.component.popUpView.W6sPopUpView
import com.selnotro.atwork.infrastructure.model.orgization.Organization
import com.selnotro.atwork.infrastructure.newmessage.post.ChatPostMessage
import com.selnotro.atwork.infrastructure.shared.PersonalShareInfo
import com.selnotro.atwork.infrastructure.utils.DensityUtil
import com.selnotro.atwork.manager.OrganizationManager
import com.selnotro.atwork.modules.group.activity.TransferMessageActivity
import com.selnotro.atwork.modules.group.module.TransferMessageControlAction
import com.selnotro.atwork.support.AtworkBaseActivity
import com.selnotro.atwork.utils.AtworkUtil
import com.selnotro.atwork.utils.DisplayInfo
import com.selnotro.atwork.utils.displayImage
import com.google.android.material.tabs.TabLayout
import com.w6s.ctxApp
import com.prirator.SendDocsManager
import com.prirator.api.request.DocIntentParams
import com.prirator.repository.RepositoryManager
import com.prirator.ui.common.DocsFragmentPagerAdapter
import com.prirator.ui.inter.IDocOpsListener

import java.util.ArrayList

abstract class DocCenterBaseActivity : AtworkBaseActivity(), IDocOpsListener {

    private var tabLayout: TabLayout? = null
    private var viewPager: CustomViewPager? = null
    private lateinit var adapter: DocsFragmentPagerAdapter
    private var ivBack: ImageView? = null
    internal var ivTransferList: ImageView? = null
    internal var ivMore: ImageView? = null
    internal var tvTitle: TextView? = null
    private var tvOrgTitleView: TextView? = null
    internal var ivOrgTitleView: ImageView? = null
    private var titleLayout: View? = null
    private lateinit var ivTransferRedDoc: ImageView
    private lateinit var ivMoreRedDoc: ImageView
    /**
     * Index of the page last reported by onPageSelected; refreshTab colors this tab as selected
     * and all the others as unselected.
     */
    private var lastSelectedIndex = 0

    /**
     * Stays empty until getLocalCurrentOrg reports success; after that the organization picker
     * replaces it, and every "more" menu item except settings passes it on as ownerCode.
     */
    internal var currentSelectedOrgCode: String = ""

    /**
     * Replaced by the local organization callback; while it holds one entry or none, clicking the
     * title does nothing.
     */
    var organizations: List<Organization> = mutableListOf()


    /**
     * The order matters: the title views must be bound before initCommonData writes to them,
     * initFragments runs before initCommonData builds the adapter from getFragmentList(), and the
     * receiver is registered last, after the lateinit red-dot views are assigned.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        setContentView(getActivityLayout())
        initTitleBarView()
        initViews()
        initFragments()
        initCommonData()
        initTitleBarListener()
        initListener()
        registerLocalReceiver()
    }


    private fun initTitleBarView() {
        tabLayout = findViewById(R.id.tl_docs)
        viewPager = findViewById(R.id.vp_docs)

        ivBack = findViewById(R.id.iv_back)
        ivTransferList = findViewById(R.id.iv_transfer_list)
        ivMore = findViewById(R.id.iv_docs_more)
        tvTitle = findViewById(R.id.tv_title)
        tvOrgTitleView = findViewById(R.id.tv_sub_title)
        ivOrgTitleView = findViewById(R.id.iv_sub_title)
        // Called once ivBack is bound; applySkin calls it again so the icon follows skin changes.
        refershIvBackUI()
        titleLayout = findViewById<View>(R.id.title_layout)

        ivTransferRedDoc = findViewById(R.id.view_red_dot)
        ivMoreRedDoc = findViewById(R.id.view_more_red_dot)
    }

    /**
     * Draws the back arrow from the skinnable icon resource, with a mipmap fallback and a size
     * read from a dimension; when ivBack is null it does nothing.
     */
    private fun refershIvBackUI() {
        ivBack?.let {
            displayImage(it, DisplayInfo(
                w6sSkinnableIconRes = R.string.w6s_skin_icf_nav_back,
                defaultRes = R.mipmap.icon_back,
                size = DensityUtil.getDimenPx(R.dimen.w6s_skin_icf_nav_back)
            ))
        }
    }

    private fun initTitleBarListener() {
        ivBack?.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                // Clears the pending send state in SendDocsManager and hides the keyboard before
                // finishing, so nothing carries over to the next visit.
                SendDocsManager.getInstance().clear()
                AtworkUtil.hideInput(this@DocCenterBaseActivity)
                finish()
            }
        })
        ivTransferList?.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                DocTransferActivity.startActivity(this@DocCenterBaseActivity)
            }
        })
        ivMore?.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                val w6sPopUpView = W6sPopUpView(this@DocCenterBaseActivity)
                // The third argument is the position that click() receives, so items 0–3 must stay
                // in step with the when branches below; the expiring item also shows
                // newMessageCount as its badge.
                w6sPopUpView.addPopItem(-1, R.string.docs_my_share, 0)
                w6sPopUpView.addPopItem(-1, R.string.docs_expiring, 1, false, newMessageCount)
                w6sPopUpView.addPopItem(-1, R.string.docs_junk_file, 2)
                w6sPopUpView.addPopItem(-1, R.string.setting, 3)
                w6sPopUpView.setPopItemOnClickListener(object : W6sPopUpView.PopItemOnClickListener {
                    override fun click(title: String, pos: Int) {
                        val param = DocIntentParams()
                        param.ownerCode = currentSelectedOrgCode
                        when (pos) {
                            0 -> {
                                DocShareListActivity.startActivity(this@DocCenterBaseActivity, param)
                            }
                            1 -> {
                                DocExpiringActivity.startActivity(this@DocCenterBaseActivity, param)
                            }
                            2 -> {
                                DocTrashActivity.startActivity(this@DocCenterBaseActivity, param)
                            }
                            3 -> {
                                DocSettingsActivity.startActivity(this@DocCenterBaseActivity)
                            }
                        }
                    }
                })
                w6sPopUpView.pop(ivMore!!)
            }
        })
        titleLayout?.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                // With one organization or none there is nothing to switch to, so no dialog is
                // built.
                if (organizations.size <= 1) {
                    return
                }
                var selectedIndex = 0
                val nameArray = mutableListOf<String>()
                val indexList = mutableListOf<Int>()
                // nameArray holds the names in the same order as organizations, so a position in
                // the dialog maps back to an organization; if no code matches, selectedIndex stays
                // 0 and the first item is highlighted.
                for((index, org) in organizations.withIndex()){
                    if(org.mOrgCode == currentSelectedOrgCode){
                        selectedIndex = index
                    }
                    nameArray.add(org.getNameI18n(this@DocCenterBaseActivity))
                    indexList.add(index)
                }

                val dialog = WorkplusBottomPopDialog()
                dialog.refreshData(nameArray.toTypedArray())
                dialog.setItemTextColor(selectedIndex, ContextCompat.getColor(this@DocCenterBaseActivity, R.color.skin_secondary))
                dialog.setItemOnListener(object : WorkplusBottomPopDialog.BottomPopDialogOnClickListener {
                    override fun onDialogOnClick(title: String?) {
                        dialog.dismiss()
                        // The dialog returns only the tapped title, so the index is recovered by
                        // comparing text. When two names are equal, the first match wins. After
                        // the selected code and the subtitle are updated, the subclass reacts
                        // through onOrgSwitch.
                        for((index, it) in nameArray.withIndex()){
                            if(it == title){
                                currentSelectedOrgCode = organizations[index].mOrgCode
                                tvOrgTitleView?.text = title
                                onOrgSwitch()
                                break
                            }
                        }
                    }
                })
                dialog.show(supportFragmentManager, DocsCenterActivity::class.simpleName)
            }
        })
    }

    /**
     * Wraps the single message in a transfer action with a limit of 100 and opens
     * TransferMessageActivity through an intent built from the application context.
     */
    override fun onSendDocMessage(message: ChatPostMessage) {
        this@DocCenterBaseActivity.startActivity(TransferMessageActivity.getIntent(ctxApp, TransferMessageControlAction().apply {
            sendMessageList = arrayListOf(message)
            max = 100
        }))
    }

    /**
     * Both organization callbacks write to the subtitle views. The org name and the subtitle
     * visibility depend on moveMode: values of 1 or less show them, and larger values hide them.
     */
    private fun initCommonData() {
        OrganizationManager.getInstance().getLocalCurrentOrg(this@DocCenterBaseActivity, object : OrganizationManager.OnGetOrgListener {
            override fun success(organization: Organization) {
                organization.let {
                    tvOrgTitleView?.text = it.mName
                    tvOrgTitleView?.visibility = if (moveMode <= 1) View.VISIBLE else View.GONE
                    ivOrgTitleView?.visibility = if (moveMode <= 1) View.VISIBLE else View.GONE
                    currentSelectedOrgCode = it.mOrgCode
                }
            }
        })
        OrganizationManager.getInstance().getLocalOrganizations(this@DocCenterBaseActivity, object : OrganizationRepository.OnLocalOrganizationListener {
            override fun onLocalOrganizationCallback(result: Array<Any>?) {
                tvOrgTitleView?.visibility = if (moveMode <= 1) View.VISIBLE else View.GONE
                ivOrgTitleView?.visibility = if (moveMode <= 1) View.VISIBLE else View.GONE
                // A null result hides the organization subtitle and its icon and removes the text
                // view's compound drawables.
                if(result == null){
                    tvOrgTitleView?.setCompoundDrawables(null, null, null, null)
                    tvOrgTitleView?.visibility = View.GONE
                    ivOrgTitleView?.visibility = View.GONE
                    return
                }
                // The list is read from the first slot of the result array by an unchecked cast.
                organizations = result[0] as List<Organization>

                if(organizations.size <= 1){
                    tvOrgTitleView?.setCompoundDrawables(null, null, null, null)
                    tvOrgTitleView?.visibility = View.GONE
                    ivOrgTitleView?.visibility = View.GONE
                }
            }
        })
        // The adapter is built from the titles and fragments the subclass has prepared by this
        // point in onCreate.
        adapter = DocsFragmentPagerAdapter(supportFragmentManager, getTabTitleList(), getFragmentList())
        viewPager?.canScroll = false
        // Keeps every page attached: for example, three fragments give a limit of 2, so no page is
        // destroyed while the user switches tabs.
        viewPager?.offscreenPageLimit = getFragmentList().size - 1
        viewPager?.adapter = adapter
        tabLayout?.setupWithViewPager(viewPager)
        // Must come after setupWithViewPager, which creates the tabs that refreshTab then fills
        // with custom views; the listener below depends on those views existing.
        refreshTab()
        tabLayout?.addOnTabSelectedListener(object : TabLayout.OnTabSelectedListener {
            // A reselected tab is recolored the same way as a newly selected one.
            override fun onTabReselected(tab: TabLayout.Tab?) {
                tab?.let {
                    tabSelected(it)
                }
            }

            override fun onTabUnselected(tab: TabLayout.Tab?) {
                tab?.let {
                    tabUnselected(it)
                }
            }

            override fun onTabSelected(tab: TabLayout.Tab?) {
                tab?.let {
                    tabSelected(it)
                }
            }
        })
        viewPager?.addOnPageChangeListener(object : ViewPager.OnPageChangeListener {
            override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {
            }

            override fun onPageSelected(position: Int) {
                lastSelectedIndex = position
            }

            override fun onPageScrollStateChanged(state: Int) {
            }
        })
    }

    /**
     * With isInNew true, every tab gets a fresh custom view from the adapter. With false, as
     * applySkin uses it, the existing views are kept and only the background and text colors are
     * reapplied. For example, with lastSelectedIndex 1 and three tabs, tab 1 gets the main color
     * and tabs 0 and 2 get the secondary color.
     */
    private fun refreshTab(isInNew: Boolean = true) {
        tabLayout?.setBackgroundColor(SkinThemeResource.getColor(ctxApp, R.color.skin_title_background))
        for (i in 0 until (tabLayout?.tabCount ?: 0)) {
            val tab = tabLayout?.getTabAt(i)
            tab?.let {
                if (isInNew) {
                    it.customView = adapter.getTabView(this, i)
                }
                if (lastSelectedIndex == i) {
                    tabSelected(it)
                } else {
                    tabUnselected(it)
                }
            }
        }
    }

    /**
     * Expects a custom view containing tv_custom, which refreshTab(true) installs before the tab
     * listener is added.
     */
    private fun tabSelected(tab: TabLayout.Tab) {
        tab.customView!!.findViewById<TextView>(R.id.tv_custom).setTextColor(getTabMainContentColor())
    }

    private fun tabUnselected(tab: TabLayout.Tab) {
        tab.customView!!.findViewById<TextView>(R.id.tv_custom).setTextColor(getTabSecondaryContentColor())
    }

    private fun getTabMainContentColor(): Int {
        return SkinThemeResource.getColor(ctxApp, R.color.skin_secondary)
    }

    private fun getTabSecondaryContentColor(): Int {
        return SkinThemeResource.getColor(ctxApp, R.color.skin_secondary_text)
    }

    /**
     * Both actions are plain strings sent through LocalBroadcastManager, so only broadcasts from
     * inside this process reach redDotReceiver.
     */
    private fun registerLocalReceiver() {
        LocalBroadcastManager.getInstance(this).registerReceiver(redDotReceiver, IntentFilter().apply {
            addAction("ACTION_REFRESH_TRANSFER_DOT")
            addAction("ACTION_REFRESH_MORE_DOT")
        })
    }

    /**
     * This property is initialized when the object is constructed, before onCreate, so it is ready
     * when registerLocalReceiver runs.
     */
    private val redDotReceiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context?, intent: Intent?) {
            if (intent?.action == "ACTION_REFRESH_TRANSFER_DOT") {
                // The transfer dot follows a stored flag read from PersonalShareInfo, not anything
                // carried in the intent.
                ivTransferRedDoc.visibility = if (PersonalShareInfo.getInstance().getDocTransferNotice(context)) View.VISIBLE else View.GONE
            }

            if (intent != null && intent.action == "ACTION_REFRESH_MORE_DOT") {
                // A missing extra counts as 0 and hides the dot; the stored count also becomes the
                // badge the next time the "more" menu opens.
                newMessageCount = intent.getIntExtra("INTENT_REFRESH_MORE_RED_DOT_COUNT", 0)
                ivMoreRedDoc.visibility = if (newMessageCount != 0) View.VISIBLE else View.GONE
            }
        }
    }
    /**
     * Compared against 1 in initCommonData to decide whether the organization subtitle is shown.
     */
    internal var moveMode = 0
    var maxSelectCount = -1
    abstract fun getActivityLayout(): Int
    abstract fun getFragmentList(): MutableList<Fragment>
    abstract fun getTabTitleList(): ArrayList<String>
    abstract fun initViews()
    abstract fun initFragments()
    abstract fun onOrgSwitch()
    abstract fun initListener()

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Forward this request's result to every page fragment
        if (requestCode == 10053) {
            getFragmentList().forEach {
                it.onActivityResult(requestCode, resultCode, data)
            }
        }
    }

    /**
     * Written only by redDotReceiver and read when the "more" menu is built, so the badge shows
     * the most recently broadcast count.
     */
    var newMessageCount: Int = 0

    override fun onDestroy() {
        // Unregisters the receiver registered in onCreate, so broadcasts no longer reach this
        // destroyed activity or its views.
        LocalBroadcastManager.getInstance(this).unregisterReceiver(redDotReceiver)
        RepositoryManager.getInstance().clear()
        super.onDestroy()
    }

    override fun applySkin() {
        super.applySkin()
        // Passes false so the existing tab views are kept and only the skin colors are reapplied.
        refreshTab(false)
        refershIvBackUI()
    }
}
