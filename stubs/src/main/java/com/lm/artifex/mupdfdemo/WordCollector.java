package com.lm.artifex.mupdfdemo;

/**
 * Stand-in for MuPDF's demo viewer WordCollector (mupdfdemo, served by no registry): receives
 * selected words line by line.
 */
public interface WordCollector {
    void startLine();

    void addWord(TextWord word);

    void endLine();
}
