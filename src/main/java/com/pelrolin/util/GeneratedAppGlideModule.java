package com.pelrolin.util;

import module.AppModule;

/**
 * isEnabled returns false, so this module reports itself disabled.
 */
public class GeneratedAppGlideModule extends AppModule {

    @Override
    public boolean isEnabled() {
        return false;
    }
}
