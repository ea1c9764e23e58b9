package com.brilemex;

/**
 * 下载请求的优先级，HIGH 先下载
 */
public enum Priority {
    LOW, NORMAL, HIGH
}
