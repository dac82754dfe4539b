/*
 * Wraps a SoundPool so sounds are played by caller-chosen keys: init must run first, load maps
 * each key to the pool's sample id, and play looks the key up and plays it with the volume value
 * read during init.
 */
package com.fentalix.qbs;

import android.content.Context;
import android.media.AudioManager;
import android.media.SoundPool;

import java.util.HashMap;

public final class SoundManager
{
	private HashMap soundIds;
	private SoundPool soundPool;
	int volume;

	public final void init(Context context)
	{
		// Up to 25 simultaneous streams on the music stream.
		soundPool = new SoundPool(25, AudioManager.STREAM_MUSIC, 100);
		soundIds = new HashMap();
		volume = ((AudioManager) context.getSystemService(Context.AUDIO_SERVICE))
				.getStreamVolume(AudioManager.STREAM_MUSIC);
	}

	public final void load(Context context, int id, int soundId)
	{
		soundIds.put(soundId, soundPool.load(context, id, 1));
	}

	public final void play(int soundId)
	{
		soundPool.play(((Integer) soundIds.get(soundId)).intValue(), volume,
				volume, 1, 0, 1.0F);
	}
}
