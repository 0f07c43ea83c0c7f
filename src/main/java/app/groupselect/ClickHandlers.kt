/*
 * Holds click listeners with no state: one that swallows clicks and two that open router pages
 * with an empty Bundle, using the clicked view's context.
 */
package app.groupselect

import android.os.Bundle
import android.view.View
import com.tencent.qcloud.router.core.Postcard

/**
 * 不带状态的点击处理：拦截点击不让它落到下层的空监听，以及打开回收站
 */
object ClickHandlers {

    /**
     * 只消费点击，防止穿透到下层视图
     */
    @JvmField
    val noOp = View.OnClickListener { }

    /**
     * Same instance as noOp under another name; the next four fields are aliases in the same way,
     * so all six share one listener.
     */
    @JvmField
    val NO_OP = noOp

    @JvmField
    val noOpListener = noOp

    @JvmField
    val topBarListener = noOp

    @JvmField
    val layoutTopClickListener = noOp

    @JvmField
    val TITLE_ITEM_CLICK = noOp

    /**
     * 打开回收站
     */
    @JvmField
    val recycleBinClick = View.OnClickListener { view ->
        Postcard("/fileopt/recycled", Bundle()).navigation(view.context)
    }

    /**
     * 打开分享链接管理
     */
    @JvmField
    val managerLinkClick = View.OnClickListener { view ->
        Postcard("/biz_common_impl/sharelist", Bundle()).navigation(view.context)
    }
}
