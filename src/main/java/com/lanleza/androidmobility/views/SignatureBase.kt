package com.lanleza.androidmobility.views

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.Path
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.View

/**
 * The pad the client or driver signs on with a finger. Strokes go into the shared path and widen
 * the shared bounding box (minX, minY, maxX, maxY), both kept static so that SignatureFragment can
 * crop the drawing and SignaturePreviewDialog can reset it. A reset box is min 999999f, max 0f.
 */
class SignatureBase(context: Context, attrs: AttributeSet?) : View(context, attrs) {
    private val paint = Paint().apply {
        color = Color.BLACK
        isAntiAlias = true
        isDither = true
        style = Paint.Style.STROKE
        strokeJoin = Paint.Join.ROUND
        strokeCap = Paint.Cap.ROUND
        strokeWidth = STROKE_WIDTH
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        canvas.drawPath(path, paint)
    }

    override fun onTouchEvent(event: MotionEvent): Boolean {
        when (event.action) {
            MotionEvent.ACTION_DOWN -> {
                // Keeps the parent from scrolling while the finger draws.
                parent?.requestDisallowInterceptTouchEvent(true)
                path.moveTo(event.x, event.y)
                include(event.x, event.y)
            }
            MotionEvent.ACTION_MOVE, MotionEvent.ACTION_UP -> {
                for (i in 0 until event.historySize) {
                    path.lineTo(event.getHistoricalX(i), event.getHistoricalY(i))
                    include(event.getHistoricalX(i), event.getHistoricalY(i))
                }
                path.lineTo(event.x, event.y)
                include(event.x, event.y)
            }
            else -> return false
        }
        invalidate()
        return true
    }

    /** Widens the box by half a stroke around the point, so the crop keeps whole strokes. */
    private fun include(x: Float, y: Float) {
        val half = STROKE_WIDTH / 2
        minX = minOf(minX, x - half)
        minY = minOf(minY, y - half)
        maxX = maxOf(maxX, x + half)
        maxY = maxOf(maxY, y + half)
    }

    companion object {
        const val STROKE_WIDTH = 12f
        var minX = 999999f
        var minY = 999999f
        var maxX = 0f
        var maxY = 0f
        val path = Path()
    }
}
