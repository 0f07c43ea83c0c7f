/*
 * Lets the user enter a minimum and a maximum file size, each with its own MB or GB unit, for a
 * search filter. Each unit TextView keeps its byte multiplier in its tag, and the text watchers
 * read that tag to cap the typed number. initView sets up the toolbar, resets both fields to empty
 * MB values, wires the unit pickers and attaches the watchers. initData builds the unit menu and
 * fills in any bounds passed through the arguments. The commit button stays disabled until both
 * fields hold text, and its click is handed to ClickDispatcher.
 */
package com.tencent.dcloud.block.search.view

import android.graphics.Color
import android.text.Editable
import android.text.TextWatcher
import android.view.View
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView
import app.activity.BaseFragment
import app.dialog.MenuSheetDialog
import app.files2.showToastText
import app.listener.ClickDispatcher
import app.login.SearchPageClickDispatcher
import app.login.SearchPageClickForwarder
import app.search4.SearchSizeToolbarListener
import app.search4.SizeUnitSelectedAction
import com.tencent.cofile.R
import com.tencent.dcloud.common.widget.view.CosMenuListLayout
import com.tencent.dcloud.common.widget.view.CosToolbar

class CustomSizeFragment : BaseFragment(R.layout.custom_size_fragment) {

    companion object{
        private const val DEFAULT_VALUE = 0
    }

    // 乘数常量
    val megaBytes = 1L shl 20
    /**
     * These are the multipliers stored in the unit tags: megaBytes is 1,048,576 and gigaBytes is
     * 1,073,741,824. The watchers compare a tag against them after turning it into a string and
     * back into a Long.
     */
    val gigaBytes = 1L shl 30
    /**
     * Holds the unit choices for the picker. It is lateinit, so showUnitPicker throws if it runs
     * before initData has filled the list.
     */
    private lateinit var menuDataList: ArrayList<CosMenuListLayout.CosMenuData>

    override fun initData() {
        menuDataList = ArrayList()
        // The GB entry is added first and the MB entry second, and both pass DEFAULT_VALUE as
        // their third argument.
        menuDataList.add(CosMenuListLayout.CosMenuData(2000L, "GB", DEFAULT_VALUE, null))
        menuDataList.add(CosMenuListLayout.CosMenuData(1000L, "MB", DEFAULT_VALUE, null))

        // 显示最小值
        arguments?.getLong("min_size_key")?.let {
           // A stored -1 means no minimum was passed, so the field is left untouched. The view
           // check skips the prefill when the fragment has no view yet.
           if (it != -1L && view?.findViewById<TextView>(R.id.minSizeUnit) != null) {
               requireView().findViewById<EditText>(R.id.sizeEdit).setText(it.toString())
               // Any unit other than exactly 1,048,576 shows as GB. For example, a unit of
               // 1073741824 gives the label "GB", and the same value goes into the tag, so the
               // watcher applies the 1000 cap.
               requireView().findViewById<TextView>(R.id.minSizeUnit).text =  if (arguments?.getLong("min_size_unit_key") == megaBytes.toLong()) "MB" else  "GB"
               requireView().findViewById<TextView>(R.id.minSizeUnit).tag = arguments?.getLong("min_size_unit_key")
           }
        }
        // 显示最大值
        arguments?.getLong("max_size_key")?.let {
            // As with the minimum, -1 means no maximum was passed.
            if (it != -1L && arguments?.getLong("max_size_unit_key") != null) {
                requireView().findViewById<EditText>(R.id.sizeMaxEdit).setText(it.toString())
                // The same rule applies here: only the MB multiplier shows as "MB", and every
                // other value shows as "GB".
                requireView().findViewById<TextView>(R.id.maxSizeMaxUnit).text =  if (arguments?.getLong("max_size_unit_key") == megaBytes.toLong()) "MB" else  "GB"
                requireView().findViewById<TextView>(R.id.maxSizeMaxUnit).tag = arguments?.getLong("max_size_unit_key")
            }
        }
    }

