/*
 * The infix listen makes a click on the holder's item view report its adapter position and view
 * type, then returns the holder.
 */
package com.lanleza.androidmobility.adapters

import androidx.recyclerview.widget.RecyclerView

infix  fun <T : RecyclerView.ViewHolder> T.listen(event: (pos: Int, type: Int) -> Unit): T {
    itemView.setOnClickListener {
        event.invoke(getAdapterPosition(), getItemViewType())
    }
    return this
}
