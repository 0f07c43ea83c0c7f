package app.activity

import android.content.Context

// ErrorMessage.kt's handleError, called with the context as the first argument.
fun handleError(context: Context, throwable: Throwable?) = context.handleError(throwable)
