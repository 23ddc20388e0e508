package com.zentelio.cr.appmgr;

import java.io.File;

/**
 * Locates the application's own files.
 */
public class AppManager {
    private AppManager() {
    }

    /**
     * The path of a file given relative to the application home (the working directory),
     * with <code>\</code> and <code>/</code> converted to this platform's separator.
     */
    public static String getLocalFile(String relPath) {
        String path = relPath.replace('\\', File.separatorChar).replace('/', File.separatorChar);
        File file = new File(path);
        if (!file.isAbsolute()) {
            file = new File(System.getProperty("user.dir"), path);
        }
        return file.getPath();
    }
}
