// Stand-in for the JD Kepler SDK's open-page status callback.
package com.kepler.jd.Listener;

public interface OpenAppAction {
    void onStatus(int status);
}
