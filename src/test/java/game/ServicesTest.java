/*
 * Starts the game for each test, then calls the Java services the native side uses. These are
 * device facts, opening URLs, display size and orientation, push registration and its broadcasts,
 * audio start and stop, billing, memory and gallery queries, and the CPU speed reader. Robolectric
 * shadows set what the system reports, and Engine.calls records each native call those services
 * make, in order.
 */
package game;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.hardware.input.InputManager;
import android.net.Uri;
import android.os.Build;
import android.os.Debug;
import android.os.Vibrator;
import android.provider.MediaStore;
import android.telephony.TelephonyManager;
import android.view.InputDevice;
import android.view.Surface;

import com.ea.EAAudioCore.AndroidEAAudioCore;
import com.ea.EAMAudio.EAMAudioCoreWrapper;
import com.ea.blast.C2DMReceiver;
import com.ea.blast.SystemAndroidDelegate;
import com.ea.spymouse_na.BogoMIPSReader;
import com.ea.spymouse_na.SpyMouseActivity;
import com.renmelor.Query;

import engine.Engine;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowContentResolver;
import org.robolectric.shadows.ShadowDisplay;
import org.robolectric.shadows.ShadowInputDevice;
import org.robolectric.shadows.ShadowMediaScannerConnection;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

/** The services the engine makes and calls, once the game has started. */
@RunWith(RobolectricTestRunner.class)
public class ServicesTest {
	private SpyMouseActivity game;

	@Before
	public void start() {
		Game.reset();
		game = Game.start().get();
		// Calls made during startup are cleared, so each test sees only its own.
		Engine.calls.clear();
	}

	@Test
	public void systemFactsForTheEngine() {
		// Phone-state permission is granted here, and the subscriber ID query then gives an empty
		// string.
		shadowOf(game.getApplication()).grantPermissions(Manifest.permission.READ_PHONE_STATE);
		// A back and a front camera give a count of 2, and the microphone feature gives 1.
		shadowOf(game.getPackageManager()).setSystemFeature(PackageManager.FEATURE_CAMERA, true);
		shadowOf(game.getPackageManager()).setSystemFeature(PackageManager.FEATURE_CAMERA_FRONT, true);
		shadowOf(game.getPackageManager()).setSystemFeature(PackageManager.FEATURE_MICROPHONE, true);
		// With no vibrator the count is 0.
		shadowOf((Vibrator) game.getSystemService(Context.VIBRATOR_SERVICE)).setHasVibrator(false);
		InputDevice touchScreen = ShadowInputDevice.makeInputDeviceNamed("touch screen");
		// The device's sources are set to touchscreen, so it counts as one touch screen. With no
		// trackball, that count is 0.
		ReflectionHelpers.setField(touchScreen, "mSources", InputDevice.SOURCE_TOUCHSCREEN);
		shadowOf(game.getSystemService(InputManager.class)).addInputDevice(touchScreen);
		// A default locale of China gives zh_CN as the locale and zh as the language.
		Locale.setDefault(Locale.CHINA);

		SystemAndroidDelegate facts = ReflectionHelpers.callConstructor(SystemAndroidDelegate.class);

		// The expected values, in order, are the version name and code, OS release, API level as
		// text, subscriber ID, model and maker, locale and language, both ABIs joined by a space,
		// and then the camera, microphone, vibrator, touch screen and trackball counts.
		assertEquals(List.of("1.0.1", 1, Build.VERSION.RELEASE, "35", "", Build.MODEL, Build.MANUFACTURER, "zh_CN", "zh",
				Build.CPU_ABI + " " + Build.CPU_ABI2, 2, 1, 0, 1, 0),
				List.of(facts.GetApplicationVersion(), facts.GetApplicationVersionCode(), facts.GetPlatformVersion(),
						facts.GetApiLevel(), facts.GetDeviceSubscriberID(), facts.GetDeviceModel(), facts.GetManufacturer(), facts.GetLocale(),
						facts.GetLanguage(), facts.GetProcessorArchitecture(), facts.GetCameraCount(),
						facts.GetMicrophoneCount(), facts.GetVibratorCount(), facts.GetTouchScreenCount(),
						facts.GetTrackBallCount()));
		// Without phone-state permission, the unique ID falls back to -1.
		shadowOf((TelephonyManager) game.getSystemService(Context.TELEPHONY_SERVICE)).setReadPhoneStatePermission(false);
		assertEquals("-1", facts.GetDeviceUniqueId());
	}

