package com.lenovo.lps.reaper.sdk.store.compat;

import com.lenovo.lps.reaper.sdk.store.PriorityStore;

/**
 * The events of a version 11 database file.
 */
public final class CompatPriorityStore extends PriorityStore {
}
