package com.evnetor.home.base;

import android.content.Context;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.util.Log;

import com.evnetor.game.helper.ResourcesEnum;

/**
 * Singleton over static players: the looping background track and the match effect players. All
 * state is static, so every instance shares it.
 */
public class HomeGameMediaPlayer
{
	private static HomeGameMediaPlayer instance = null;

	private static final String TAG = HomeGameMediaPlayer.class.getSimpleName();
	static Context _context;
	private static MediaPlayer _startSong;
	static MediaPlayer matchPlayer1 = null;
	static MediaPlayer matchPlayer2 = null;

	public static HomeGameMediaPlayer getInstance()
	{
		return instance;
	}

	/**
	 * Only the first call stores the context. Later calls keep that first context, whatever
	 * context they pass.
	 */
	public static HomeGameMediaPlayer createInstanceIfNull(Context context)
	{
		if (instance == null)
		{
			instance = new HomeGameMediaPlayer();
			_context = context;
			Log.d(TAG, "HomeGameMediaPlayer...");
		}

		return instance;
	}

	private HomeGameMediaPlayer()
	{
	}

	/*
	 * Start the looping background music if it is not already playing.
	 */
	public void playBackgroundMusic()
	{
		// A null player is created. A player that has stopped is released and rebuilt. A track
		// that is already playing is left alone.
		if (_startSong == null)
		{
			_startSong = MediaPlayer.create(_context, ResourcesEnum.SOUND_START_BACKGROUND.getId());
			_startSong.setLooping(true);
			_startSong.start();
			setVolumen(backgroundSoundVolume);
		}
		else if (!_startSong.isPlaying())
		{
			// A stopped MediaPlayer cannot be started again without preparing it, so it is
			// released and a fresh one is created.
			_startSong.release();
			_startSong = MediaPlayer.create(_context, ResourcesEnum.SOUND_START_BACKGROUND.getId());
			_startSong.setLooping(true);
			_startSong.start();
			// Reapplies the stored background volume to the new player.
			setVolumen(backgroundSoundVolume);
		}
	}

	private static float backgroundSoundVolume = 0;
	static float matchEfectSoundVolume = 0;


	/**
	 * Does nothing until createInstanceIfNull has stored a context. Each call starts a new thread.
	 * After the first call, every call creates a new player and assigns it to matchPlayer2. The
	 * effect volume is read once, when each player is created.
	 */
	public static void playMatch()
	{
		if (_context != null)
		{
			new Thread(new Runnable()
			{
				public void run()
				{
					if (matchPlayer1 == null)
					{
						matchPlayer1 = MediaPlayer.create(_context,
								ResourcesEnum.SOUND_MATCH.getId());
						matchPlayer1.setAudioStreamType(AudioManager.STREAM_MUSIC);
						matchPlayer1.setVolume(matchEfectSoundVolume, matchEfectSoundVolume);
						matchPlayer1.setOnCompletionListener(new MediaPlayer.OnCompletionListener()
						{
							@Override
							public void onCompletion(MediaPlayer mp)
							{
								mp.release();
							}
						});
						matchPlayer1.start();
					}
					else
					{

						matchPlayer2 = MediaPlayer.create(_context,
								ResourcesEnum.SOUND_MATCH.getId());
						matchPlayer2.setAudioStreamType(AudioManager.STREAM_MUSIC);
						matchPlayer2.setVolume(matchEfectSoundVolume, matchEfectSoundVolume);
						matchPlayer2.setOnCompletionListener(new MediaPlayer.OnCompletionListener()
						{
							@Override
							public void onCompletion(MediaPlayer mp)
							{
								mp.release();
							}
						});
						matchPlayer2.start();
					}
				}
			}).start();
		}
	}

	/*
	 * Stop all song
	 */
	public void stop()
	{
		// Requires playBackgroundMusic to have run first. Only the background track stops. The
		// next playBackgroundMusic call sees it is not playing and rebuilds it.
		_startSong.stop();
		Log.d(TAG, "stop all song");
	}

	/*
	 * Set backgroundSound volume 0 - no sound, 1 - max volumen
	 */
	public synchronized void setVolumen(float volumen)
	{
		// The value is kept even when there is no player, so a rebuilt track picks it up.
		backgroundSoundVolume = volumen;
		if (_startSong != null)
			_startSong.setVolume(volumen, volumen);
	}

	/*
	 * Get backgroundSound volume 0 - no sound, 1 - max volumen
	 */
	public synchronized float getVolumen()
	{
		return backgroundSoundVolume;
	}

	/*
	 * Set effect sound volume 0 - no sound, 1 - max volumen
	 */
	public synchronized void setEfectVolumen(float volumen)
	{
		// Affects only effect players created after this call.
		matchEfectSoundVolume = volumen;
	}

	/*
	 * Get effect sound volume 0 - no sound, 1 - max volumen
	 */
	public synchronized float getEfectVolumen()
	{
		return matchEfectSoundVolume;
	}
}
