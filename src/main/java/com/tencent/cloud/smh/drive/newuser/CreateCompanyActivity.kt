package com.tencent.cloud.smh.drive.newuser

import android.os.Bundle
import android.view.KeyEvent
import android.widget.TextView
import app.company.CompanyFieldClickListener
import app.company.CompanyFormClickListener
import app.dialog.InputDialog
import app.dialog.SortDialog
import app.files2.showToastText
import com.tencent.cloud.smh.drive.BaseLoginActivity
import com.tencent.cofile.R
import com.tencent.dcloud.base.ResourcesUtils
import com.tencent.dcloud.common.widget.view.CenterTextView
import com.tencent.qapmsdk.impl.background.QAPMApplicationStateMonitor
import com.tencent.qapmsdk.impl.instrumentation.QAPMActionInstrumentation
import com.tencent.qapmsdk.impl.instrumentation.QAPMAppInstrumentation
import com.tencent.qapmsdk.impl.instrumentation.QAPMInstrumented
import com.tencent.qapmsdk.impl.instrumentation.QAPMTraceEngine
import com.tencent.qcloud.router.annotation.Route

@QAPMInstrumented
@Route(path = "/app/create_company")
class CreateCompanyActivity : BaseLoginActivity(R.layout.activity_create_company) {

    /**
     * Options with non-negative ids are the selectable values. The negative-id entries always
     * follow them, in the same order in each list.
     */
    @JvmField
    val belongTypes = arrayListOf<SortDialog.SelectViewData>().apply {
        add(SortDialog.SelectViewData(0, "教育"))
        add(SortDialog.SelectViewData(1, "金融"))
        add(SortDialog.SelectViewData(2, "零售"))
        add(SortDialog.SelectViewData(3, "医疗"))
        add(SortDialog.SelectViewData(-2, "+ 自定义"))
        add(SortDialog.SelectViewData(-1000, ""))
        add(SortDialog.SelectViewData(-1, "取消"))
    }
    @JvmField
    val positions = arrayListOf<SortDialog.SelectViewData>().apply {
        add(SortDialog.SelectViewData(0, "创始人"))
        add(SortDialog.SelectViewData(1, "商务负责人"))
        add(SortDialog.SelectViewData(2, "研发负责人"))
        add(SortDialog.SelectViewData(3, "采购负责人"))
        add(SortDialog.SelectViewData(4, "部门管理人"))
        add(SortDialog.SelectViewData(5, "信息化负责人"))
        add(SortDialog.SelectViewData(6, "员工"))
        add(SortDialog.SelectViewData(-2, "+ 自定义"))
        add(SortDialog.SelectViewData(-1000, ""))
        add(SortDialog.SelectViewData(-1, "取消"))
    }
    /**
     * Unlike the other two lists, this one offers no custom-input entry.
     */
    @JvmField
    val companySizes = arrayListOf<SortDialog.SelectViewData>().apply {
        add(SortDialog.SelectViewData(0, "1-5人"))
        add(SortDialog.SelectViewData(1, "6-10人"))
        add(SortDialog.SelectViewData(2, "11-30人"))
        add(SortDialog.SelectViewData(3, "31-50人"))
        add(SortDialog.SelectViewData(4, "51-100人"))
        add(SortDialog.SelectViewData(5, "101-500人"))
        add(SortDialog.SelectViewData(6, "500人以上"))
        add(SortDialog.SelectViewData(-1000, ""))
        add(SortDialog.SelectViewData(-1, "取消"))
    }
    /**
     * Starts at -1L, which none of the non-negative option ids use.
     */
    @JvmField
    var belongTypeId: Long = -1L
    @JvmField
    var positionId: Long = -1L
    @JvmField
    var companySizeId = -1L

