// Stand-in for the Alibaba Baichuan trade SDK's open type (the two the app uses).
package com.alibaba.baichuan.android.trade.model;

public enum OpenType {
    Native, H5
}
