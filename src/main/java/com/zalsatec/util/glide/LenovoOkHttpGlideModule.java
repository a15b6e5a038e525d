/*
 * Makes Glide fetch every GlideUrl as an InputStream through the OkHttp client that
 * SessionManager.getClient() returns, so image requests share that client's setup.
 */
package com.zalsatec.util.glide;

import android.content.Context;

import com.bumptech.glide.Glide;
import com.bumptech.glide.Registry;
import com.bumptech.glide.integration.okhttp3.OkHttpUrlLoader;
import com.bumptech.glide.load.model.GlideUrl;
import com.bumptech.glide.module.LibraryGlideModule;
import com.zalsatec.d.session.SessionManager;

import java.io.InputStream;

public final class LenovoOkHttpGlideModule extends LibraryGlideModule {
    @Override
    public void registerComponents(Context context, Glide glide, Registry registry) {
        registry.replace(GlideUrl.class, InputStream.class,
                new LenovoOkHttpGlideModule.OkHttpLoaderFactory());
    }

    public class OkHttpLoaderFactory extends OkHttpUrlLoader.Factory {
        public OkHttpLoaderFactory() {
            // The client is read once, when the factory is built during component registration.
            super(SessionManager.getClient());
        }
    }
}
