package com.pelrolin.util;

import com.bumptech.glide.module.AppGlideModule;

/**
 * isManifestParsingEnabled returns false, so this module reports itself disabled.
 */
public class GeneratedAppGlideModule extends AppGlideModule {

    @Override
    public boolean isManifestParsingEnabled() {
        return false;
    }
}
