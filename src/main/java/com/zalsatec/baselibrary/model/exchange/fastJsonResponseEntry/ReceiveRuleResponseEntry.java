package com.zalsatec.baselibrary.model.exchange.fastJsonResponseEntry;

import com.zalsatec.baselibrary.model.exchange.ReceiveRule;

import java.util.List;

/**
 * The "data" object of a paged ReceiveRule list: the total count and this page's entries.
 */
public class ReceiveRuleResponseEntry {
    private int total;
    private List<ReceiveRule> list;

    public int getTotal() {
        return total;
    }

    public void setTotal(int total) {
        this.total = total;
    }

    public List<ReceiveRule> getList() {
        return list;
    }

    public void setList(List<ReceiveRule> list) {
        this.list = list;
    }
}
