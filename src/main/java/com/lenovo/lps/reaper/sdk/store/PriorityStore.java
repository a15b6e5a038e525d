package com.lenovo.lps.reaper.sdk.store;

import com.lenovo.lps.reaper.sdk.data.PriorityDataStore;

/**
 * The events of a current (version 14) database file.
 */
public class PriorityStore extends PriorityDataStore {
}
