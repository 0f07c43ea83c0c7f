/*
 * Extends AppCompatTextView, adding only a protected constructor that takes a context.
 */
package com.tencent.dcloud.common.widget

import android.content.Context
import androidx.appcompat.widget.AppCompatTextView

class RedCountView : AppCompatTextView {

    protected constructor(context: Context) : super(context) {
    }
}
