/*
 * Plays short audio through one shared MediaPlayer, which is created lazily and kept until release
 * is called, or until another resource is asked for. Calling play while sound is running pauses it,
 * so repeated calls toggle playback.
 */
package com.jx885.library.util

import android.content.Context
import android.media.MediaPlayer
import android.net.Uri
import kotlin.jvm.JvmStatic

/**
 *  播放音频
 */
object UtilInstanceAudio {

    private var mediaPlayer: MediaPlayer? = null
    private var playerRes = 0

    @JvmStatic
    fun play(ctx: Context, res: Int) {

        // The player is built once per resource: a call with another resource releases it first.
        if (playerRes != res) {
            release()
        }
        if (mediaPlayer == null) {
            mediaPlayer = MediaPlayer.create(ctx, res)
            playerRes = res
        }

        if (mediaPlayer != null) {
            mediaPlayer!!.setOnCompletionListener {
                if (mediaPlayer!!.isPlaying) {
                    mediaPlayer!!.stop()
                }
            }

            if (!mediaPlayer!!.isPlaying) {
                mediaPlayer!!.start()
            } else {
                mediaPlayer!!.pause()
            }

        }
    }

    @JvmStatic
    fun play(ctx: Context, res: Uri) {
        try {
            if (mediaPlayer == null) {
                mediaPlayer = MediaPlayer.create(ctx, res)
            }

            if (mediaPlayer != null) {
                if (mediaPlayer!!.isPlaying) {
                    mediaPlayer!!.pause()
                } else {
                    // reset drops the previous source so the given uri is loaded and prepared
                    // synchronously before starting; any exception here is swallowed.
                    mediaPlayer!!.reset()
                    playerRes = 0
                    mediaPlayer!!.setDataSource(ctx, res)
                    mediaPlayer!!.prepare()
                    mediaPlayer!!.start()
                }

            }
        } catch (ignored: Exception) {
        }
    }


    @JvmStatic
    fun release() {
        if (mediaPlayer != null) {
            // Nulling the field after releasing lets the next play create a new player.
            mediaPlayer!!.release()
            mediaPlayer = null
        }
    }

}
