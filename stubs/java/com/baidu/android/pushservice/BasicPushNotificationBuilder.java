// Stand-in for the Baidu push SDK's notification builder: only keeps the channel id and name.
package com.baidu.android.pushservice;

public class BasicPushNotificationBuilder {
    private String channelId;
    private String channelName;

    public void setChannelId(String channelId) {
        this.channelId = channelId;
    }

    public void setChannelName(String channelName) {
        this.channelName = channelName;
    }
}
