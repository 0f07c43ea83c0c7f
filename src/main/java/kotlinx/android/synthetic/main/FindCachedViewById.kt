// Replaces the view lookup members that the removed Kotlin Android Extensions plugin generated in
// each Activity and Fragment that used synthetic accessors; helpers call them on those screens.
package kotlinx.android.synthetic.main

import android.app.Activity
import android.view.View
import androidx.fragment.app.Fragment

fun Activity.`_$_findCachedViewById`(id: Int): View? = findViewById<View>(id)

fun Activity.findCachedViewById(id: Int): View? = findViewById<View>(id)

fun Fragment.`_$_findCachedViewById`(id: Int): View? = view?.findViewById<View>(id)

fun Fragment.findCachedViewById(id: Int): View? = view?.findViewById<View>(id)
