/*
 * Drives the first start of the game either to ready content or to its end. data.zip assets are
 * unpacked into the data folder unless free space is too small or the archive is broken. Files
 * named in the download config are fetched from a local HTTP server unless they are already
 * present. Each case starts the activity, makes the GL surface by hand, then waits until content
 * is ready or the activity is finishing.
 */
package game;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.content.Context;
import android.os.Environment;
import android.os.Process;
import android.view.ViewGroup;

import com.ea.spymouse_na.SpyMouseActivity;
import com.renmelor.Query;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowProcess;
import org.robolectric.shadows.ShadowStatFs;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class ContentTest {
	/**
	 * Unpacking and downloading both write into this folder, so the tests read results from it.
	 */
	private final File data = new File(Environment.getExternalStorageDirectory(), SpyMouseActivity.DATA_FOLDER);
	private HttpServer server;
	/**
	 * Copy-on-write, because the server's handler thread adds names while the test thread reads
	 * the list.
	 */
	private final List<String> fetched = new CopyOnWriteArrayList<>();

	@Before
	public void reset() {
		// The app's statics survive between tests, so each test starts from a fresh state.
		Game.reset();
	}

	@After
	public void stopServer() {
		if (server != null) {
			// A delay of 0 stops the server at once, so its port and thread do not outlive the
			// test.
			server.stop(0);
		}
	}

	private SpyMouseActivity startAndMakeSurface() throws Exception {
		SpyMouseActivity game = Game.start().get();
		assertTrue(Game.makeSurface(game));
		return game;
	}

	private static void assertReady(SpyMouseActivity game) {
		assertTrue(Query.isContentReady());
		// Ready means the frame layout is the content view's first child and the temporary GL view
		// field is cleared.
		assertSame(game.mFrameLayout, ((ViewGroup) game.findViewById(android.R.id.content)).getChildAt(0));
		assertNull(ReflectionHelpers.getField(game, "glSurfaceView"));
	}

	private static void assertEnded(SpyMouseActivity game) {
		assertTrue(game.isFinishing());
		// Ended means the activity is finishing, the process was killed, and content is not ready.
		assertTrue(ShadowProcess.wasKilled(Process.myPid()));
		assertFalse(Query.isContentReady());
	}

	private static byte[] bytes(String text) {
		return text.getBytes(StandardCharsets.UTF_8);
	}

	@Test
	public void dataZipIsUnpackedIntoTheDataFolder() throws Exception {
		// registerStats takes total, free and available block counts. 100000 available blocks
		// leave room for the data.
		ShadowStatFs.registerStats(Environment.getExternalStorageDirectory(), 100000, 100000, 100000);
		Game.addAssets(Map.of("data.zip", Game.zip(Map.of("levels/1.dat", bytes("level one")))));

		SpyMouseActivity game = startAndMakeSurface();

		assertReady(game);
		assertEquals("level one", Files.readString(new File(data, "levels/1.dat").toPath()));
	}

	@Test
	public void dataZipWithoutRoomEndsTheGame() throws Exception {
		// Only 100 available blocks are too few, so unzip refuses before writing anything.
		ShadowStatFs.registerStats(Environment.getExternalStorageDirectory(), 100000, 100, 100);
		Game.addAssets(Map.of("data.zip", Game.zip(Map.of("levels/1.dat", bytes("level one")))));

		assertEnded(startAndMakeSurface());
		assertFalse(new File(data, "levels/1.dat").exists());
	}

	@Test
	public void brokenDataZipEndsTheGame() throws Exception {
		ShadowStatFs.registerStats(Environment.getExternalStorageDirectory(), 100000, 100000, 100000);
		byte[] whole = Game.zip(Map.of("levels/1.dat", new byte[4000]));
		// The archive is cut to its first 1000 bytes, which is inside a stored 4000-byte entry.
		// Reading that entry hits the end early and fails.
		Game.addAssets(Map.of("data.zip", java.util.Arrays.copyOf(whole, 1000)));

		assertEnded(startAndMakeSurface());
	}

	/** Serves the files from 127.0.0.1 and names them in the download config. */
	private void serve(Map<String, String> files) throws Exception {
		// Port 0 lets the system pick a free port, which is read back when the config is written.
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		server.createContext("/content/", exchange -> {
			String name = exchange.getRequestURI().getPath().substring("/content/".length());
			fetched.add(name);
			byte[] body = files.containsKey(name) ? bytes(files.get(name)) : new byte[0];
			// A name the server lacks gets 404 with length -1, meaning no body. Opening that URL
			// then throws, so the fetch fails.
			exchange.sendResponseHeaders(files.containsKey(name) ? 200 : 404, body.length == 0 ? -1 : body.length);
			exchange.getResponseBody().write(body);
			exchange.close();
		});
		server.start();
		// The url ends in a slash because each name is appended to it directly. The space after
		// the comma is removed by the split on the fetching side.
		String config = "url=http://127.0.0.1:" + server.getAddress().getPort() + "/content/\nfiles=a.dat, b.dat\n";
		Game.addAssets(Map.of("downloadcontent/config.properties", bytes(config)));
	}

	@Test
	public void downloadConfigFetchesTheMissingFiles() throws Exception {
		serve(Map.of("a.dat", "new a", "b.dat", "b"));
		data.mkdirs();
		// a.dat already exists, so only b.dat is requested and the old a.dat is kept unchanged.
		Files.writeString(new File(data, "a.dat").toPath(), "old a");

		SpyMouseActivity game = startAndMakeSurface();

		assertReady(game);
		assertEquals(List.of("b.dat"), fetched);
		assertEquals("old a", Files.readString(new File(data, "a.dat").toPath()));
		assertEquals("b", Files.readString(new File(data, "b.dat").toPath()));
		// The download helper is dropped once content is ready.
		assertNull(ReflectionHelpers.getField(game, "downloadActivity"));
	}

	@Test
	public void downloadOfAFileTheServerLacksEndsTheGame() throws Exception {
		serve(Map.of("a.dat", "a"));

		assertEnded(startAndMakeSurface());
		// The fetch writes to a .part file and renames it only when the file is whole, so a failed
		// b.dat leaves no b.dat behind.
		assertFalse(new File(data, "b.dat").exists());
	}

	@Test
	public void lowMemoryIsToldInADialogOnceContentIsReady() {
		ActivityManager.MemoryInfo low = new ActivityManager.MemoryInfo();
		low.lowMemory = true;
		Context context = RuntimeEnvironment.getApplication();
		shadowOf((ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE)).setMemoryInfo(low);

		Game.start();

		// The low-memory dialog is shown first and the welcome dialog last, so the memory check
		// does not stop the start.
		assertEquals(2, ShadowDialog.getShownDialogs().size());
		assertEquals("内存不足", shadowOf((android.app.AlertDialog) ShadowDialog.getShownDialogs().get(0)).getTitle());
		assertEquals("欢迎您", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle());
	}
}