	@Test
	public void intentViewOpensAUrlAndAnswersFalseWhenNothingHandlesIt() {
		SystemAndroidDelegate facts = ReflectionHelpers.callConstructor(SystemAndroidDelegate.class);
		Uri page = Uri.parse("http://localhost/news");
		// checkActivities makes startActivity fail when nothing resolves the intent, which lets
		// IntentView answer false.
		shadowOf(game.getApplication()).checkActivities(true);

		assertFalse(facts.IntentView(page.toString()));
		ResolveInfo browser = new ResolveInfo();
		browser.activityInfo = new ActivityInfo();
		browser.activityInfo.packageName = "browser";
		browser.activityInfo.name = "Browser";
		// Once a browser resolves the view intent, IntentView answers true and starts it with the
		// page as data.
		shadowOf(game.getPackageManager()).addResolveInfoForIntent(new Intent(Intent.ACTION_VIEW, page), browser);
		assertTrue(facts.IntentView(page.toString()));
		assertEquals(page, shadowOf(game).getNextStartedActivity().getData());
	}

	/** The display's natural orientation and size, and the engine's orientation codes (stand-in: 1 normal, 2 left, 3 right, 4 upside down). */
	private Object display(int width, int height, int rotation) throws Exception {
		// A new delegate is built after each change of size and rotation.
		ShadowDisplay display = shadowOf(game.getWindowManager().getDefaultDisplay());
		display.setWidth(width);
		display.setHeight(height);
		display.setRotation(rotation);
		// 240 dpi horizontally, which GetDpiX reads back as a float.
		display.setXdpi(240);
		return ReflectionHelpers.callConstructor(Class.forName("com.ea.blast.DisplayAndroidDelegate"));
	}

	private static Object call(Object delegate, String method, ClassParameter<?>... args) {
		return ReflectionHelpers.callInstanceMethod(delegate, method, args);
	}

	@Test
	public void displayFactsFollowTheNaturalOrientation() throws Exception {
		// 480x800 at rotation 0 is a portrait device in its natural position. The size stays as
		// is, the code is 1, and the activity requests portrait.
		Object portrait = display(480, 800, Surface.ROTATION_0);
		assertEquals(List.of(480, 800, 240f, 1), List.of(call(portrait, "GetDefaultWidth"), call(portrait, "GetDefaultHeight"),
				call(portrait, "GetDpiX"), call(portrait, "GetStdOrientation")));
		assertEquals(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT, game.getRequestedOrientation());
		// Code 2 turns the requested orientation to landscape.
		call(portrait, "SetStdOrientation", ClassParameter.from(int.class, 2));
		assertEquals(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE, game.getRequestedOrientation());

		// 800x480 at rotation 90 is a portrait device turned on its side. The default size is
		// swapped back to 480x800 and the code is 3.
		Object turnedPortrait = display(800, 480, Surface.ROTATION_90);
		assertEquals(List.of(480, 800, 3), List.of(call(turnedPortrait, "GetDefaultWidth"),
				call(turnedPortrait, "GetDefaultHeight"), call(turnedPortrait, "GetStdOrientation")));

		// 800x480 at rotation 180 is a landscape device upside down. The size stays as is and the
		// code is 4.
		Object landscape = display(800, 480, Surface.ROTATION_180);
		assertEquals(List.of(800, 480, 4), List.of(call(landscape, "GetDefaultWidth"), call(landscape, "GetDefaultHeight"),
				call(landscape, "GetStdOrientation")));
		// On this landscape device, code 4 asks for landscape and code 3 asks for portrait.
		call(landscape, "SetStdOrientation", ClassParameter.from(int.class, 4));
		assertEquals(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE, game.getRequestedOrientation());
		call(landscape, "SetStdOrientation", ClassParameter.from(int.class, 3));
		assertEquals(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT, game.getRequestedOrientation());
	}

