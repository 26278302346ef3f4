// Stand-in for a part of the device that can't be had here: the microphone. Robolectric's MediaRecorder
// records nothing; this writes a silent recording where the app records (VoicemailTest uses it).
package com.lanleza.androidmobility

/**
 * The microphone, for a test's @Config(shadows = [Microphone::class]): Robolectric's MediaRecorder records
 * nothing, so on stop this writes the recording (silence, 8 kHz 8-bit) to the app's output file and tells
 * the media framework its length.
 */
@org.robolectric.annotation.Implements(android.media.MediaRecorder::class)
class Microphone : org.robolectric.shadows.ShadowMediaRecorder() {
    private var started = 0L

    @org.robolectric.annotation.Implementation
    override fun start() {
        super.start()
        started = System.currentTimeMillis()
    }

    @org.robolectric.annotation.Implementation
    override fun stop() {
        super.stop()
        val millis = System.currentTimeMillis() - started
        java.io.File(outputPath).writeBytes(ByteArray((millis * 8).toInt()) { 0x80.toByte() })
        org.robolectric.shadows.ShadowMediaMetadataRetriever.addMetadata(outputPath, android.media.MediaMetadataRetriever.METADATA_KEY_DURATION, millis.toString())
    }
}
