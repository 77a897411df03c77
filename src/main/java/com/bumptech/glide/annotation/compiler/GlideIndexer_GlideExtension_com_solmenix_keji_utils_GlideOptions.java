package com.bumptech.glide.annotation.compiler;

/**
 * Index annotation lists the extension class for Glide's annotation processor to pick up.
 */
@Index(extensions = "com.solmenix.keji.utils.GlideOptions")
public class GlideIndexer_GlideExtension_com_solmenix_keji_utils_GlideOptions {
}
