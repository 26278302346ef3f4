package com.lanleza.androidmobility.dialogs

import android.app.Activity
import android.app.Dialog
import android.content.Context
import android.os.Handler
import android.os.Looper
import android.view.LayoutInflater
import android.view.View
import android.view.Window
import androidx.annotation.StringRes
import com.lanleza.androidmobility.databinding.DialogProgressRetryBinding

/**
 * Modal progress dialog around one server request. show() opens it and runs OnPerformRequest.
 * requestFailed() swaps the progress for the retry text with Retry (runs the request again) and
 * Cancel (closes the dialog and calls OnCancelRetry). The caller dismisses it on success.
 * dismiss() and requestFailed() may be called from any thread. With a null context the request
 * still runs, without a dialog.
 */
class CommDialogRetry(
    private val context: Context?,
    @StringRes private val title: Int,
    @StringRes private val message: Int,
    @StringRes private val retryMessage: Int,
    private val listener: ICommDialogRetry) {

    interface ICommDialogRetry {
        fun OnPerformRequest()
        fun OnCancelRetry()
    }

    private val handler = Handler(Looper.getMainLooper())
    private var dialog: Dialog? = null
    private var binding: DialogProgressRetryBinding? = null
    private var dismissed = false

    fun show() {
        onMainThread {
            if (dialog == null && context != null && !(context is Activity && context.isFinishing)) {
                val b = DialogProgressRetryBinding.inflate(LayoutInflater.from(context))
                b.pbTitle.setText(title)
                b.btnRetry.setOnClickListener {
                    showProgress()
                    listener.OnPerformRequest()
                }
                b.btnCancel.setOnClickListener {
                    dismiss()
                    listener.OnCancelRetry()
                }
                binding = b
                dialog = Dialog(context).apply {
                    requestWindowFeature(Window.FEATURE_NO_TITLE)
                    setContentView(b.root)
                    setCancelable(false)
                }
            }
            dismissed = false
            showProgress()
            dialog?.show()
        }
        listener.OnPerformRequest()
    }

    fun requestFailed() {
        onMainThread {
            val b = binding ?: return@onMainThread
            if (dismissed) return@onMainThread
            b.pbDescription.setText(retryMessage)
            b.pbProgressBar.visibility = View.GONE
            b.divider.visibility = View.VISIBLE
            b.actionButtons.visibility = View.VISIBLE
        }
    }

    fun dismiss() {
        dismissed = true
        onMainThread {
            if (dialog?.isShowing == true) {
                try {
                    dialog?.dismiss()
                } catch (e: IllegalArgumentException) {
                    // The window is already gone with its activity.
                }
            }
        }
    }

    private fun showProgress() {
        val b = binding ?: return
        b.pbDescription.setText(message)
        b.pbProgressBar.visibility = View.VISIBLE
        b.divider.visibility = View.GONE
        b.actionButtons.visibility = View.GONE
    }

    private fun onMainThread(block: () -> Unit) {
        if (Looper.myLooper() == Looper.getMainLooper()) block() else handler.post(block)
    }
}
