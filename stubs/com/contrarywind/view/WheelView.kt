// Stand-in for the Android-PickerView wheel (com.contrarywind.view.WheelView; not served by Maven Central): a small
// working replacement over android.widget.NumberPicker, which is a scrolling wheel of values.
package com.contrarywind.view

import android.content.Context
import android.util.AttributeSet
import android.widget.NumberPicker

class WheelView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : NumberPicker(context, attrs) {
    enum class DividerType { FILL, WRAP, CIRCLE }
}
