/*
 * Implements the retry dialog's callbacks for logging out. Performing the request calls the driver
 * API logout, and its result picks one of three toasts: success, a connection failure, or anything
 * else, where internet availability chooses the message. Local teardown then follows in every
 * case: the login screen starts, the MQTT and GPS services stop, both timers are cancelled and the
 * progress dialog closes. Cancelling the retry only dismisses the progress dialog.
 */
package com.lanleza.androidmobility.activities

import android.content.Intent
import android.util.Log
import android.widget.Toast
import com.lanleza.androidmobility.dialogs.CommDialogRetry
import com.lanleza.androidmobility.services.GPSServiceHandler
import com.lanleza.androidmobility.services.MqttService
import com.jetbrains.handson.mpp.mobile.http.DriverAPI

class LogOutRetryCallback (private val activity: MainActivity) : CommDialogRetry.ICommDialogRetry {

    override fun OnPerformRequest() {
        // Success needs a non-null result with code 10 and a non-null result field. A null
        // logoutResult fails both checks and lands in the last branch. Each UI step is posted with
        // runOnUiThread, so it runs on the main thread however the callback is invoked.
        DriverAPI().logout { logoutResult ->
            // Successful logout
            if (logoutResult != null && logoutResult.code == 10 && logoutResult.result != null) {
                activity.runOnUiThread {
                    Toast.makeText(activity, "Logged out successfully.", Toast.LENGTH_LONG).show()
                    activity.finish()
                }
            } else if (logoutResult != null && logoutResult.status == "CONNECTION_FAILURE") { // API call failed due to server or network outage
                Log.d("MainActivity", "CONNECTIVITY ISSUE")

                activity.runOnUiThread {
                    Toast.makeText(
                        activity,
                        "Connectivity issue.",
                        Toast.LENGTH_SHORT
                    ).show()
                }
            } else {
                activity.runOnUiThread {
                    if (!activity.isInternetAvailable(activity)) {
                        Toast.makeText(
                            activity.applicationContext,
                            "No internet connection detected.",
                            Toast.LENGTH_SHORT
                        ).show()
                    } else {
                        Toast.makeText(
                            activity.applicationContext, "Something went wrong", Toast.LENGTH_SHORT
                        ).show()

                    }
                }
            }
            // Always log out locally, whatever the server answered.
            activity.runOnUiThread {
                val intent = Intent(activity, LoginActivity::class.java)
                // NEW_TASK with CLEAR_TOP starts the login screen and clears any activities above
                // it if it already sits in the task.
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK or
                        Intent.FLAG_ACTIVITY_CLEAR_TOP)
                activity.startActivity(intent)
                activity.stopService(Intent(activity, MqttService::class.java))
                GPSServiceHandler.StopService(activity.application)
                activity.notificationTimer.cancel()
                activity.gpsTimer.cancel()
                activity.progressBar?.dismiss()
            }
        }
    }

    override fun OnCancelRetry() {
        activity.progressBar?.dismiss()
    }
}
