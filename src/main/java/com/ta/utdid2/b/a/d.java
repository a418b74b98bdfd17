package com.ta.utdid2.b.a;

import java.io.File;

/**
 * A directory of b stores, one file each.
 */
public class d {

    private final String dirPath;

    public d(String dirPath) {
        this.dirPath = dirPath;
    }

    /**
     * The store of that name, read from its file; the mode is accepted as SharedPreferences
     * takes it.
     */
    public b a(String name, int mode) {
        // Builds a new b on each call, which reads the file again. mode is not used.
        return new b(new File(dirPath, name));
    }
}
