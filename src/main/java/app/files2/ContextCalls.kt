package app.files2

import android.content.Context
import androidx.annotation.StringRes

// The context and file-name helpers of this package, called with the receiver as the first argument.

fun restartApp(context: Context) = context.restartApp()

fun showToastRes(context: Context, @StringRes stringRes: Int) = context.showToastRes(stringRes)

fun showToastText(context: Context, text: String) = context.showToastText(text)

fun joinPath(path: String, name: String): String = path.joinPath(name)

fun getFileName(path: String): String = path.getFileName()

fun splitNameAndExtension(name: String): Pair<String, String> = name.splitNameAndExtension()

fun getFirstPathSegment(path: String): String = path.getFirstPathSegment()

fun findSubstringRange(text: String, txt: String): IntArray? = text.findSubstringRange(txt)
