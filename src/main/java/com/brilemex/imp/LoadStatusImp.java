package com.brilemex.imp;

/**
 * 加载状态回调：0 加载中，1 加载失败，2 加载成功。
 */
public interface LoadStatusImp {
	void loadStatus(int status);
}
