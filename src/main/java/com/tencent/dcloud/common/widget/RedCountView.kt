package com.tencent.dcloud.common.widget

import androidx.appcompat.widget.AppCompatTextView

class RedCountView : AppCompatTextView {

    protected constructor() : super(null) {
    }
}
