// Stand-in for the JD Kepler SDK's sign-in callback.
package com.kepler.jd.Listener;

public interface LoginListener<T> {
    void authSuccess(T t);

    void authFailed(int errCode);
}
