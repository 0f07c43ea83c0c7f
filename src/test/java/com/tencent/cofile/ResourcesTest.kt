package com.tencent.cofile

import android.app.Application
import android.view.ContextThemeWrapper
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import androidx.constraintlayout.widget.ConstraintLayout
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config

// Resources only: a plain Application stands in for the app's own, whose start the app's tests cover.
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class ResourcesTest {
    @Test
    fun appResourcesLoadFromTheBuiltApk() {
        val context = RuntimeEnvironment.getApplication()
        assertEquals(context.getString(R.string.app_name), context.applicationInfo.loadLabel(context.packageManager))
    }

    @Test
    fun toolbarLayoutInflatesWithTheAppTheme() {
        val context = ContextThemeWrapper(RuntimeEnvironment.getApplication(), R.style.AppTheme)
        // CosToolbar (a ConstraintLayout) inflates its layout into itself.
        val root = ConstraintLayout(context).also { LayoutInflater.from(context).inflate(R.layout.view_cos_toolbar, it, true) }
        // CosToolbar moves its title with ConstraintLayout params.
        assertTrue(root.findViewById<View>(R.id.tvToolBarTitle)!!.layoutParams is ConstraintLayout.LayoutParams)
        val back = root.findViewById<ImageView>(R.id.ivBack)!!
        back.setImageResource(R.drawable.ic_back)
        assertTrue(back.drawable != null)
    }
}
