package com.lanleza.androidmobility.views

import android.content.Context
import android.text.TextPaint
import android.util.AttributeSet
import android.util.TypedValue
import androidx.appcompat.widget.AppCompatTextView

/**
 * A TextView for client names and addresses. When the text is wider than the view, the text size
 * shrinks step by step, down to MIN_SCALE of the size the layout gives, so more of it fits on a
 * line; a text that still does not fit wraps as usual. A shorter text gets the layout's size back.
 */
class AutoExpandTextView(context: Context, attrs: AttributeSet?) : AppCompatTextView(context, attrs) {
    private val layoutTextSize = textSize

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        val available = MeasureSpec.getSize(widthMeasureSpec) - compoundPaddingLeft - compoundPaddingRight
        if (MeasureSpec.getMode(widthMeasureSpec) != MeasureSpec.UNSPECIFIED && available > 0) {
            val textPaint = TextPaint(paint)
            val content = text.toString()
            var size = layoutTextSize
            textPaint.textSize = size
            while (size > layoutTextSize * MIN_SCALE && textPaint.measureText(content) > available) {
                size -= 1f
                textPaint.textSize = size
            }
            if (size != textSize) setTextSize(TypedValue.COMPLEX_UNIT_PX, size)
        }
        super.onMeasure(widthMeasureSpec, heightMeasureSpec)
    }

    companion object {
        const val MIN_SCALE = 0.7f
    }
}
