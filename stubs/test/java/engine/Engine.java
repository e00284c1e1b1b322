/* Stand-in for the game engine and for what of the device Robolectric lacks (see below). */
package engine;

import android.app.ActivityManager;
import android.content.Intent;
import android.content.res.AssetManager;
import android.media.AudioTrack;
import android.os.Build;
import android.os.Debug;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowActivityManager;
import org.robolectric.shadows.ShadowAudioTrack;
import org.robolectric.shadows.ShadowBroadcastReceiver;
import org.robolectric.shadows.ShadowContextImpl;

/**
 * Stand-in for the game engine, the native library SpyMouse, which is not rebuilt here. Its
 * Robolectric shadows supply every native method of the app's classes and note each call, with its
 * arguments, in {@link #calls}. Orientation codes are distinct and the exit code is 0 unless a test sets another. It also
 * stands in for what of the device Robolectric lacks: the audio output rate (Robolectric answers 0), each process's
 * memory (Robolectric answers none) and the old service rule (Robolectric refuses implicit service intents whatever
 * the app's target; Android does so from Lollipop on).
 */
public class Engine {
	/** Each call as "Name arg1 arg2 ...", in the order they came. */
	public static final List<String> calls = new CopyOnWriteArrayList<>();

	/** What NativeGetExitCode answers. */
	public static int exitCode = 0;

	static void note(String name, Object... args) {
		List<String> words = new ArrayList<>();
		words.add(name);
		for (Object arg : args) {
			words.add(String.valueOf(arg));
		}
		calls.add(String.join(" ", words));
	}

	@Implements(className = "com.ea.blast.MainActivity")
	public static class MainActivityShadow extends ShadowActivity {
		@Implementation public void NativeOnCreate() { note("NativeOnCreate"); }
		@Implementation public int NativeGetExitCode() { note("NativeGetExitCode"); return exitCode; }
		@Implementation public void NativeOnResume() { note("NativeOnResume"); }
		@Implementation public void NativeOnPause() { note("NativeOnPause"); }
		@Implementation public void NativeOnStop() { note("NativeOnStop"); }
		@Implementation public void NativeOnWindowFocusChanged(boolean focused) { note("NativeOnWindowFocusChanged", focused); }
		@Implementation public void NativeOnLowMemory() { note("NativeOnLowMemory"); }
		@Implementation public void NativeOsExit() { note("NativeOsExit"); }
		@Implementation public void NativeOnOrientationChanged() { note("NativeOnOrientationChanged"); }
	}

	@Implements(className = "com.ea.blast.AndroidRenderer")
	public static class AndroidRendererShadow {
		@Implementation public void NativeOnDrawFrame() { note("NativeOnDrawFrame"); }
		@Implementation public void NativeOnSurfaceChanged(int w, int h) { note("NativeOnSurfaceChanged", w, h); }
		@Implementation public void NativeOnSurfaceCreated() { note("NativeOnSurfaceCreated"); }
	}

	@Implements(className = "com.ea.blast.PhysicalKeyboardAndroid")
	public static class PhysicalKeyboardShadow {
		@Implementation public void NativeOnKeyDown(int keyCode, int unicodeChar) { note("NativeOnKeyDown", keyCode, unicodeChar); }
		@Implementation public void NativeOnKeyUp(int keyCode, int unicodeChar) { note("NativeOnKeyUp", keyCode, unicodeChar); }
		@Implementation public void NativeOnKeyboardChanged(boolean keyboardOpen) { note("NativeOnKeyboardChanged", keyboardOpen); }
	}

	@Implements(className = "com.ea.blast.TouchSurfaceAndroid")
	public static class TouchSurfaceShadow {
		@Implementation public void NativeOnPointerEvent(int action, int pointerId, float x, float y) { note("NativeOnPointerEvent", action, pointerId, x, y); }
	}

	@Implements(className = "com.ea.blast.C2DMReceiver")
	public static class C2DMReceiverShadow extends ShadowBroadcastReceiver {
		@Implementation public void NativeOnMessage(Intent intent, String keys) { note("NativeOnMessage", keys); }
		@Implementation public void NativeOnRegistered(String registrationId) { note("NativeOnRegistered", registrationId); }
		@Implementation public void NativeOnRegistrationError(String error) { note("NativeOnRegistrationError", error); }
		@Implementation public void NativeOnUnregistered() { note("NativeOnUnregistered"); }
	}

