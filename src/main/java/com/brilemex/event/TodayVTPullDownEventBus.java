/*
 * An empty public class with no fields, methods or state.
 */
package com.brilemex.event;

public class TodayVTPullDownEventBus {
}
