package com.lanleza.androidmobility.Sounds

import android.content.Context
import android.location.Location
import android.media.MediaMetadataRetriever
import android.os.Handler
import android.os.Looper
import android.util.Base64
import android.util.Log
import com.jetbrains.handson.mpp.mobile.http.VoicemailAPI
import java.io.File

/**
 * Keeps the voicemail files and sends the recorded ones. Recordings are written under
 * files/voicemail/out; voicemails known to the server are cached under files/voicemail/in, named
 * after the file part of their URL, where the players look for them before streaming.
 */
object VoiceMailManager {
    private const val TAG = "VoiceMailManager"

    interface OnVoicemailRecordingCompletedListener {
        fun onVoicemailRecordingCompleted(it: File)
    }

    interface OnVoicemailUploadCompletedListener {
        fun onVoicemailUploadCompleted(it: File?)
        fun onVoicemailUploadError(it: String?)
    }

    /** The server a voicemail goes to; MOBILITY is the driver API (IQ_Voicemail). */
    enum class DB_TYPE {
        MOBILITY
    }

    internal var provider: VoiceMailProvider? = null
        private set

    private val mainHandler = Handler(Looper.getMainLooper())

    fun Init(context: Context, provider: VoiceMailProvider) {
        this.provider = provider
        constructPath(context, true, null).mkdirs()
        constructPath(context, false, null).mkdirs()
    }

    /**
     * The file of a voicemail: recorded ones (isRecording) in voicemail/out, received ones in
     * voicemail/in. A null name gives the folder itself.
     */
    fun constructPath(context: Context?, isRecording: Boolean, fileName: String?): File {
        val root = context?.filesDir ?: File(System.getProperty("java.io.tmpdir") ?: ".")
        val dir = File(root, if (isRecording) "voicemail/out" else "voicemail/in")
        return if (fileName == null) dir else File(dir, fileName)
    }

    /**
     * Sends the recording as Base64 with the position it was made at and its length in seconds.
     * On success the file moves into the cache under the name the server gave it. The provider's
     * listener hears the outcome on the main thread.
     */
    fun sendVoicemail(context: Context, file: File, location: Location) {
        val listener = provider?.sendVoicemailCallback(context.applicationContext)
        val data: String
        try {
            data = Base64.encodeToString(file.readBytes(), Base64.NO_WRAP)
        } catch (e: Exception) {
            Log.d(TAG, "Cannot read ${file.path}: ${e.message}")
            mainHandler.post { listener?.onVoicemailUploadError(e.message) }
            return
        }

        VoicemailAPI().saveVoicemail(location.latitude.toFloat(), location.longitude.toFloat(), durationSeconds(file), data) { result ->
            val fileName = result?.result?.FileName
            if (result != null && result.code == 10 && result.result != null) {
                var stored = file
                if (!fileName.isNullOrEmpty()) {
                    val cached = constructPath(context, false, fileName)
                    if (file.renameTo(cached)) stored = cached
                }
                mainHandler.post { listener?.onVoicemailUploadCompleted(stored) }
            } else {
                val reason = result?.description ?: result?.status ?: "Voicemail upload failed"
                mainHandler.post { listener?.onVoicemailUploadError(reason) }
            }
        }
    }

    private fun durationSeconds(file: File): Long {
        val retriever = MediaMetadataRetriever()
        return try {
            retriever.setDataSource(file.absolutePath)
            (retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION)?.toLong() ?: 0L) / 1000
        } catch (e: Exception) {
            0L
        } finally {
            retriever.release()
        }
    }
}
