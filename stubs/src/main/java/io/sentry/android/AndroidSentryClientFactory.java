package io.sentry.android;

import android.content.Context;

import io.sentry.DefaultSentryClientFactory;

/**
 * Stand-in for sentry-android's AndroidSentryClientFactory (io.sentry:sentry-android 1.7.30 is
 * served by no registry; the sentry core is). It builds the core's default client.
 */
public class AndroidSentryClientFactory extends DefaultSentryClientFactory {
    public AndroidSentryClientFactory(Context context) {
    }
}
