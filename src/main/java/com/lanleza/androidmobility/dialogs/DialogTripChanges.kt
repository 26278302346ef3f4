/*
 * Shows a dialog whose body is HTML text rendered into a TextView, with a button that closes it.
 */
package com.lanleza.androidmobility.dialogs

import android.app.Dialog
import android.content.Context
import android.os.Bundle
import android.widget.Button
import android.widget.TextView

import androidx.core.text.HtmlCompat

import com.lanleza.androidmobility.R

class DialogTripChanges(context: Context, private val html_content: String) : Dialog(context) {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.dialog_trip_changes)
        val bodyContent: TextView = findViewById(R.id.tripChanges_body)
        // Compact mode separates block elements with single line breaks rather than blank lines.
        val fromHtml = HtmlCompat.fromHtml(html_content, HtmlCompat.FROM_HTML_MODE_COMPACT)
        bodyContent.text = fromHtml
        val btnClose: Button = findViewById(R.id.btnClose)

        btnClose.setOnClickListener {
            this@DialogTripChanges.dismiss()
        }

    }
}
