package com.lenovo.lps.reaper.sdk.store.legacy;

import com.lenovo.lps.reaper.sdk.store.event.EventStore;

/**
 * The events of an old (version 3) database file.
 */
public final class LegacyEventStore extends EventStore {
}
