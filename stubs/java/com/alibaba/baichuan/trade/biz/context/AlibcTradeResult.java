// Stand-in for the Alibaba Baichuan trade SDK's trade result (never delivered here: no trade service).
package com.alibaba.baichuan.trade.biz.context;

public class AlibcTradeResult {
    public AlibcResultType resultType;
    public Object payResult;
}
