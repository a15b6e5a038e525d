/*
 * Adapts the app's Glide setup to Glide's generated-module hooks. Options and the manifest-parsing
 * answer come from one held ValdeNexGlideModule. Components are registered first by a fresh
 * LenovoOkHttpGlideModule and then by that same held module. Each request manager Glide builds
 * through the factory is a LenovoRequestManager, and no module class is excluded.
 */
package com.bumptech.glide;

import android.content.Context;

import com.bumptech.glide.manager.Lifecycle;
import com.bumptech.glide.manager.RequestManagerRetriever;
import com.bumptech.glide.manager.RequestManagerTreeNode;
import com.zalsatec.util.glide.LenovoOkHttpGlideModule;
import com.zalsatec.util.glide.LenovoRequestManager;
import com.zalsatec.util.glide.ValdeNexGlideModule;

import java.util.Collections;
import java.util.Set;

/**
 * What Glide's annotation processor writes for the app (the build runs no annotation processing):
 * Glide finds this class by name while building its singleton and applies the app's modules
 * through it.
 */
final class GeneratedAppGlideModuleImpl extends GeneratedAppGlideModule {
    /**
     * One instance serves applyOptions, registerComponents and isManifestParsingEnabled, so any
     * state it keeps between those calls is shared.
     */
    private final ValdeNexGlideModule appGlideModule = new ValdeNexGlideModule();

    @Override
    public void applyOptions(Context context, GlideBuilder builder) {
        appGlideModule.applyOptions(context, builder);
    }

    @Override
    public void registerComponents(Context context, Glide glide, Registry registry) {
        // Runs before the app module, so the app module registers against a registry that already
        // holds the OkHttp module's components.
        new LenovoOkHttpGlideModule().registerComponents(context, glide, registry);
        appGlideModule.registerComponents(context, glide, registry);
    }

    @Override
    public boolean isManifestParsingEnabled() {
        return appGlideModule.isManifestParsingEnabled();
    }

    @Override
    Set<Class<?>> getExcludedModuleClasses() {
        // An empty set, so no module found by manifest parsing is skipped.
        return Collections.emptySet();
    }

    @Override
    RequestManagerRetriever.RequestManagerFactory getRequestManagerFactory() {
        return new RequestManagerRetriever.RequestManagerFactory() {
            @Override
            public RequestManager build(Glide glide, Lifecycle lifecycle, RequestManagerTreeNode treeNode, Context context) {
                // The same four arguments Glide passes in go straight to the subclass constructor.
                return new LenovoRequestManager(glide, lifecycle, treeNode, context);
            }
        };
    }
}