	@Test
	public void pushRegistrationAndItsAnswersReachTheEngine() throws Exception {
		// Registering and then unregistering each start one service, which are read back in that
		// order.
		Object push = ReflectionHelpers.callConstructor(Class.forName("com.ea.blast.NotificationAndroid"));
		call(push, "RegisterApplicationForNotifications");
		call(push, "UnregisterApplicationForNotifications");

		Intent register = shadowOf(game).getNextStartedService();
		assertEquals("com.google.android.c2dm.intent.REGISTER", register.getAction());
		// The register intent carries the app's pending intent and the configured sender. The
		// unregister intent carries the app only.
		assertNotNull(register.getParcelableExtra("app"));
		assertEquals("push.sender@mail.example", register.getStringExtra("sender"));
		Intent unregister = shadowOf(game).getNextStartedService();
		assertEquals("com.google.android.c2dm.intent.UNREGISTER", unregister.getAction());
		assertNotNull(unregister.getParcelableExtra("app"));

		Intent registration = new Intent(C2DMReceiver.ACTION_REGISTRATION).putExtra("registration_id", "id1");
		// An error wins over unregistered, and unregistered wins over a registration id. These
		// three broadcasts therefore give an error, then unregistered, then registered.
		game.sendBroadcast(new Intent(registration).putExtra("unregistered", "true").putExtra("error", "SERVICE_NOT_AVAILABLE"));
		game.sendBroadcast(new Intent(registration).putExtra("unregistered", "true"));
		game.sendBroadcast(registration);
		// A received message hands the engine the keys of its extras, here [score].
		game.sendBroadcast(new Intent(C2DMReceiver.ACTION_RECEIVE).putExtra("score", "10"));
		Game.idle();
		// An unknown action reaches no native call.
		new C2DMReceiver().onReceive(game, new Intent("other"));

		assertEquals(List.of("NativeOnRegistrationError SERVICE_NOT_AVAILABLE", "NativeOnUnregistered", "NativeOnRegistered id1",
				"NativeOnMessage [score]"), Engine.calls);
	}

	@Test
	public void audioTrackIsMadeOnceAtTheOutputRateAndTheWrapperKeepsItsOrder() {
		// The track already exists after startup, at 44100 Hz.
		assertEquals(44100, AndroidEAAudioCore.sAudioTrack.getSampleRate());
		AndroidEAAudioCore.Startup(1);
		AndroidEAAudioCore.Shutdown();
		AndroidEAAudioCore.Shutdown();
		AndroidEAAudioCore.Startup(6);
		AndroidEAAudioCore.Shutdown();
		AndroidEAAudioCore.Startup(1);
		// The last Startup(1) left a one-channel track.
		assertEquals(1, AndroidEAAudioCore.sAudioTrack.getChannelCount());
		AndroidEAAudioCore.Shutdown();

		EAMAudioCoreWrapper.init();
		EAMAudioCoreWrapper.pause();
		EAMAudioCoreWrapper.resume();
		EAMAudioCoreWrapper.shutdown();

		String stereo = "AudioCore.Init 256 2 44100";
		// The wrapper's pause releases audio after NativePause, and resume starts it again before
		// NativeResume. Shutdown calls NativeShutdown before the final release.
		assertEquals(List.of("AudioCore.Release", stereo, "AudioCore.Release", "AudioCore.Init 512 1 44100", "AudioCore.Release",
				stereo, "NativeStartup", "NativePause", "AudioCore.Release", stereo, "NativeResume", "NativeShutdown",
				"AudioCore.Release"), Engine.calls);
	}

