package com.renmelor.download;

/**
 * Told when the game's content is in place: result is Activity.RESULT_OK, or RESULT_CANCELED when
 * it could not be got.
 */
public interface IDownloadActivity {
	void onResult(String assetName, int result);
}
