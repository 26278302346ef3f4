package com.lanleza.androidmobility.Sounds

import android.content.Context
import android.graphics.Typeface
import android.location.Location

/**
 * What the voicemail recorder and uploader ask of the screen that hosts them (MainActivity).
 */
interface VoiceMailProvider {
    fun sendVoicemailCallback(applicationContext: Context?): VoiceMailManager.OnVoicemailUploadCompletedListener
    fun onRecordingStarted()
    fun onRecordingStopped()
    fun getVoicemailUploadColor(): Int
    fun getVoicemailDBtype(): VoiceMailManager.DB_TYPE
    fun getRecordMode(): RecordVoiceMailButton.RecordMode
    fun moveIconHighColor(): Int
    fun moveIconNormalColor(): Int
    fun getVoicemailRecordColor(): Int
    fun getLastKnownLocation(): Location
    fun getVoicemailButtonAndTextColor(): Int
    fun voicemailControlBackgroundColor(): Int
    fun voicemailControlTypeface(): Typeface
    fun getVoicemailIconSize(): Float
    fun isPrimaryServerLoggedIn(): Boolean
}
