package com.lanleza.androidmobility.utils

import android.text.TextWatcher
import android.widget.EditText
import java.util.WeakHashMap

/**
 * Keeps at most one watcher per EditText: adding one removes the one added before, so a recycled
 * list row does not keep writing into the field it showed earlier.
 */
class TextWatcherHandler private constructor() {
    private val watchers = WeakHashMap<EditText, TextWatcher>()

    fun addSoleTextChangedListener(editText: EditText, watcher: TextWatcher) {
        watchers.remove(editText)?.let { editText.removeTextChangedListener(it) }
        editText.addTextChangedListener(watcher)
        watchers[editText] = watcher
    }

    companion object {
        private val instance = TextWatcherHandler()

        @JvmStatic
        fun sharedInstance(): TextWatcherHandler = instance
    }
}
