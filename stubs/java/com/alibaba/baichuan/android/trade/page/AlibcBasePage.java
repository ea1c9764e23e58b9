// Stand-in for the Alibaba Baichuan trade SDK's base page type.
package com.alibaba.baichuan.android.trade.page;

public abstract class AlibcBasePage {
}
