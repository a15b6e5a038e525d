/*
 * Holds one exchange configuration as a plain Serializable bean: an int currentType, three
 * separate lists of ExchangeRule and a list of FileEntity, with no logic beyond field access. Each
 * setter stores the caller's list reference and each getter returns that same reference, so a
 * change made to the list through either side is seen by both. The lists stay null until set, and
 * currentType reads 0.
 */
package com.zalsatec.baselibrary.model.exchange;

import com.zalsatec.baselibrary.model.FileEntity;

import java.io.Serializable;
import java.util.List;

/**
 * No serialVersionUID is declared, so the JVM derives one from the class shape. Adding, removing
 * or retyping a field changes it, and instances serialized before that change will no longer
 * deserialize.
 */
public class Exchange implements Serializable {
    private int currentType;
    private List<ExchangeRule> exchangeManuals;
    private List<ExchangeRule> exchangeTimerCancels;
    private List<ExchangeRule> exchangeTimers;
    private List<FileEntity> fileEntities;

    public int getCurrentType() {
        return this.currentType;
    }

    public List<ExchangeRule> getExchangeManuals() {
        return this.exchangeManuals;
    }

    public List<ExchangeRule> getExchangeTimerCancels() {
        return this.exchangeTimerCancels;
    }

    public List<ExchangeRule> getExchangeTimers() {
        return this.exchangeTimers;
    }

    public List<FileEntity> getFileEntities() {
        return this.fileEntities;
    }

    public void setCurrentType(int currentType) {
        this.currentType = currentType;
    }

    public void setExchangeManuals(List<ExchangeRule> exchangeManuals) {
        this.exchangeManuals = exchangeManuals;
    }

    public void setExchangeTimerCancels(List<ExchangeRule> exchangeTimerCancels) {
        this.exchangeTimerCancels = exchangeTimerCancels;
    }

    public void setExchangeTimers(List<ExchangeRule> exchangeTimers) {
        this.exchangeTimers = exchangeTimers;
    }

    public void setFileEntities(List<FileEntity> fileEntities) {
        this.fileEntities = fileEntities;
    }
}
