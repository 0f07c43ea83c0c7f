/*
 * Restricts what an input field accepts to a character count and to chosen character classes.
 * Android calls filter on each edit: it refuses the whole insertion once the kept text already
 * fills maxLength, and otherwise copies only the allowed source characters and trims that copy to
 * fit. onLimitReached hears true when input was refused or cut and false otherwise, so one call
 * may report false and then true.
 */
package app.dialog

import android.text.InputFilter
import android.text.SpannableStringBuilder
import android.text.Spanned

/**
 * 过滤器
 */
class CharLimitFilter(
    /**
     * 最大字符
     */
    var maxLength: Int,
    /**
     * 超过长度回调
     */
    var onLimitReached: ((reach: Boolean) -> Unit)?
) : InputFilter {

    /**
     * 允许输入的字符
     * bit0:中文
     * bit1:字母
     * bit2:数字
     * bit3:特殊字符
     */
    var allowedTypes = 0xFF

    override fun filter(
        source: CharSequence,
        sstart: Int,
        send: Int,
        dest: Spanned,
        dstart: Int,
        dend: Int
    ): CharSequence? {
        // Length left after the replaced range is removed, e.g. 8 chars with 2 of them selected
        // for replacement gives 6.
        val curLen = dest.length - (dend - dstart)

        if (maxLength > 0) {
            if (curLen >= maxLength) {
                onLimitReached?.invoke(true)
                return ""
            } else {
                onLimitReached?.invoke(false)
            }
        }

        val ssb = SpannableStringBuilder()
        for (i in sstart until send) {
            var result = false
            val c = source[i]

            if (allowedTypes and 0x1 == 0x1) {
                val ub = Character.UnicodeBlock.of(c)
                result = ub === Character.UnicodeBlock.CJK_UNIFIED_IDEOGRAPHS
                        || ub === Character.UnicodeBlock.CJK_COMPATIBILITY_IDEOGRAPHS
                        || ub === Character.UnicodeBlock.CJK_UNIFIED_IDEOGRAPHS_EXTENSION_A
                        || ub === Character.UnicodeBlock.GENERAL_PUNCTUATION
                        || ub === Character.UnicodeBlock.CJK_SYMBOLS_AND_PUNCTUATION
                        || ub === Character.UnicodeBlock.HALFWIDTH_AND_FULLWIDTH_FORMS
            }

            if (allowedTypes and 0x2 == 0x2) {
                result = result || (c in 'a' until '{' || c in 'A' until '[')
            }

            if (allowedTypes and 0x4 == 0x4) {
                result = result || c in '0' until ':'
            }

            if (allowedTypes and 0x8 == 0x8) {
                // '!' through '~' is every printable ASCII character except space, so this bit
                // also admits letters and digits.
                result = result || c in '!' until '\u007f'
            }

            if (result) {
                ssb.append(c)
            }
        }

        if (maxLength > 0) {
            val toDeleteCount = ssb.length + curLen - maxLength
            if (toDeleteCount > 0) {
                // Keeps only the first maxLength - curLen characters; e.g. maxLength 10, curLen 8
                // and four allowed chars give 4 + 8 - 10 = 2 to drop, and deleting from index 2
                // leaves two.
                ssb.delete(maxLength - curLen, ssb.length)
                onLimitReached?.invoke(true)
            } else {
                onLimitReached?.invoke(false)
            }

        }
        return ssb
    }
}
