/*
 * Callback that BaseActivity's network receiver calls on the main thread with the new connectivity
 * state.
 */
package com.brilemex.imp;

/**
 * 网络状态回调：网络连接变化时通知当前界面。
 */
public interface NetStatusImp {
	void HasNet(boolean hasNet);
}
