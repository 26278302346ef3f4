package com.lanleza.androidmobility.activities

import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.os.AsyncTask
import android.util.Base64
import android.util.Log
import android.widget.ImageView
import com.lanleza.androidmobility.R
import com.lanleza.androidmobility.database.DB_Setting
import com.jetbrains.handson.mpp.mobile.LanleZaServerInfo
import java.net.URL

/**
 * An [AsyncTask] implementation that loads the customer image and sets it
 * to an [ImageView].
 *
 * The image is downloaded from the given url only when the cached size in the
 * settings differs from the size reported by the server; otherwise the cached
 * Base64 copy from the settings is used. The logo is shown when no image
 * could be loaded.
 *
 * @param imageView The ImageView to display the image.
 */
class DownloadAndSetImageViewImg(var imageView: ImageView) : AsyncTask<String, Void, Bitmap?>(){
    override fun doInBackground(vararg urls: String): Bitmap? {
        // Needs at least one url. This read is outside the try, so calling with none throws
        // instead of showing the logo.
        val url = urls[0]
        var bitmap: Bitmap? = null
        Log.d("ImageURl", "doInBackground: $url")
        try {
            val customerImg: DB_Setting? = DB_Setting.getSetting("customer_img", "")
            val customerImgSize: DB_Setting? = DB_Setting.getSetting("customer_img_size", "0")
            var customerImgSizeInt = 0

            // A non-numeric stored size throws here; the catch below then leaves the result null,
            // so the logo is shown.
            customerImgSizeInt = customerImgSize?.settingValue?.toInt() ?: 0
                if (customerImgSizeInt != LanleZaServerInfo.customer_img_size) {
                    val isr = URL(url).openConnection().getInputStream()
                    val data = isr.use { it.readBytes() }
                    customerImg?.settingValue = Base64.encodeToString(data, Base64.DEFAULT)
                    DB_Setting.saveSetting(customerImg)
                    // Stores the raw byte count, such as 2048 bytes saved as "2048", so the next
                    // run can compare it with the server's size.
                    customerImgSize?.settingValue = data.size.toString()
                    DB_Setting.saveSetting(customerImgSize)
                    bitmap = BitmapFactory.decodeByteArray(data, 0, data.size)
                } else {
                    // Throws when the image setting is missing; that is caught and the logo is
                    // shown.
                    val fileBytes = Base64.decode(customerImg?.settingValue!!, Base64.DEFAULT)
                    bitmap = BitmapFactory.decodeByteArray(fileBytes, 0, fileBytes.size)
                }

        } catch (e: Exception) {
            e.printStackTrace()
        }

        return bitmap
    }

    /**
     * Runs on the main thread, so the ImageView is only touched here.
     */
    override fun onPostExecute(result: Bitmap?) {
        if (result != null)
            imageView.setImageBitmap(result)
        else
            imageView.setImageResource(R.drawable.lanleza_logo)
    }
}
