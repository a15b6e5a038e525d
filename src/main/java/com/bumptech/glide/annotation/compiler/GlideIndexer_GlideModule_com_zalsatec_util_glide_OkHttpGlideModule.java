/*
 * Empty class with no members; nothing in it runs or holds state.
 */
package com.bumptech.glide.annotation.compiler;

public class GlideIndexer_GlideModule_com_zalsatec_util_glide_OkHttpGlideModule {
}
