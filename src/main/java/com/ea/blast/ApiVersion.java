/*
 * Constants giving GL API version 1.1 as separate major and minor numbers.
 */
package com.ea.blast;

public interface ApiVersion {
	public final static int nGlApiMajorVersion = 1;
	public final static int nGlApiMinorVersion = 1;
}
