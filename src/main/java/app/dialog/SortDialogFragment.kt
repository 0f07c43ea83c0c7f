/*
 * Shows a bottom-sheet list of sort options and reports the chosen option and direction. Rows come
 * from sortItems or, when that is null, from the parcelable list in arguments under "sortdata".
 * Each row gets an ActionClickListener with code 0, which updates the list in place, calls the
 * callback stored by show and dismisses the dialog.
 */
package app.dialog

import android.graphics.Color
import android.graphics.Typeface
import android.os.Parcelable
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.FragmentManager
import com.tencent.cofile.R
import kotlinx.android.parcel.Parcelize
import kotlinx.android.synthetic.main.fragment_dialog_sort.llContent
import app.listener.ClickDispatcher

class SortDialogFragment : BaseBottomSheetDialog() {
    /**
     * Parcelable so the option list can travel in the fragment's arguments; isDesc and isSelected
     * are var because clicks rewrite them in place.
     */
    @Parcelize
    data class SortViewData(
        val id: String,
        val title: String,
        var isDesc: Boolean,
        var isSelected: Boolean,
    ) : Parcelable

    var sortItems: ArrayList<SortViewData>? = null
    /**
     * Set only by show and null otherwise, in which case row clicks report nothing.
     */
    var sortCallback: SortCallbackHolder? = null

    override fun getTheme(): Int {
        return R.style.BottomSheetDialogRoundTheme
    }

    override fun getLayoutId(): Int = R.layout.fragment_dialog_sort

    override fun initViews(view: View) {
        view.findViewById<View>(R.id.groupClose)
            .setOnClickListener(ClickDispatcher(this, 17));
    }

    override fun setupContent(contentView: View) {

        // The in-memory list wins over arguments and is stored back, so click handling changes the
        // same objects that built the rows.
        val it =
            sortItems ?: arguments?.getParcelableArrayList<SortViewData>("sortdata")


        sortItems = it
        it?.forEach {
            val view =
                LayoutInflater.from(context).inflate(R.layout.fragment_dialog_sort_item, null)
            val textView = view.findViewById<TextView>(R.id.tvSort)
            val imageView = view.findViewById<ImageView>(R.id.ivSort)
            textView.text = it.title
            if (it.isSelected) {
                textView.typeface = Typeface.defaultFromStyle(Typeface.BOLD)
                textView.setTextColor(Color.parseColor("#E6000000"))
            } else {
                textView.typeface = Typeface.defaultFromStyle(Typeface.NORMAL)
                textView.setTextColor(Color.parseColor("#99000000"))
            }
            // The arrow's selected state is the inverse of isDesc, so selected means ascending,
            // and the arrow shows only on the selected row.
            imageView.isSelected = it.isDesc.not()
            imageView.setVisibleIf(it.isSelected)
            view.setOnClickListener(ActionClickListener(this, it, 0))

            llContent.addView(view)
        }
    }

    data class SortCallbackHolder(
        var callback: (sortBy: String, desc: Boolean) -> Unit,
        var dialog: DialogFragment,
        var fragmentManager: FragmentManager
    ) {
        /**
         * Matches the tag that show passes when the dialog is displayed.
         */
        val tag = "SortDialogFragment"
    }

    fun show(
        fragmentManager: FragmentManager,
        block: (sortBy: String, desc: Boolean) -> Unit,
    ) {
        // The callback is stored before the dialog is shown, so it is in place before any row can
        // be clicked.
        sortCallback = SortCallbackHolder(block, this@SortDialogFragment, fragmentManager)
        showDialogSafely(this, fragmentManager, "SortDialogFragment")
    }
}
