// Stand-in for PictureSelector's bottom bar of the preview screen (com.luck.picture.lib.widget; the served
// PictureSelector 2.x has no such class): a plain bar with the listener OnBottomNavBarListener that the code extends.
package com.luck.picture.lib.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

public class BottomNavBar extends LinearLayout {
    public BottomNavBar(Context context) {
        super(context);
    }

    public BottomNavBar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** The bar's listener: a preview, b edit, c check-original taps. */
    public abstract static class OnBottomNavBarListener {
        public void a() {
        }

        public void b() {
        }

        public void c() {
        }
    }
}
