/*
 * Drives PlayerAndroid as the engine would, with Robolectric's media player faking a one-second
 * clip. It checks where the player's view sits in the game's frame layout, that play and pause
 * switch playing, that the clip's end reaches the engine as a completion call and that destroy
 * removes the view. A missing asset leaves the player's layout empty.
 */
package game;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.widget.RelativeLayout;

import com.ea.VideoPlayer.PlayerAndroid;
import com.ea.VideoPlayer.PlayerAndroidHelper;
import com.ea.spymouse_na.SpyMouseActivity;

import engine.Engine;

import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class VideoTest {

	@Before
	public void reset() throws Exception {
		Game.reset();
		// Every source is a 1000 ms clip with no preparation delay, so playback ends after one
		// second of looper time.
		ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(1000, 0));
		// Only intro.mp4 is added as an asset, so appbundle:/missing.mp4 has nothing to open.
		Game.addAssets(Map.of("intro.mp4", new byte[64]));
	}

	/** The engine's part: a player made, opened at 10,20 in 300x200, played through to its end. */
	private static void playThrough(SpyMouseActivity game, String path) {
		PlayerAndroid player = ReflectionHelpers.callConstructor(PlayerAndroid.class);
		player.init(path, 10, 20, 300, 200, 0);
		Game.idle();
		assertSame(game.mFrameLayout, player.mLayout.getParent());
		PlayerAndroidHelper view = player.mPlayerAndroidHelper;
		assertSame(player.mLayout, view.getParent());
		RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) view.getLayoutParams();
		assertEquals(List.of(10, 20, 300, 200), List.of(params.leftMargin, params.topMargin, params.width, params.height));

		player.play();
		assertTrue(player.isPlaying());
		player.pause();
		assertFalse(player.isPlaying());
		player.play();
		// 1100 ms runs past the 1000 ms clip set in reset, so completion fires; the call list was
		// cleared before, so the completion must be its only entry.
		ShadowLooper.idleMainLooper(1100, TimeUnit.MILLISECONDS);
		assertEquals(List.of("OnCompletionNativeImpl"), Engine.calls);
		player.stop();
		assertFalse(player.isPlaying());

		player.destroy();
		assertNull(player.mLayout);
		// Back to one child, the GL view, once the player's layout is gone.
		assertEquals(1, game.mFrameLayout.getChildCount());
		// Cleared so the second run's exact-list check sees only its own calls.
		Engine.calls.clear();
	}

	@Test
	public void videoFromAPathAndFromAnAssetPlaysOverTheGame() {
		SpyMouseActivity game = Game.start().get();
		Engine.calls.clear();

		playThrough(game, "/sdcard/intro.mp4");
		playThrough(game, "appbundle:/intro.mp4");

		PlayerAndroid.Shutdown();
		assertEquals(List.of("PlayerAndroid.Shutdown"), Engine.calls);
	}

	@Test
	public void missingAssetAddsNoPlayer() {
		SpyMouseActivity game = Game.start().get();
		PlayerAndroid player = ReflectionHelpers.callConstructor(PlayerAndroid.class);

		player.init("appbundle:/missing.mp4", 0, 0, 100, 100, 0);

		assertEquals(0, player.mLayout.getChildCount());
		assertFalse(player.isPlaying());
	}
}