	@Test
	public void billingAnswersUnpaid() {
		PrintStream out = System.out;
		ByteArrayOutputStream printed = new ByteArrayOutputStream();
		// Output is captured because the billing failure is only printed.
		System.setOut(new PrintStream(printed, true));
		try {
			// The billing check answers false, and DoBillingActivity prints the failure callback.
			assertFalse(SpyMouseActivity.CheckBillingActivity());
			SpyMouseActivity.DoBillingActivity();
		} finally {
			System.setOut(out);
		}
		assertTrue(printed.toString().contains("jaga Callback when billing fail"));
	}

	@Test
	public void queryMeasuresMemoryOnceAndSavesImagesToTheGallery() {
		ActivityManager activityManager = (ActivityManager) game.getSystemService(Context.ACTIVITY_SERVICE);
		ActivityManager.MemoryInfo memory = new ActivityManager.MemoryInfo();
		// 536870912 bytes available, which is 524288 KB.
		memory.availMem = 536870912L;
		shadowOf(activityManager).setMemoryInfo(memory);
		List<ActivityManager.RunningAppProcessInfo> processes = new ArrayList<>();
		for (int pid = 11; pid <= 12; pid++) {
			processes.add(new ActivityManager.RunningAppProcessInfo("process" + pid, pid, null));
			Debug.MemoryInfo used = new Debug.MemoryInfo();
			used.dalvikPrivateDirty = pid;
			// The per-process values are in KB: pid 11 adds 11 plus 1100, and pid 12 adds 12 plus
			// 1200.
			used.nativePss = 100 * pid;
			Engine.processMemory.put(pid, used);
		}
		shadowOf(activityManager).setProcesses(processes);
		// The total is available memory in KB plus each process's dalvikPrivateDirty and
		// nativePss: 524288 + 23 + 2300.
		assertEquals(524288L + 11 + 12 + 1100 + 1200, Query.getTotalMemory());
		memory.availMem = 0;
		shadowOf(activityManager).setMemoryInfo(memory);
		// Dropping available memory to 0 does not change the answer, so the total is measured once
		// and kept.
		assertEquals(524288L + 2323, Query.getTotalMemory());
		assertEquals("1.0.1", Query.getVersion());

		// A 2x2 ARGB image with red, green, blue and white pixels.
		Query.saveImage("shot", new int[] {0xffff0000, 0xff00ff00, 0xff0000ff, 0xffffffff}, 2, 2);

		// The image is inserted into external images as a JPEG under the given name, and the
		// scanner is pointed at a content URI below that collection.
		ShadowContentResolver.InsertStatement insert = shadowOf(game.getContentResolver()).getInsertStatements().get(0);
		assertEquals(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, insert.getUri());
		assertEquals("shot", insert.getContentValues().getAsString(MediaStore.Images.Media.DISPLAY_NAME));
		assertEquals("image/jpeg", insert.getContentValues().getAsString(MediaStore.Images.Media.MIME_TYPE));
		String image = ShadowMediaScannerConnection.getSavedPaths().iterator().next();
		assertTrue(image.startsWith(MediaStore.Images.Media.EXTERNAL_CONTENT_URI + "/"));
	}

	@Test
	public void bogoMIPSIsHandedOnOnlyWhereAndroidsCatRuns() throws Exception {
		PrintStream err = System.err;
		ByteArrayOutputStream printed = new ByteArrayOutputStream();
		// Standard error is captured to see that the cat command was tried.
		System.setErr(new PrintStream(printed, true));
		try {
			BogoMIPSReader.readBogoMIPS();
			// The reader may report later, so the test idles for up to ten seconds until the cat
			// path shows in the error output.
			assertTrue(Game.await(() -> printed.toString().contains("/system/bin/cat")));
		} finally {
			System.setErr(err);
		}
		// Where /system/bin/cat cannot run, no BogoMIPS value is passed to the engine.
		assertFalse(Engine.calls.stream().anyMatch(call -> call.startsWith("passBogoMIPS")));
	}
}
