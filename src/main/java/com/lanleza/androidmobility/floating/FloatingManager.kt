package com.lanleza.androidmobility.floating

import android.annotation.SuppressLint
import android.app.Activity
import android.content.Context
import android.content.Intent
import android.graphics.PixelFormat
import android.graphics.drawable.GradientDrawable
import android.os.Build
import android.os.Handler
import android.os.Looper
import android.provider.Settings
import android.view.Gravity
import android.view.MotionEvent
import android.view.View
import android.view.WindowManager
import android.widget.ImageView
import kotlin.math.abs

/**
 * The bubble that floats over other apps while this one is in the background. An activity's
 * onPause shows it (after a short delay, so moving between the app's own screens shows nothing)
 * and onResume removes it. It can be dragged; a tap brings the app back. It needs the overlay
 * permission that LoginActivity asks for; without it nothing is shown.
 */
object FloatingManager {
    private const val SHOW_DELAY_MS = 1000L

    private val handler = Handler(Looper.getMainLooper())
    private var pendingShow: Runnable? = null
    private var bubble: View? = null
    private var windowManager: WindowManager? = null

    /**
     * returnIntent is what a tap on the bubble starts; null brings the paused activity back.
     * alpha is the bubble's opacity.
     */
    fun onPause(activity: Activity, returnIntent: Intent?, alpha: Float) {
        cancelPending()
        val app = activity.applicationContext
        val intent = returnIntent ?: Intent(app, activity.javaClass)
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_REORDER_TO_FRONT)
        val icon = activity.applicationInfo.loadIcon(activity.packageManager)
        val show = Runnable {
            pendingShow = null
            show(app, intent, icon, alpha)
        }
        pendingShow = show
        handler.postDelayed(show, SHOW_DELAY_MS)
    }

    fun onResume() {
        cancelPending()
        removeBubble()
    }

    private fun cancelPending() {
        pendingShow?.let { handler.removeCallbacks(it) }
        pendingShow = null
    }

    @SuppressLint("ClickableViewAccessibility")
    private fun show(context: Context, intent: Intent, icon: android.graphics.drawable.Drawable, alpha: Float) {
        if (bubble != null) return
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && !Settings.canDrawOverlays(context)) return

        val wm = context.getSystemService(Context.WINDOW_SERVICE) as WindowManager
        val size = (64 * context.resources.displayMetrics.density).toInt()
        @Suppress("DEPRECATION")
        val type = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O)
            WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY
        else
            WindowManager.LayoutParams.TYPE_PHONE
        val params = WindowManager.LayoutParams(size, size, type,
            WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE, PixelFormat.TRANSLUCENT)
        params.gravity = Gravity.TOP or Gravity.START
        params.x = 0
        params.y = size * 2

        val view = ImageView(context)
        view.setImageDrawable(icon)
        view.background = GradientDrawable().apply {
            shape = GradientDrawable.OVAL
            setColor(0xFFFFFFFF.toInt())
            setStroke(size / 16, 0xFF2E7D32.toInt())
        }
        val pad = size / 6
        view.setPadding(pad, pad, pad, pad)
        view.alpha = alpha
        view.contentDescription = "Open app"

        var downX = 0f
        var downY = 0f
        var startX = 0
        var startY = 0
        view.setOnTouchListener { v, e ->
            when (e.actionMasked) {
                MotionEvent.ACTION_DOWN -> {
                    downX = e.rawX; downY = e.rawY; startX = params.x; startY = params.y
                }
                MotionEvent.ACTION_MOVE -> {
                    params.x = startX + (e.rawX - downX).toInt()
                    params.y = startY + (e.rawY - downY).toInt()
                    wm.updateViewLayout(v, params)
                }
                MotionEvent.ACTION_UP -> {
                    if (abs(e.rawX - downX) < size / 8 && abs(e.rawY - downY) < size / 8) {
                        removeBubble()
                        context.startActivity(intent)
                    }
                }
            }
            true
        }

        try {
            wm.addView(view, params)
            bubble = view
            windowManager = wm
        } catch (e: RuntimeException) {
            // The overlay was refused by the window manager.
        }
    }

    private fun removeBubble() {
        val v = bubble ?: return
        try {
            windowManager?.removeView(v)
        } catch (e: IllegalArgumentException) {
            // Already removed.
        }
        bubble = null
        windowManager = null
    }
}
