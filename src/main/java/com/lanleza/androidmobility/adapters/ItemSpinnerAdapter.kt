/*
 * Extends an ArrayAdapter of strings so that spinner rows show in bold when setBold is true and
 * drop-down rows are centred.
 */
package com.lanleza.androidmobility.adapters

import android.content.Context
import android.graphics.Typeface
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.ArrayAdapter
import android.widget.TextView

class ItemSpinnerAdapter(ctx: Context, resourceID: Int, data: List<String>, setBold: Boolean) : ArrayAdapter<String>(ctx, resourceID, data) {

    /**
     * This value is mutable and read on every getView, so a change affects rows bound afterwards.
     * Both overrides cast to TextView, so the row resource must be a bare TextView.
     */
    var setBold:Boolean= setBold

    override fun getView(position: Int, convertView: View?, parent: ViewGroup): View {
        val view = super.getView(position, convertView, parent)
        if (setBold) {
            (view as TextView).setTypeface(null, Typeface.BOLD)
        }
        return view
    }

    override fun getDropDownView(position: Int, convertView: View?, parent: ViewGroup): View {
        val view = super.getDropDownView(position, convertView, parent)
        (view as TextView).gravity = Gravity.CENTER
        return view
    }

}
