/*
 * Handles a click on a ValidPeriodDialog view: type ZERO_ID flips the select icon's selected
 * state, while any other type reports that state to resultListener and then dismisses only when
 * autoDismiss is true.
 */
package app.dialog

import android.view.View

/**
 * 对话框点击回调：ZERO_ID 切换选框状态，其余类型回调选框状态，autoDismiss 时关闭对话框
 */
class DialogClickListener(
    val dialog: ValidPeriodDialog,
    val type: Int,
) :
    View.OnClickListener{
    override fun onClick(v: View?) {
        when(type){
            ValidPeriodDialog.ZERO_ID ->{
                dialog.ivSelect.isSelected = !dialog.ivSelect.isSelected
            }
            else->{
                dialog.resultListener?.onResult(dialog.ivSelect.isSelected)
                if(dialog.autoDismiss){
                    dialog.dismiss()}
            }
        }
    }
}
