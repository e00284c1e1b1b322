package game;

import android.app.AlertDialog;

import com.renmelor.Query;

import engine.Engine;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

/** Starts the game under Robolectric and prints what came up: mvn -q test -Dtest=StartGame */
@RunWith(RobolectricTestRunner.class)
public class StartGame {

	@Test
	public void start() {
		Game.reset();
		Game.start();
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		ShadowAlertDialog welcome = org.robolectric.Shadows.shadowOf(dialog);
		System.out.println("welcome dialog: " + welcome.getTitle() + " / " + welcome.getMessage());
		System.out.println(Query.isContentReady() ? "content ready" : "content not ready");
		System.out.println("engine calls: " + Engine.calls);
	}
}
