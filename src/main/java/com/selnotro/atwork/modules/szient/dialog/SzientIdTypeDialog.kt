/*
 * Shows the given strings as a fixed, non-scrolling list in a full-screen dialog with a
 * transparent window background. onCreateView inflates the layout and finds its views.
 * onViewCreated then builds a SzientIdTypeAdapter over the list and wires the clicks. Choosing a
 * row dismisses the dialog first, then passes the row's index and text to whatever listener
 * setClickListener has stored at that moment. Tapping the root or cancel area only dismisses, with
 * no result.
 */
package com.selnotro.atwork.modules.szient.dialog

import android.app.Dialog
import android.content.Context
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.RelativeLayout

import androidx.fragment.app.DialogFragment
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.selnotro.atwork.R
import com.selnotro.atwork.modules.szient.adapter.SzientIdTypeAdapter

import java.util.ArrayList

/**
 * 证件类型弹窗. The defaults give the no-argument constructor that the fragment manager recreates
 * it with; a recreated dialog has no entries and no listener.
 */
class SzientIdTypeDialog(context: Context? = null, selectData: ArrayList<String> = ArrayList()) : DialogFragment() {

    private var mContext: Context? = context
    private var rlRoot: RelativeLayout? = null
    private var rvChoice: RecyclerView? = null
    private var rlCancel: RelativeLayout? = null

    private var mSelectData: ArrayList<String> = selectData
    private var adapter: SzientIdTypeAdapter? = null
    private var listener: DialogClickListener? = null

    interface DialogClickListener {
        fun onResult(position: Int, data: String)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setStyle(STYLE_NORMAL, android.R.style.Theme_NoTitleBar)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val dialog: Dialog? = dialog
        val window = dialog?.window
        // If the fragment is not shown as a dialog, dialog is null here, so window!! throws.
        window!!.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        initView()
        registerListener()
    }


    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        val view: View = inflater.inflate(R.layout.dialog_szient_id_type, null)
        rlRoot = view.findViewById(com.velbevan.szient.R.id.rlRoot)
        rvChoice = view.findViewById(R.id.rvChoice)
        rlCancel = view.findViewById(R.id.rlCancel)
        return view
    }

    fun setClickListener(listener: DialogClickListener) {
        this.listener = listener
    }

    private fun initView() {
        // With scrolling off, rows beyond the list's visible height cannot be reached.
        val layoutManager: LinearLayoutManager = object : LinearLayoutManager(activity, RecyclerView.VERTICAL, false) {
            override fun canScrollVertically(): Boolean {
                //禁止rv滚动
                return false
            }
        }
        // context!! throws if this runs while the fragment is detached.
        adapter = SzientIdTypeAdapter(mSelectData, context!!)

        rvChoice?.layoutManager = layoutManager
        rvChoice?.adapter = adapter

    }

    private fun registerListener() {
        adapter?.setItemClickListener(object : SzientIdTypeAdapter.ItemClick {
            override fun OnItemClick(position: Int, data: String) {
                // The dialog is dismissed before the listener is told, so the listener runs while
                // the dialog is already closing.
                this@SzientIdTypeDialog.dismiss()
                listener?.onResult(position, data)
            }
        })
        // Tapping the root area closes the dialog without calling the result listener.
        rlRoot?.setOnClickListener { this.dismiss() }
        rlCancel?.setOnClickListener {
            this.dismiss()
        }
    }

}
