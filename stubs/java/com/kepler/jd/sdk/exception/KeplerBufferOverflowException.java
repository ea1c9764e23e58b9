// Stand-in for the JD Kepler SDK's checked exception that the app's JD path declares.
package com.kepler.jd.sdk.exception;

public class KeplerBufferOverflowException extends Exception {
}
