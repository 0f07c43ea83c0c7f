/*
 * Bottom-sheet single-choice list. newInstance puts the title and the SelectViewData list into the
 * arguments, and setupContent builds one row per item under llContent; an item with id -1000
 * becomes a 12 dp grey divider instead. Selected items are drawn in blue and the others in black.
 * A row with an icon loads it through Glide; otherwise the image is hidden. Tapping a selectable
 * row marks only that id as selected in items and reports the id through resultCallback, which
 * showForResult wires to the caller's block and a dismiss.
 */
package app.dialog

import android.os.Bundle
import android.os.Parcelable
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import com.bumptech.glide.Glide
import com.tencent.cofile.R
import kotlinx.android.parcel.Parcelize
import kotlinx.android.synthetic.main.fragment_dialog_sort.*
import app.files2.dpToPxInt

class SortDialog : BaseBottomSheetDialog() {
    companion object Factory {
        fun newInstance(data: ArrayList<SelectViewData>, title: String): SortDialog {
            val dialog = SortDialog()
            val bundle = Bundle()
            bundle.putString("title", title)
            bundle.putParcelableArrayList("data", data)
            dialog.arguments = bundle
            return dialog
        }
    }

    override fun getTheme(): Int {
        return R.style.BottomSheetDialogRoundTheme
    }

    override fun getLayoutId(): Int {
        return R.layout.fragment_dialog_sort
    }

    override fun initViews(contentView: View) {
        contentView.findViewById<View>(R.id.groupClose).setOnClickListener(ClickDispatcher())
    }

    override fun setupContent(contentView: View) {
        // items takes precedence over the arguments, so a list that is already loaded, including
        // any selection changed by taps, is reused when the view is rebuilt.
        val data = items ?: arguments?.getParcelableArrayList<SelectViewData>("data")
        items = data

        val title = arguments?.getString("title") ?: ""
        textView.text = title

        data?.forEach {
            if (it.id == -1000L) {
                //显示divider
                val divider = View(context)
                divider.layoutParams =
                    ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 12.dpToPxInt())
                divider.setBackgroundResource(R.color.gray_one_level)
                llContent.addView(divider)
                // Acts as continue: the divider gets no row and no click handler.
                return@forEach
            }
            val inflate = LayoutInflater.from(context)
                .inflate(
                    R.layout.fragment_dialog_select_item,
                    llContent,
                    false
                )
            val tvSort = inflate.findViewById<TextView>(R.id.tvSort)
            tvSort.text = it.title
            val ivIcon = inflate.findViewById<ImageView>(R.id.ivIcon)
            // A null icon makes let yield null, so the elvis branch hides the image view.
            it.icon?.let { icon ->
                ivIcon.setVisible()
                Glide.with(ivIcon.context).load(icon).into(ivIcon)
            } ?: ivIcon.setGone()
            if (it.isSelected) {
                tvSort.setTextColor(resources.getColor(R.color.font_blue))
            } else {
                tvSort.setTextColor(resources.getColor(R.color.ps_color_black_90))
            }

            inflate.setOnClickListener(ClickHandler(it))
            llContent.addView(inflate)
        }
    }


    var items: ArrayList<SelectViewData>? = null

    @Parcelize
    data class SelectViewData(
        val id: Long,
        var title: String,
        val icon: String? = null,
        var isSelected: Boolean = false,
        var canSelect: Boolean = true,
    ) : Parcelable

    private inner class ClickDispatcher : View.OnClickListener {
        override fun onClick(v: View) {
            when (v.id) {
                R.id.groupClose -> dismiss()
            }
        }
    }

    private inner class ClickHandler(val data: SelectViewData) : View.OnClickListener {
        override fun onClick(v: View) {
            // A row that cannot be selected neither changes the selection nor reports anything.
            if (!data.canSelect) return
            // Example: with ids 1, 2 and 3, where 1 is selected, tapping 3 leaves only item 3
            // selected.
            items?.forEach { item ->
                item.isSelected = item.id == data.id
            }
            resultCallback?.onIdSelected(data.id)
        }
    }
}
