package app.search4

import android.text.Editable
import android.text.TextWatcher

/**
 * 搜索框输入监听。It holds no reference to the screen, so typing changes nothing here: the search
 * runs on the keyboard's search action (SearchEditorActionListener).
 */
class SearchTextWatcher : TextWatcher {
    override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}

    override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}

    override fun afterTextChanged(s: Editable?) {}
}
