/*
 * Checked exception for licensing failures; the no-argument constructor passes itself to
 * tNYOrye5R.EzfkLN2oMLnYrpW.
 */
package com.android.vending.licensing.a;

import tFTDOOme.tNYOrye5R;

public class LicensingException extends Exception {
	private static final long serialVersionUID = 1L;

	public LicensingException() {
		tNYOrye5R.EzfkLN2oMLnYrpW(this);
	}

	public LicensingException(String message) {
		super(message);
	}
}
