/*
 * Turns a fixed action code into an ID for the fragment's resultCallback: codes 0 to 3 give 10, 4,
 * 5 and 1, and any other code gives 8. A click does nothing while the callback is null.
 */
package app.upload

import android.view.View

internal class UploadMenuClickListener(internal val fragment: UploadSheetFragment, internal val action: Int) : View.OnClickListener {
   override fun onClick(v: View) {
      when (action) {
         0 -> fragment.resultCallback?.onIdSelected(10L)
         1 -> fragment.resultCallback?.onIdSelected(4L)
         2 -> fragment.resultCallback?.onIdSelected(5L)
         3 -> fragment.resultCallback?.onIdSelected(1L)
         else -> fragment.resultCallback?.onIdSelected(8L)
      }
   }
}
