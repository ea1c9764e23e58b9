// Stand-in for the JD Kepler SDK's open-page task handle (opaque).
package com.kepler.jd.sdk.bean;

public class KelperTask {
}