    override fun initView(view: View) {
        // The toolbar gets a title, a left control and a right "清除" text. That text is tinted
        // #99000000, which is black at about 60% alpha. Toolbar events go to
        // SearchSizeToolbarListener with this fragment.
        requireView().findViewById<CosToolbar>(R.id.cosToolbar).setTitleText("请选择文件大小")
        requireView().findViewById<CosToolbar>(R.id.cosToolbar).setTitleLeftModel(true)
        requireView().findViewById<CosToolbar>(R.id.cosToolbar).setRightText("清除")
        requireView().findViewById<CosToolbar>(R.id.cosToolbar).rightView.setTextColor(Color.parseColor("#99000000"))
        requireView().findViewById<CosToolbar>(R.id.cosToolbar).setListener(
            SearchSizeToolbarListener(
                this
            ))
        // 重置数据
        resetInputs()
        // 最大值单位选择点击事件
        requireView().findViewById<TextView>(R.id.maxSizeMaxUnit).setOnClickListener(SearchPageClickDispatcher(maxSizeUnitClickListener, 3))
        // The maximum's unit label and its arrow both open the same picker through
        // maxSizeUnitClickListener.
        requireView().findViewById<ImageView>(R.id.sizeMaxArrow).setOnClickListener(SearchPageClickForwarder(maxSizeUnitClickListener, 4))
        // 最小值单位选择点击事件
        requireView().findViewById<TextView>(R.id.minSizeUnit).setOnClickListener(SearchPageClickDispatcher(minSizeUnitClickListener, 4))
        // The minimum's label and arrow likewise share minSizeUnitClickListener.
        requireView().findViewById<ImageView>(R.id.sizeArrow).setOnClickListener(SearchPageClickForwarder(minSizeUnitClickListener, 5))
        // 初始化不可用点击
        updateCommitState(false)
        // 数字
        requireView().findViewById<EditText>(R.id.sizeEdit).addTextChangedListener(object: TextWatcher{
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
            }

            // This runs after every edit of the minimum. It first recomputes whether commit is
            // enabled, which needs both fields non-empty, and then caps the number by the unit in
            // minSizeUnit's tag.
            override fun afterTextChanged(s: Editable?) {
                if (s != null) {
                    // 如果最小值不为空
                    if (s.toString().isNotEmpty()) {
                        // 最大值也不为空
                        if (requireView().findViewById<EditText>(R.id.sizeMaxEdit).text.isNotEmpty()) {
                            // 可用
                            updateCommitState(true)
                        } else {
                            // 不可用
                            updateCommitState(false)
                        }
                    } else {
                        // 不可用
                        updateCommitState(false)
                    }


                    // Text that is empty or not an integer makes the conversion throw, so
                    // the catch below skips the unit cap for that edit.
                    try{
                        //当前单位是否是1mb
                        val isMB = requireView().findViewById<TextView>(R.id.minSizeUnit).getTag()?.toString()?.toLong()==megaBytes.toLong()
                        // The MB cap is 1024. The text is parsed as a BigInteger, so even a digit
                        // string too long for a Long still compares. For example, typing 2000
                        // shows a toast and rewrites the field to "1024". That setText runs this
                        // watcher again, which finds 1024 is not above the cap and stops.
                        if(isMB){
                            // 如果是MB单位，数值不能超过1024
                            if(requireView().findViewById<EditText>(R.id.sizeEdit).text.toString().toBigInteger() > 1024.toBigInteger()){
                                // 显示提示
                                activity?.showToastText("大小超出1G请切换GB单位")
                                requireView().findViewById<EditText>(R.id.sizeEdit).setText("1024")
                                return
                            }
                        }else{
                            // 是否为GB单位
                            val isGB = requireView().findViewById<TextView>(R.id.minSizeUnit).getTag()?.toString()?.toLong()==gigaBytes.toLong()
                            // The GB cap is 1000, so 1500 becomes "1000". A tag that matches
                            // neither multiplier leaves the value uncapped.
                            if(isGB){
                                // 如果是GB单位，数值不能超过1000
                                if(requireView().findViewById<EditText>(R.id.sizeEdit).text.toString().toBigInteger() > 1000.toBigInteger()){
                                    // 显示提示
                                    activity?.showToastText("大小超出最大值1000G")
                                    requireView().findViewById<EditText>(R.id.sizeEdit).setText("1000")
                                    return
                                }
                            }
                        }
                    }catch (e : Exception){
                    }

                }
            }
        })
        // 数字
        requireView().findViewById<EditText>(R.id.sizeMaxEdit).addTextChangedListener(object: TextWatcher{
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
            }

            // This uses the same enable check and caps as the minimum watcher. It reads
            // maxSizeMaxUnit's tag and rewrites sizeMaxEdit instead.
            override fun afterTextChanged(s: Editable?) {
                if (s != null) {
                    // 如果最大值不为空
                    if (s.toString().isNotEmpty()) {
                        // 最小值也不为空
                        if (requireView().findViewById<EditText>(R.id.sizeEdit).text.isNotEmpty()) {
                            // 可用
                            updateCommitState(true)
                        } else {
                            // 不可用
                            updateCommitState(false)
                        }
                    } else {
                        // 不可用
                        updateCommitState(false)
                    }

                    // Empty or non-integer text makes toBigInteger throw, and the catch ignores
                    // it, so no cap applies for that edit.
                    try{
                        //当前单位是否是1mb
                        val isMB = requireView().findViewById<TextView>(R.id.maxSizeMaxUnit).getTag()?.toString()?.toLong()==megaBytes.toLong()
                        if(isMB){
                            // 如果是MB单位，数值不能超过1024
                            if(requireView().findViewById<EditText>(R.id.sizeMaxEdit).text.toString().toBigInteger() > 1024.toBigInteger()){
                                // 显示提示
                                activity?.showToastText("大小超出1G请切换GB单位")
                                // Rewriting the field re-enters this watcher with "1024", which
                                // passes the cap, so the loop ends after one round.
                                requireView().findViewById<EditText>(R.id.sizeMaxEdit).setText("1024")
                                return
                            }
                        }else{
                            // 是否为GB单位
                            val isGB = requireView().findViewById<TextView>(R.id.maxSizeMaxUnit).getTag()?.toString()?.toLong()==gigaBytes.toLong()
                            if(isGB){
                                // 如果是GB单位，数值不能超过1000
                                if(requireView().findViewById<EditText>(R.id.sizeMaxEdit).text.toString().toBigInteger() > 1000.toBigInteger()){
                                    // 显示提示
                                    activity?.showToastText("大小超出最大值1000G")
                                    requireView().findViewById<EditText>(R.id.sizeMaxEdit).setText("1000")
                                    return
                                }
                            }
                        }
                    }catch (e : Exception){
                    }

                }
            }
        })

        // 提交
        requireView().findViewById<TextView>(R.id.sizeCommit).setOnClickListener(
            ClickDispatcher(this, 14))

    }

    /**
     * Puts both units back to MB, in both tag and label, clears both numbers and disables commit.
     * In initView it runs before the watchers are added, so clearing the fields there fires none
     * of them. When called later, the cleared text runs each watcher, and each of them also leaves
     * commit disabled.
     */
    fun resetInputs(){
        requireView().findViewById<TextView>(R.id.maxSizeMaxUnit).tag = megaBytes.toLong()
        requireView().findViewById<TextView>(R.id.minSizeUnit).tag = megaBytes.toLong()
        requireView().findViewById<TextView>(R.id.maxSizeMaxUnit).text = "MB"
        requireView().findViewById<TextView>(R.id.minSizeUnit).text = "MB"
        requireView().findViewById<EditText>(R.id.sizeEdit).setText("")
        requireView().findViewById<EditText>(R.id.sizeMaxEdit).setText("")
        updateCommitState(false)
    }

    /**
     * When enabled, the commit button is fully opaque and clickable. When disabled, it is dimmed
     * to 0.3 alpha and ignores clicks.
     */
    private fun updateCommitState(flag : Boolean){
        if(flag){
            requireView().findViewById<TextView>(R.id.sizeCommit).isEnabled = true
            requireView().findViewById<TextView>(R.id.sizeCommit).alpha = 1.0f
        }else{
            requireView().findViewById<TextView>(R.id.sizeCommit).isEnabled = false
            requireView().findViewById<TextView>(R.id.sizeCommit).alpha = 0.3f
        }
    }

    // 选择最大值单位
    private val maxSizeUnitClickListener : (v : View) -> Unit = {
        showUnitPicker(this, requireView().findViewById<TextView>(R.id.maxSizeMaxUnit))
    }

    // 选择最小值单位
    private val minSizeUnitClickListener : (v : View) -> Unit = {
        showUnitPicker(this, requireView().findViewById<TextView>(R.id.minSizeUnit))
    }

    // 展示单位选择弹窗
    private fun showUnitPicker(fragment: CustomSizeFragment, view: TextView) {
        // Shows a MenuSheetDialog titled "请选择单位" with menuDataList. The choice goes to
        // SizeUnitSelectedAction, which is given the unit TextView the picker was opened for,
        // together with this fragment.
        val unSelectedDialog = MenuSheetDialog()
        unSelectedDialog.setMenu("请选择单位", fragment.menuDataList)
        unSelectedDialog.showForResult(fragment.parentFragmentManager, "CooperationSpaceListFragment",
            SizeUnitSelectedAction(view, fragment))
    }

}
