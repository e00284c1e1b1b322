/*
 * Exercises CryptoUtils and ResourceUtils under Robolectric. Encryption must round-trip through
 * hex, both with the default key and with the helpers that take an explicit key, and empty input
 * gives null. Resource lookups give zero, placeholders or null until ResourceUtils.init runs, and
 * again after destroy.
 */
package cn.telvebex.sdk.util;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import com.ea.spymouse_na.R;

import java.nio.charset.StandardCharsets;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** CryptoUtils and ResourceUtils, called as the code outside this project calls them. */
@RunWith(RobolectricTestRunner.class)
public class UtilsTest {

	@Test
	public void cryptoRoundTripsWithBothKeys() throws Exception {
		String hex = CryptoUtils.encrypt("player=42");
		// Only upper-case hex in whole 16-digit groups matches, which means whole 8-byte cipher
		// blocks.
		assertTrue(hex.matches("([0-9A-F]{16})+"));
		assertEquals("player=42", new String(CryptoUtils.decryptFromHex(hex), StandardCharsets.UTF_8));

		byte[] clear = "点数 000".getBytes(StandardCharsets.UTF_8);
		String secondary = CryptoUtils.encryptToHex(clear);
		// encryptToHex must equal desEncrypt with this explicit key, turned into hex, so both
		// paths share one key and one padding.
		assertEquals(CryptoUtils.bytesToHex(CryptoUtils.desEncrypt(clear, "PLACEHD2")), secondary);
		assertEquals("点数 000", CryptoUtils.decryptToString(CryptoUtils.hexStringToBytes(secondary)));
		// Encrypting the string must give the same bytes as encrypting its UTF-8 bytes, so the
		// string form encodes as UTF-8.
		assertArrayEquals(CryptoUtils.desEncrypt(clear, "PLACEHD2"), CryptoUtils.desEncryptString("点数 000", "PLACEHD2"));
	}

	@Test
	public void cryptoAnswersNullForEmptyInputAndThrowsOnForeignInput() throws Exception {
		assertNull(CryptoUtils.desEncryptString("", "PLACEHD2"));
		assertNull(CryptoUtils.getBytes("", "UTF-8"));
		assertNull(CryptoUtils.encryptToHex(null));
		// decryptFromHex throws on hex made by encryptToHex, so output from one key cannot be read
		// with the other.
		assertThrows(Exception.class, () -> CryptoUtils.decryptFromHex(CryptoUtils.encryptToHex("player=42".getBytes(StandardCharsets.UTF_8))));
	}

	@Test
	public void resourcesByNameOnlyAfterInit() {
		// ResourceUtils keeps its state statically, so it is cleared first. Before init,
		// getStringOrEmpty still gives the name wrapped in !!, not an empty string.
		ResourceUtils.destroy();
		assertEquals(0, ResourceUtils.getStringId("app_name"));
		assertEquals("!!app_name!!", ResourceUtils.getStringOrEmpty("app_name"));
		assertNull(ResourceUtils.getDrawable("icon"));

		ResourceUtils.init(RuntimeEnvironment.getApplication());
		assertEquals(R.string.app_name, ResourceUtils.getStringId("app_name"));
		assertEquals(R.drawable.icon, ResourceUtils.getDrawableId("icon"));
		assertEquals(R.style.Theme_NoBackgroundFullscreen, ResourceUtils.getStyleId("Theme.NoBackgroundFullscreen"));
		assertEquals("SpyMouse", ResourceUtils.getStringOrPlaceholder("app_name"));
		assertEquals("!!nothing!!", ResourceUtils.getStringOrPlaceholder("nothing"));
		// After init, a missing name gives an empty string from getStringOrEmpty but the
		// !!nothing!! placeholder from getStringOrPlaceholder and getQuantityString.
		assertEquals("", ResourceUtils.getStringOrEmpty("nothing"));
		assertEquals("!!nothing!!", ResourceUtils.getQuantityString("nothing", 2, new Object[0]));
		assertNotNull(ResourceUtils.getDrawable("icon"));

		ResourceUtils.destroy();
		assertEquals("!!app_name!!", ResourceUtils.getStringOrPlaceholder("app_name"));
	}
}
