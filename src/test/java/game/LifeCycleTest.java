/*
 * Runs the game activity under Robolectric and compares the ordered list of native calls in
 * Engine.calls with what each step must send. The steps covered are life cycle callbacks, destroy
 * with its shutdown order and exit code, a second instance, unmounted external media,
 * configuration changes, keys, touches, back, and rendering on a separate thread. Most tests clear
 * Engine.calls after setup, so only the calls under test are compared.
 */
package game;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.Process;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.inputmethod.InputMethodManager;

import com.ea.blast.AndroidRenderer;
import com.ea.spymouse_na.SpyMouseActivity;

import engine.Engine;

import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowProcess;
import org.robolectric.util.ReflectionHelpers;

/** Life cycle, input and rendering reach the engine. */
@RunWith(RobolectricTestRunner.class)
public class LifeCycleTest {

	@Before
	public void reset() {
		Game.reset();
	}

	@Test
	public void lifeCycleReachesTheEngine() {
		ActivityController<SpyMouseActivity> controller = Game.start();
		SpyMouseActivity game = controller.get();
		InputMethodManager keyboard = (InputMethodManager) game.getSystemService(Context.INPUT_METHOD_SERVICE);
		// The soft keyboard is shown on the GL view first, so the pause below can be seen to hide
		// it.
		shadowOf(game).setCurrentFocus(game.mGLView);
		keyboard.showSoftInput(game.mGLView, 0);
		assertTrue(shadowOf(keyboard).isSoftInputVisible());
		Engine.calls.clear();

		controller.pause();
		// Pausing the activity hides the soft keyboard before anything else is checked.
		assertFalse(shadowOf(keyboard).isSoftInputVisible());
		controller.resume();
		game.onWindowFocusChanged(true);
		game.onLowMemory();
		controller.pause().stop();

		// Pause, resume, focus and low memory each reach the engine in the order they happen. On
		// the final pause().stop(), NativeOnPause comes before NativeOnStop.
		assertEquals(List.of("NativeOnPause", "NativeOnResume", "NativeOnWindowFocusChanged true", "NativeOnLowMemory",
				"NativeOnPause", "NativeOnStop"), Engine.calls);
	}

	@Test
	public void destroyShutsDownAndExitsWithTheEngineCode() {
		ActivityController<SpyMouseActivity> controller = Game.start();
		Engine.calls.clear();
		// A nonzero code is used, so the exit status shows it came from NativeGetExitCode.
		Engine.exitCode = 3;

		assertEquals(Integer.valueOf(3), Game.exitStatus(controller::destroy));
		// The shutdown order is PlayerAndroid, the audio core, StorageDirectory, then EAIO. The
		// exit code is read last.
		assertEquals(List.of("PlayerAndroid.Shutdown", "AudioCore.Release", "StorageDirectory.Shutdown", "EAIO.Shutdown",
				"NativeGetExitCode"), Engine.calls);
	}

	@Test
	public void secondInstanceExits() {
		Game.start();

		// Creating a second activity while the first exists calls NativeOsExit and kills the
		// process.
		Robolectric.buildActivity(SpyMouseActivity.class).create();

		assertTrue(Engine.calls.contains("NativeOsExit"));
		assertTrue(ShadowProcess.wasKilled(Process.myPid()));
	}

	@Test
	public void mediaUnmountedExitsOnlyWhenInstalledOnSdCard() {
		SpyMouseActivity game = Game.start().get();
		Intent unmounted = new Intent(Intent.ACTION_MEDIA_UNMOUNTED, Uri.parse("file:///sdcard"));

		// Without FLAG_EXTERNAL_STORAGE, the unmount broadcast ends nothing, so no exit status is
		// seen.
		assertNull(Game.exitStatus(() -> {
			game.sendBroadcast(unmounted);
			Game.idle();
		}));
		ApplicationInfo info = shadowOf(game.getPackageManager()).getInternalMutablePackageInfo(game.getPackageName()).applicationInfo;
		// Once the app is marked as installed on external storage, the same broadcast exits with
		// status 1.
		info.flags |= ApplicationInfo.FLAG_EXTERNAL_STORAGE;
		assertEquals(Integer.valueOf(1), Game.exitStatus(() -> {
			game.sendBroadcast(unmounted);
			Game.idle();
		}));
	}

