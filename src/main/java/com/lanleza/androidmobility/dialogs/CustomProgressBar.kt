/*
 * Inflates a loading layout, fills in an optional title and description, dims its background and
 * tints the spinner with the app's primary color, then shows it in a themed Dialog. The dialog is
 * returned and also kept in a property so the caller can dismiss it later.
 */
package com.lanleza.androidmobility.dialogs

import android.app.Dialog
import android.content.Context
import android.graphics.BlendMode
import android.graphics.BlendModeColorFilter
import android.graphics.Color
import android.graphics.PorterDuff
import android.graphics.drawable.Drawable
import android.os.Build
import android.view.LayoutInflater
import android.view.View
import android.widget.ProgressBar
import android.widget.TextView

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.res.ResourcesCompat

import com.lanleza.androidmobility.R

class CustomProgressBar {
    /**
     * Set only by show. Reading it before the first show throws, and each show replaces it with
     * the new dialog.
     */
    lateinit var dialog : Dialog

    fun show(context: Context, title: String?, description:String?) : Dialog {
        val inflater: LayoutInflater = context.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
        val view: View = inflater.inflate(R.layout.progress_bar, null)
        // A null title or description leaves whatever text the layout itself defines.
        if (title != null) {
            val titleView = view.findViewById<TextView>(R.id.pb_title)
            titleView.text = title
        }

        if (description != null) {
            val descriptionView = view.findViewById<TextView>(R.id.pb_description)
            descriptionView.text = description
        }

        val bg_view = view.findViewById<ConstraintLayout>(R.id.pb_bg_view)
        // The ARGB hex puts alpha 0x60 over black, so the content behind shows through dimmed.
        bg_view.setBackgroundColor(Color.parseColor("#60000000"))

        val pb_view = view.findViewById<ProgressBar>(R.id.pb_progressBar)
        val progressDrawable = pb_view.indeterminateDrawable
        val progressColor = ResourcesCompat.getColor(context.getResources(), R.color.colorPrimary, null);
        setColorFilter(progressDrawable, progressColor)

        dialog = Dialog(context, R.style.CustomProgressBarTheme)
        dialog.setContentView(view)
        dialog.show()
        return dialog
    }

    fun setColorFilter(drawable: Drawable, color: Int) {
        // BlendModeColorFilter needs API 29 (Q), so older versions fall back to the PorterDuff
        // overload. SRC_ATOP in both cases paints the color only where the drawable already has
        // pixels.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q){
            drawable.colorFilter = BlendModeColorFilter (color, BlendMode.SRC_ATOP)
        } else{
            drawable.setColorFilter (color, PorterDuff.Mode.SRC_ATOP)
        }
    }
}
