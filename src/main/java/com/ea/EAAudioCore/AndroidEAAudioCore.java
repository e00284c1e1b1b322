/*
 * Creates one shared streaming 16-bit PCM AudioTrack at the device's native music rate and hands
 * it to native code. A flag makes repeated Startup calls do nothing until Shutdown flushes and
 * releases the track, tells native code, and clears the flag.
 */
package com.ea.EAAudioCore;

import android.media.AudioFormat;
import android.media.AudioManager;
import android.media.AudioTrack;

public class AndroidEAAudioCore {
	public static AudioTrack sAudioTrack;
	
	private static boolean sInit = false;

	public static void Startup() {
		Startup(2);
	}

	public static void Startup(int nChannels) {
		if (!sInit) {
			// Counts above two are capped to stereo, and any count other than one selects the
			// stereo configuration.
			if (nChannels > 2) {
				nChannels = 2;
			}

			// Uses the device's native output rate for the music stream so the track needs no
			// resampling.
			int nSampleRate = AudioTrack.getNativeOutputSampleRate(AudioManager.STREAM_MUSIC);
			int channels;

			if (nChannels == 1) {
				channels = AudioFormat.CHANNEL_CONFIGURATION_MONO;
			} else {
				channels = AudioFormat.CHANNEL_CONFIGURATION_STEREO;
			}

			int audioFormat = AudioFormat.ENCODING_PCM_16BIT;
			int sizeofShort = 2;
			int nBufferSize = AudioTrack.getMinBufferSize(nSampleRate,
					channels, audioFormat);

			sAudioTrack = new AudioTrack(AudioManager.STREAM_MUSIC,
					nSampleRate, channels, audioFormat,
					nBufferSize, AudioTrack.MODE_STREAM);

			// Converts the buffer size from bytes to frames by dividing by two bytes per sample
			// times the channel count, e.g. 8192 bytes in stereo gives 2048.
			Init(sAudioTrack, nBufferSize / (sizeofShort * nChannels),
					nChannels, nSampleRate);

			sInit = true;
		}
	}

	public static void Shutdown() {
		if (sInit) {
			sAudioTrack.flush();
			sAudioTrack.release();
			Release();
			sInit = false;
		}
	}

	private static native void Init(AudioTrack audioTrack, int nPreMixBufferCount,
			int nChannels, int nSampleRate);

	private static native void Release();
}