	@Test
	public void orientationAndKeyboardChangesReachTheEngine() {
		SpyMouseActivity game = Game.start().get();
		Configuration config = new Configuration(game.getResources().getConfiguration());
		Engine.calls.clear();

		config.orientation = Configuration.ORIENTATION_LANDSCAPE;
		// Each change reports the keyboard state first. Orientation is reported only when it
		// differs from the last one, so the second call, where only the keyboard changed, gives a
		// keyboard call alone.
		config.hardKeyboardHidden = Configuration.HARDKEYBOARDHIDDEN_NO;
		game.onConfigurationChanged(config);
		config.hardKeyboardHidden = Configuration.HARDKEYBOARDHIDDEN_YES;
		game.onConfigurationChanged(config);
		config.orientation = Configuration.ORIENTATION_PORTRAIT;
		game.onConfigurationChanged(config);

		assertEquals(List.of("NativeOnKeyboardChanged true", "NativeOnOrientationChanged", "NativeOnKeyboardChanged false",
				"NativeOnKeyboardChanged false", "NativeOnOrientationChanged"), Engine.calls);
	}

	@Test
	public void keysAndTouchesReachTheEngine() {
		SpyMouseActivity game = Game.start().get();
		Engine.calls.clear();

		// The volume key returns false and records no call. KEYCODE_A reaches the engine as 29
		// with character 97.
		assertTrue(game.onKeyDown(KeyEvent.KEYCODE_A, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_A)));
		assertTrue(game.onKeyUp(KeyEvent.KEYCODE_A, new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_A)));
		assertFalse(game.onKeyDown(KeyEvent.KEYCODE_VOLUME_UP, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_VOLUME_UP)));
		game.onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 10, 20, 0));
		MotionEvent.PointerCoords first = new MotionEvent.PointerCoords();
		MotionEvent.PointerCoords second = new MotionEvent.PointerCoords();
		first.x = 11;
		first.y = 21;
		second.x = 30;
		second.y = 40;
		// Pointer-down at index 1, which is pointer id 7. Pointer 0 is reported as a move (2) at
		// 11,21, and pointer 7 as a pointer-down (5) at 30,40.
		game.onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_POINTER_DOWN | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT),
				2, new int[] {0, 7}, new MotionEvent.PointerCoords[] {first, second}, 0, 1, 1, 0, 0, 0, 0));

		assertEquals(List.of("NativeOnKeyDown 29 97", "NativeOnKeyUp 29 97", "NativeOnPointerEvent 0 0 10.0 20.0",
				"NativeOnPointerEvent 2 0 11.0 21.0", "NativeOnPointerEvent 5 7 30.0 40.0"), Engine.calls);
	}

	@Test
	public void backDoesNothing() {
		SpyMouseActivity game = Game.start().get();

		game.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		// Back down and back up are swallowed, so the activity does not finish.
		game.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));

		assertFalse(game.isFinishing());
	}

	@Test
	public void mainViewRendersThroughTheEngineAndAnErrorOnTheGlThreadExits() {
		SpyMouseActivity game = Game.start().get();
		// The renderer is read from the view so that its callbacks can run on a thread the test
		// owns.
		AndroidRenderer renderer = ReflectionHelpers.getField(game.mGLView, "mRenderer");
		Engine.calls.clear();

		// Without the handler onSurfaceCreated sets on the GL thread, the error would not end the process.
		assertEquals(Integer.valueOf(0), Game.exitStatus(() -> {
			// The throw comes after all three callbacks, so each of them reaches the engine before
			// the thread's handler ends the process with status 0.
			Thread glThread = new Thread(() -> {
				renderer.onSurfaceCreated(null, null);
				renderer.onSurfaceChanged(null, 800, 480);
				renderer.onDrawFrame(null);
				throw new IllegalStateException("GL error");
			});
			glThread.start();
			glThread.join();
		}));
		assertEquals(List.of("NativeOnSurfaceCreated", "NativeOnSurfaceChanged 800 480", "NativeOnDrawFrame"), Engine.calls);
	}
}