	@Implements(className = "com.ea.blast.DisplayAndroidDelegate")
	public static class DisplayShadow {
		@Implementation public static int NativeGetOrientationNormal() { return 1; }
		@Implementation public static int NativeGetOrientationRotatedLeft() { return 2; }
		@Implementation public static int NativeGetOrientationRotatedRight() { return 3; }
		@Implementation public static int NativeGetOrientationUnknown() { return 0; }
		@Implementation public static int NativeGetOrientationUpsideDown() { return 4; }
	}

	@Implements(className = "com.ea.EAIO.EAIO")
	public static class EAIOShadow {
		@Implementation public static void StartupNativeImpl(AssetManager assets) { note("EAIO.Startup", assets != null); }
		@Implementation public static void ShutdownNativeImpl() { note("EAIO.Shutdown"); }
	}

	@Implements(className = "com.ea.EAMIO.StorageDirectory")
	public static class StorageDirectoryShadow {
		@Implementation public static void StartupNativeImpl(String internal, String external) { note("StorageDirectory.Startup", internal, external); }
		@Implementation public static void ShutdownNativeImpl() { note("StorageDirectory.Shutdown"); }
	}

	@Implements(className = "com.ea.VideoPlayer.PlayerAndroid")
	public static class PlayerShadow {
		@Implementation public static void StartupNativeImpl() { note("PlayerAndroid.Startup"); }
		@Implementation public static void ShutdownNativeImpl() { note("PlayerAndroid.Shutdown"); }
		@Implementation public void OnCompletionNativeImpl() { note("OnCompletionNativeImpl"); }
	}

	@Implements(className = "com.ea.EAAudioCore.AndroidEAAudioCore")
	public static class AudioCoreShadow {
		@Implementation public static void Init(AudioTrack track, int frames, int channels, int sampleRate) { note("AudioCore.Init", frames, channels, sampleRate); }
		@Implementation public static void Release() { note("AudioCore.Release"); }
	}

	@Implements(className = "com.ea.EAMAudio.EAMAudioCoreWrapper")
	public static class AudioWrapperShadow {
		@Implementation public static void NativeStartup() { note("NativeStartup"); }
		@Implementation public static void NativeShutdown() { note("NativeShutdown"); }
		@Implementation public static void NativePause() { note("NativePause"); }
		@Implementation public static void NativeResume() { note("NativeResume"); }
	}

	@Implements(className = "com.ea.spymouse_na.BogoMIPSReader")
	public static class BogoMIPSShadow {
		@Implementation public static void passBogoMIPS(float num) { note("passBogoMIPS", num); }
	}

	/** The device's memory of each process: the pid's entry, as a test sets it, else nothing used. */
	public static final Map<Integer, Debug.MemoryInfo> processMemory = new HashMap<>();

	@Implements(ActivityManager.class)
	public static class ActivityManagerShadow extends ShadowActivityManager {
		@Implementation
		protected Debug.MemoryInfo[] getProcessMemoryInfo(int[] pids) {
			Debug.MemoryInfo[] infos = new Debug.MemoryInfo[pids.length];
			for (int i = 0; i < pids.length; i++) {
				// A pid with no entry gets a fresh MemoryInfo whose counts are all zero, where
				// Android reports that process's real usage.
				infos[i] = processMemory.getOrDefault(pids[i], new Debug.MemoryInfo());
			}
			return infos;
		}
	}

	@Implements(className = "android.app.ContextImpl")
	public static class ContextImplShadow extends ShadowContextImpl {
		@Override
		protected void validateServiceIntent(Intent service) {
			if (RuntimeEnvironment.getApplication().getApplicationInfo().targetSdkVersion >= Build.VERSION_CODES.LOLLIPOP) {
				super.validateServiceIntent(service);
			}
		}
	}

	/** The device's output rate. */
	@Implements(AudioTrack.class)
	public static class AudioTrackShadow extends ShadowAudioTrack {
		/**
		 * Every stream type gets 44100, where Android answers the output hardware's own rate.
		 */
		@Implementation protected static int native_get_output_sample_rate(int streamType) { return 44100; }
	}
}
