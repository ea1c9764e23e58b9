// Stand-in for the joomob ad SDK's config entry point: there is no ad service here, so init does nothing.
package com.joomob;

import android.content.Context;

public class JMobConfig {
    public static void init(Context context) {
    }
}
