/*
 * Callback for a form request. On a reply with code 10 and a result, it stamps the form with the
 * requested type's id and then works on the UI thread. There it shows the no_form_data toast when
 * the form has no groups, or otherwise shows a FormDialog built with isStart. Any other reply is
 * ignored.
 */
package com.lanleza.androidmobility.activities

import android.widget.Toast
import com.lanleza.androidmobility.R
import com.lanleza.androidmobility.fragments.FormDialog
import com.jetbrains.handson.mpp.mobile.Models.Form
import com.jetbrains.handson.mpp.mobile.http.Models.BaseResult

class ShowFormDataCallback(
    private val activity: MainActivity,
    private val formType: Form.FormType,
    private val isStart: Boolean ) : (BaseResult<Form>?) -> Unit {

    override fun invoke(res: BaseResult<Form>?) {
        if (res?.code == 10 && res.result != null) {

            val dialogForm = res.result!!
            // The type is set before the dialog is built, so FormDialog receives it.
            dialogForm.formType = formType.id

            activity.runOnUiThread {
                if (dialogForm.groups.isEmpty())
                    Toast.makeText(
                        activity,
                        R.string.no_form_data,
                        Toast.LENGTH_LONG
                    )
                        .show()
                else {
                    activity.showFragment(FormDialog.createInstance(activity, dialogForm, isStart))
                }
            }
        }
    }

}
