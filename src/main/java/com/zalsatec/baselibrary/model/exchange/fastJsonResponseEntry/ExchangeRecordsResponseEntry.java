package com.zalsatec.baselibrary.model.exchange.fastJsonResponseEntry;

import com.zalsatec.baselibrary.model.exchange.ExchangeRecord;

import java.util.List;

/**
 * The "data" object of a paged ExchangeRecord list: the total count and this page's entries.
 */
public class ExchangeRecordsResponseEntry {
    private int total;
    private List<ExchangeRecord> list;

    public int getTotal() {
        return total;
    }

    public void setTotal(int total) {
        this.total = total;
    }

    public List<ExchangeRecord> getList() {
        return list;
    }

    public void setList(List<ExchangeRecord> list) {
        this.list = list;
    }
}
