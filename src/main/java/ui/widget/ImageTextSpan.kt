/*
 * Shows a bitmap inline in text, centred on the font height of its line. The shared SpanFactory
 * joins two strings around a space-padded placeholder word and lays an ImageTextSpan over it. It
 * can also rescale a bitmap to exact pixel sizes first.
 */
package ui.widget

import android.content.Context
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Matrix
import android.graphics.Paint
import android.text.SpannableString
import android.text.Spanned
import android.text.style.ImageSpan

/**
 * This is Small Image To Word Instance
 */
class ImageTextSpan(context: Context, bitmap: Bitmap) : ImageSpan(context, bitmap) {
    override fun draw(
        canvas: Canvas, text: CharSequence?, start: Int, end: Int,
        x: Float, top: Int, y: Int, bottom: Int, paint: Paint
    ) {
        val fontMetricsInt = paint.fontMetricsInt
        // Centres the drawable on the midpoint of ascent and descent around baseline y. For
        // example, y=100, ascent=-40 and descent=10 give a midpoint of 85, so a drawable 30px tall
        // is shifted to 70.
        val transY = (y + fontMetricsInt.descent + y + fontMetricsInt.ascent).toFloat() / 2f - drawable.bounds.bottom / 2f
        canvas.save()
        canvas.translate(x, transY)
        drawable.draw(canvas)
        canvas.restore()
    }

    companion object{
        val factory = SpanFactory();
    }
    class SpanFactory {

        fun createReplaceSpan(
            context: Context,
            leftString: String,
            rightString: String,
            bitmap: Bitmap,
            sizeCount: Int,
        ): SpannableString {
            var sizeOffset = 0;
            // Bit 16 of sizeCount adds one extra space on each side of the placeholder.
            if((sizeCount and 16) != 0){
                sizeOffset = 1;
            }
            val lineSpan = ImageTextSpan(context, bitmap)
            val builder : StringBuilder = StringBuilder(leftString);
            for (i in 0..sizeOffset){
                builder.append(" ");
            }
            builder.append("REPLACE");
            for (i in 0..sizeOffset){
                builder.append(" ");
            }
            builder.append(rightString);
            val text = builder.toString();
            val spans = SpannableString(text)
            // The span starts after sizeOffset spaces and is 8+sizeOffset characters long. With
            // offset 0 it covers one space plus the word, and with offset 1 it covers one space on
            // each side of the word. For example, left "ab" with offset 1 spans 3 to 12.
            spans.setSpan(
                lineSpan, leftString.length + sizeOffset, leftString.length + 7 + 1 + 2 * sizeOffset,
                Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
            )
            return spans
        }

        /**
         * 对位图进行缩放。
         *
         * @param outWidth 期望输出的宽度，单位是像素。
         * @param outHeight 期望输出的高度，单位是像素。
         */
        fun scaleBitmap(bitmap: Bitmap, outWidth: Int, outHeight: Int): Bitmap {
            val bmWidth = bitmap.width
            val bmHeight = bitmap.height
            val matrix = Matrix()
            // The axes scale independently, so 200x100 scaled to 50x50 gives 0.25 and 0.5 and
            // changes the aspect ratio.
            val scaleX = outWidth * 1f / bmWidth
            val scaleY = outHeight * 1f / bmHeight
            matrix.postScale(scaleX, scaleY)
            return Bitmap.createBitmap(
                bitmap,
                0,
                0,
                bmWidth,
                bmHeight,
                matrix,
                true
            )
        }
    }
}
