/*
 * Completion listener for voice-mail playback that takes no action when playback ends.
 */
package com.lanleza.androidmobility.activities

import android.media.MediaPlayer

object PlayVoiceMailCompletionListener : MediaPlayer.OnCompletionListener {
    override fun onCompletion(player: MediaPlayer?) {
    }
}
