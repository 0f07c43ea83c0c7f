/*
 * Gives app-wide access to string resources through one stored application Context, so callers
 * need no Context of their own. init must run first: every getter goes through getResources and
 * throws UninitializedPropertyAccessException before that.
 */
package com.tencent.dcloud.base

import android.content.Context
import android.content.res.Resources

import androidx.annotation.Keep
import androidx.annotation.StringRes

@Keep
object ResourcesUtils {
    private lateinit var applicationContext: Context

    fun init(context: Context) {
        // Keeps the application context rather than the passed one, so an Activity passed here is
        // not held.
        this.applicationContext = context.applicationContext
    }

    fun getResources(): Resources {
        return applicationContext.resources
    }

    /**
     * 取文字
     */
    fun getString(@StringRes resId: Int): String {
        return getResources().getString(resId)
    }

    fun getString(@StringRes resId: Int, vararg formatArgs: Any): String {
        return getResources().getString(resId, *formatArgs)
    }

    /**
     * 取文字
     */
    fun getText(@StringRes resId: Int): CharSequence {
        return getResources().getText(resId)
    }
}