    /**
     * Shows a text-input dialog. Input longer than maxLen fails validation. A confirm with blank
     * input keeps the dialog open. Otherwise onClick receives the untrimmed text before the dialog
     * is dismissed.
     */
    fun showInputDialog(
        title: String,
        maxLen: Int,
        inputHint: String,
        tips: String,
        onClick: (String) -> Unit,
        onCancel: () -> Unit
    ) {
        val dialog = InputDialog()
        dialog.setArgs(
            title,
            tips,
            maxLen,
            "",
            inputHint,
            ResourcesUtils.getString(R.string.cancel),
            ResourcesUtils.getString(R.string.ok),
            confirmTextColor = R.color.font_red
        )
        val listener = object : InputDialog.InputListener {
            // With maxLen = 20, a 21-character input fails validation.
            override fun validate(input: String): Boolean = input.length <= maxLen

            override fun onConfirm(dialog: InputDialog, input: String, isChecked: Boolean) {
                // Whitespace-only input such as "  " trims to empty. The early return skips
                // dismiss, so the user can correct the text in place.
                if (input.trim().isEmpty()) {
                    this@CreateCompanyActivity.showToastText(
                        ResourcesUtils.getString(R.string.app_input_empty_tips)
                    )
                    return
                }
                // The text passed on is untrimmed, so surrounding spaces reach the caller.
                onClick(input)
                dialog.dismiss()
            }

            override fun onCancel() {
                // Only forwards the cancel. Any dismissal is left to InputDialog itself.
                onCancel.invoke()
            }

            override fun onSelectChanged(isChecked: Boolean) {}

            override fun onRefresh() {}
        }
        // Shown under InputDialog's fixed tag in the support fragment manager.
        dialog.show4(supportFragmentManager, listener)
    }

    override fun initFragment(savedInstanceState: Bundle?) {
        findViewById<TextView>(R.id.tvBelongType).setOnClickListener(CompanyFieldClickListener(this, 1))
        findViewById<TextView>(R.id.tvCompanyDesc).setOnClickListener(CompanyFormClickListener(this, 0))
        findViewById<TextView>(R.id.tvPositionDesc).setOnClickListener(CompanyFormClickListener(this, 2))
        findViewById<TextView>(R.id.tvCompanyCountDesc).setOnClickListener(CompanyFieldClickListener(this, 0))
        findViewById<CenterTextView>(R.id.tvCreate).setOnClickListener(CompanyFormClickListener(this, 1))
    }

    public override fun onCreate(bundle: Bundle?) {
        QAPMTraceEngine.startTracing(CreateCompanyActivity::class.java.name)
        super.onCreate(bundle)
        QAPMAppInstrumentation.activityCreateEndIns()
        QAPMAppInstrumentation.activityCreateForOnFocusChanged(this)
    }

    override fun onKeyDown(keyCode: Int, event: KeyEvent?): Boolean {
        QAPMActionInstrumentation.onKeyDownAction(keyCode, CreateCompanyActivity::class.java.name)
        return super.onKeyDown(keyCode, event)
    }

    public override fun onRestart() {
        QAPMAppInstrumentation.activityRestartBeginIns(CreateCompanyActivity::class.java.name)
        super.onRestart()
        QAPMAppInstrumentation.activityRestartEndIns()
    }

    public override fun onResume() {
        QAPMAppInstrumentation.activityResumeBeginIns(CreateCompanyActivity::class.java.name)
        super.onResume()
        QAPMAppInstrumentation.activityResumeEndIns()
    }

    public override fun onStart() {
        QAPMApplicationStateMonitor.getInstance().activityStarted(CreateCompanyActivity::class.java.name)
        super.onStart()
        QAPMAppInstrumentation.activityStartEndIns()
    }

    public override fun onStop() {
        QAPMApplicationStateMonitor.getInstance().activityStopped(CreateCompanyActivity::class.java.name)
        super.onStop()
    }

    override fun initData2(savedInstanceState: Bundle?) {}

    companion object {
        const val NO_RESULT = 0
    }
}
