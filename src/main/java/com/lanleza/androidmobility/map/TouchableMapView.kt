package com.lanleza.androidmobility.map

import android.content.Context
import android.util.AttributeSet
import android.view.MotionEvent
import com.google.android.gms.maps.MapView

/**
 * A MapView that reports each touch and drag to its listener, so the container can keep a
 * scrolling parent from taking the gesture away from the map.
 */
class TouchableMapView(context: Context, attrs: AttributeSet?) : MapView(context, attrs) {
    interface OnTouchListener {
        fun onTouch()
    }

    private var listener: OnTouchListener? = null

    fun setListener(listener: OnTouchListener) {
        this.listener = listener
    }

    override fun dispatchTouchEvent(ev: MotionEvent): Boolean {
        if (ev.action == MotionEvent.ACTION_DOWN || ev.action == MotionEvent.ACTION_MOVE) {
            listener?.onTouch()
        }
        return super.dispatchTouchEvent(ev)
    }
}
