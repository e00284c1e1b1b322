package game;

import static org.robolectric.Shadows.shadowOf;

import android.content.res.AssetManager;
import android.opengl.GLSurfaceView;
import android.os.Looper;

import com.ea.EAAudioCore.AndroidEAAudioCore;
import com.ea.blast.MainActivity;
import com.ea.spymouse_na.SpyMouseActivity;
import com.renmelor.Query;

import engine.Engine;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.nio.file.Files;
import java.security.Permission;
import java.util.HashMap;
import java.util.Map;
import java.util.function.BooleanSupplier;
import java.util.zip.CRC32;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import org.junit.function.ThrowingRunnable;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.util.ReflectionHelpers;

/** What the tests share: the app's statics put back, the game started as Android's launcher does. */
class Game {

	/** The app's statics live on between tests under Robolectric: put them back as at a new start. */
	static void reset() {
		ReflectionHelpers.setStaticField(MainActivity.class, "activityExists", false);
		ReflectionHelpers.setStaticField(AndroidEAAudioCore.class, "sInit", false);
		MainActivity.instance = null;
		SpyMouseActivity.UNZIP = false;
		Engine.calls.clear();
		Engine.exitCode = 0;
		Engine.processMemory.clear();
	}

	/** Create, start, resume, then the main looper idles. */
	static ActivityController<SpyMouseActivity> start() {
		ActivityController<SpyMouseActivity> controller = Robolectric.buildActivity(SpyMouseActivity.class).setup();
		idle();
		return controller;
	}

	static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Idles the main looper until the condition holds, for at most ten seconds. */
	static boolean await(BooleanSupplier condition) throws InterruptedException {
		for (int i = 0; i < 1000 && !condition.getAsBoolean(); i++) {
			Thread.sleep(10);
			idle();
		}
		return condition.getAsBoolean();
	}

	/** The GL thread's part, which Robolectric leaves out: the temporary GL view's surface is made, then the content is got. */
	static boolean makeSurface(SpyMouseActivity game) throws InterruptedException {
		GLSurfaceView.Renderer renderer = ReflectionHelpers.getField(game, "renderer");
		if (renderer != null) {
			renderer.onSurfaceCreated(null, null);
		}
		return await(() -> Query.isContentReady() || game.isFinishing());
	}

	/** A zip archive of the entries, stored uncompressed as an APK stores media. */
	static byte[] zip(Map<String, byte[]> entries) throws Exception {
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		ZipOutputStream out = new ZipOutputStream(bytes);
		for (Map.Entry<String, byte[]> entry : entries.entrySet()) {
			ZipEntry zipEntry = new ZipEntry(entry.getKey());
			CRC32 crc = new CRC32();
			crc.update(entry.getValue());
			zipEntry.setMethod(ZipEntry.STORED);
			zipEntry.setSize(entry.getValue().length);
			zipEntry.setCrc(crc.getValue());
			out.putNextEntry(zipEntry);
			out.write(entry.getValue());
		}
		out.close();
		return bytes.toByteArray();
	}

	/** Adds assets, as the APK would hold them, before the game starts. */
	static void addAssets(Map<String, byte[]> assets) throws Exception {
		Map<String, byte[]> entries = new HashMap<>();
		assets.forEach((name, data) -> entries.put("assets/" + name, data));
		File apk = File.createTempFile("assets", ".zip");
		Files.write(apk.toPath(), zip(entries));
		AssetManager manager = RuntimeEnvironment.getApplication().getAssets();
		ReflectionHelpers.callInstanceMethod(manager, "addAssetPath",
				ReflectionHelpers.ClassParameter.from(String.class, apk.getPath()));
	}

	/** Runs what may end the process and answers the status it would have ended with, or null. */
	static Integer exitStatus(ThrowingRunnable run) {
		Integer[] status = {null};
		System.setSecurityManager(new SecurityManager() {
			@Override
			public void checkPermission(Permission permission) {
			}

			@Override
			public void checkExit(int code) {
				status[0] = code;
				throw new SecurityException("exit " + code);
			}
		});
		try {
			run.run();
		} catch (Throwable ended) {
		} finally {
			System.setSecurityManager(null);
		}
		return status[0];
	}
}
