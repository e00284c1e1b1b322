/*
 * Boots the game activity under Robolectric with external storage sized to this machine's free
 * space, gives it a drawing surface, then prints the welcome dialog, the content state, the files
 * in the content folder and the engine calls noted so far.
 */
package game;

import static org.robolectric.Shadows.shadowOf;

import android.os.Environment;

import com.ea.spymouse_na.SpyMouseActivity;
import com.renmelor.Query;

import engine.Engine;

import java.io.File;
import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowStatFs;

/** Starts the game under Robolectric and prints what came up: mvn -q test -Dtest=StartGame */
@RunWith(RobolectricTestRunner.class)
public class StartGame {

	@Test
	public void start() throws Exception {
		// The device's external storage has the room this machine has.
		File storage = Environment.getExternalStorageDirectory();
		// Free bytes become a count of shadow blocks, capped at Integer.MAX_VALUE so the int cast
		// cannot wrap on a large disk.
		int blocks = (int) Math.min(Integer.MAX_VALUE, storage.getUsableSpace() / ShadowStatFs.BLOCK_SIZE);
		ShadowStatFs.registerStats(storage, blocks, blocks, blocks);
		Game.reset();
		SpyMouseActivity game = Game.start().get();
		Game.makeSurface(game);
		ShadowAlertDialog welcome = shadowOf(ShadowAlertDialog.getLatestAlertDialog());
		System.out.println("welcome dialog: " + welcome.getTitle() + " / " + welcome.getMessage());
		// A finishing activity is read as content setup having ended the game.
		System.out.println(Query.isContentReady() ? "content ready" : game.isFinishing() ? "content failed: the game ended" : "content not ready");
		File content = new File(storage, SpyMouseActivity.DATA_FOLDER);
		System.out.println("content folder " + content + ": " + Arrays.toString(content.list()));
		System.out.println("engine calls: " + Engine.calls);
	}
}
