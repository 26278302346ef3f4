package com.lanleza.androidmobility.utils

import android.app.Activity
import android.app.AlertDialog
import android.content.ActivityNotFoundException
import android.content.Intent
import android.net.Uri
import android.widget.Toast

object UpdateChecker {
    /**
     * Offers the newer version announced by the server (register_mob: latest_ver, latest_url,
     * latest_changelog) when it is above the installed one. "Update" opens the url.
     */
    fun checkForUpdate(activity: Activity, url: String?, version: Double?, changelog: String?) {
        if (url.isNullOrBlank() || version == null || activity.isFinishing) return
        if (version <= installedVersion(activity)) return

        val message = StringBuilder("Version $version is available.")
        if (!changelog.isNullOrBlank()) message.append("\n\n").append(changelog)

        AlertDialog.Builder(activity)
            .setTitle("Update available")
            .setMessage(message)
            .setPositiveButton("Update") { _, _ ->
                try {
                    activity.startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(url)))
                } catch (e: ActivityNotFoundException) {
                    Toast.makeText(activity, "No app can open $url", Toast.LENGTH_LONG).show()
                }
            }
            .setNegativeButton("Later", null)
            .show()
    }

    /** The installed versionName read as a number ("1.2" is 1.2); 0 when it is not one. */
    private fun installedVersion(activity: Activity): Double {
        val name = try {
            activity.packageManager.getPackageInfo(activity.packageName, 0).versionName
        } catch (e: Exception) {
            null
        }
        return Regex("^\\d+(\\.\\d+)?").find(name ?: "")?.value?.toDoubleOrNull() ?: 0.0
    }
}
