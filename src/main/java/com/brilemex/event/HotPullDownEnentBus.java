package com.brilemex.event;

/**
 * 热销
 */
public class HotPullDownEnentBus {
}
