/*
 * Declares three boolean queries and a boxed Float getter, which may return null.
 */
package com.google.code.aosddl;

public interface Capabilities {
	public boolean hasValidBuildSerial();

	public boolean isTablet();

	public boolean isUsingDefaultValues();

	public Float getTextScaleMultiplier();
}
