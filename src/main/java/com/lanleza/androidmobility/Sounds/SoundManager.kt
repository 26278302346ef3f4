package com.lanleza.androidmobility.Sounds

import android.content.Context
import android.media.AudioAttributes
import android.media.SoundPool
import android.util.Log

/**
 * Loads every Sounds entry into a SoundPool once, then plays them by entry or by raw resource id.
 * The volume is given in percent (0-100).
 */
object SoundManager {
    private const val TAG = "SoundManager"

    private var soundPool: SoundPool? = null
    private val poolIds = HashMap<Int, Int>()
    private var volume = 1f

    fun Init(context: Context, volumePercent: Float) {
        volume = (volumePercent / 100f).coerceIn(0f, 1f)
        if (soundPool != null) return

        val pool = SoundPool.Builder()
            .setMaxStreams(2)
            .setAudioAttributes(AudioAttributes.Builder()
                .setUsage(AudioAttributes.USAGE_NOTIFICATION_EVENT)
                .setContentType(AudioAttributes.CONTENT_TYPE_SONIFICATION)
                .build())
            .build()
        for (sound in Sounds.values()) {
            poolIds[sound.id] = pool.load(context.applicationContext, sound.id, 1)
        }
        soundPool = pool
    }

    fun playSound(sound: Sounds) {
        playSound(sound.id)
    }

    /** resId is a Sounds id, that is the raw resource of the sound. */
    fun playSound(resId: Int) {
        val pool = soundPool
        val poolId = poolIds[resId]
        if (pool == null || poolId == null) {
            Log.d(TAG, "Sound $resId not loaded")
            return
        }
        pool.play(poolId, volume, volume, 1, 0, 1f)
    }
}
