/*
 * Checks that the started game activity is full screen, untitled and landscape, with one frame
 * layout that holds the GL view and is shared with the browser and video player classes. It also
 * checks which engine calls came, that creation came before resume, that the welcome is the only
 * dialog shown and that content is ready.
 */
package game;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.pm.ActivityInfo;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

import com.ea.InAppWebBrowser.BrowserAndroid;
import com.ea.VideoPlayer.PlayerAndroid;
import com.ea.spymouse_na.SpyMouseActivity;
import com.renmelor.Query;

import engine.Engine;

import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class StartTest {

	@Before
	public void reset() {
		Game.reset();
	}

	@Test
	public void gameComesUpFullScreenLandscapeWithWelcomeAndContentReady() {
		SpyMouseActivity game = Game.start().get();

		// The flag is tested by bit mask because other window flags may be set as well.
		assertTrue((game.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_FULLSCREEN) != 0);
		assertTrue(game.getWindow().hasFeature(Window.FEATURE_NO_TITLE));
		assertEquals(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE, game.getRequestedOrientation());
		assertSame(game.mFrameLayout, game.mGLView.getParent());
		assertSame(game.mFrameLayout, ((ViewGroup) game.findViewById(android.R.id.content)).getChildAt(0));
		assertSame(game.mFrameLayout, BrowserAndroid.mViewGroup);
		assertSame(game.mFrameLayout, PlayerAndroid.mViewGroup);
		// containsAll ignores order and extra calls, so the next assertion checks the one order
		// that matters.
		assertTrue(Engine.calls.containsAll(List.of("EAIO.Startup true", "NativeOnCreate", "AudioCore.Init 256 2 44100",
				"PlayerAndroid.Startup", "NativeOnResume")));
		assertTrue(Engine.calls.indexOf("NativeOnCreate") < Engine.calls.indexOf("NativeOnResume"));

		// Exactly one shown dialog, so any other dialog at start fails the test.
		assertEquals(1, ShadowDialog.getShownDialogs().size());
		ShadowAlertDialog welcome = shadowOf(ShadowAlertDialog.getLatestAlertDialog());
		assertEquals("欢迎您", welcome.getTitle());
		assertTrue(ShadowAlertDialog.getLatestAlertDialog().isShowing());
		assertTrue(Query.isContentReady());
	}
}
