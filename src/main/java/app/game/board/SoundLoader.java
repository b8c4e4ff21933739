/*
 * Builds a SoundPool capped at four streams, stores it on the activity, then loads ten raw sound
 * resources in turn and saves each returned sound id in a field of the activity. Each field gets
 * the id of the resource loaded just before it, so pick ids by these lines rather than by the
 * field names. SoundPool loads asynchronously, so an id can exist before its sample is ready to
 * play.
 */
package app.game.board;

import android.media.SoundPool;

import com.calretro.memorybeats.R;
import com.calretro.memorybeats.activities.games.GameOnlineActivity;

public final class SoundLoader implements Runnable {
	public final GameOnlineActivity activity;

	public SoundLoader(GameOnlineActivity activity) {
		this.activity = activity;
	}

	public final void run() {
		// With setMaxStreams(4), at most four of these sounds play at the same time.
		this.activity.soundPool = new SoundPool.Builder().setMaxStreams(4).build();
		// soundPool was assigned on the line above, so the null branch is not taken here; if it
		// were, checkNotNull would throw a NullPointerException.
		Integer flipSound = this.activity.soundPool != null ?
					this.activity.soundPool.load(this.activity, R.raw.sfx_flip, 1) : 
					null;
		kotlin.jvm.internal.Intrinsics.checkNotNull(flipSound);
		// Each load uses priority 1, and the returned id, not the R.raw id, is what playback takes
		// later.
		this.activity.splashSoundId = flipSound;
		Integer flip2Sound = this.activity.soundPool != null ?
					this.activity.soundPool.load(this.activity, R.raw.sfx_flip2, 1) :
					null;
		kotlin.jvm.internal.Intrinsics.checkNotNull(flip2Sound);
		this.activity.freezeSoundId = flip2Sound;
		Integer correctSound = this.activity.soundPool != null ? 
					this.activity.soundPool.load(this.activity, R.raw.sfx_correct, 1) : 
				null;
		kotlin.jvm.internal.Intrinsics.checkNotNull(correctSound);
		this.activity.sopitaSoundId = correctSound;
		Integer winSound = this.activity.soundPool != null ? 
					this.activity.soundPool.load(this.activity, R.raw.sfx_win, 1) : 
					null;
		kotlin.jvm.internal.Intrinsics.checkNotNull(winSound);
		this.activity.shuffleSoundId = winSound;
		Integer loseSound = this.activity.soundPool != null ? 
				this.activity.soundPool.load(this.activity, R.raw.sfx_lose, 1) : 
			
				null;
		kotlin.jvm.internal.Intrinsics.checkNotNull(loseSound);
		this.activity.cardSoundIdC = loseSound;

		Integer freezeSound = this.activity.soundPool != null ? 
				this.activity.soundPool.load(this.activity, R.raw.sfx_freeze, 1) : 
			
				null;
		kotlin.jvm.internal.Intrinsics.checkNotNull(freezeSound);
		this.activity.cardSoundIdD = freezeSound;

		Integer splashSound = this.activity.soundPool != null ? 
				this.activity.soundPool.load(this.activity, R.raw.sfx_splash, 1) : 
			
				null;
		kotlin.jvm.internal.Intrinsics.checkNotNull(splashSound);
		this.activity.cardSoundIdE = splashSound;

		Integer barkSound = this.activity.soundPool != null ? 
				this.activity.soundPool.load(this.activity, R.raw.sfx_bark, 1) : 
			
				null;
		kotlin.jvm.internal.Intrinsics.checkNotNull(barkSound);
		this.activity.cardSoundIdF = barkSound;

		Integer shuffleSound = this.activity.soundPool != null ? 
				this.activity.soundPool.load(this.activity, R.raw.sfx_shuffle, 1) : 
			
				null;
		kotlin.jvm.internal.Intrinsics.checkNotNull(shuffleSound);
		this.activity.cardSoundIdG = shuffleSound;

		Integer wrongSound = this.activity.soundPool != null ?
				this.activity.soundPool.load(this.activity, R.raw.sfx_wrong, 1) : 
			
				null;
		kotlin.jvm.internal.Intrinsics.checkNotNull(wrongSound);
		// This is the tenth load, so every id is set by the time run returns, though some samples
		// may still be decoding.
		this.activity.cardSoundIdH = wrongSound;
	}
}
