package com.lm.artifex.mupdfdemo;

/**
 * Stand-in for MuPDF's demo viewer AsyncTask (mupdfdemo's copy of the framework class, served by
 * no registry): the framework's AsyncTask.
 */
public abstract class AsyncTask<Params, Progress, Result> extends android.os.AsyncTask<Params, Progress, Result> {
}
