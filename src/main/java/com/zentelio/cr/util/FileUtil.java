package com.zentelio.cr.util;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;

/**
 * File helpers.
 */
public class FileUtil {
    private FileUtil() {
    }

    /**
     * Converts a path list to this platform: <code>/</code> and <code>\</code> become
     * {@link File#separatorChar}, <code>;</code> becomes {@link File#pathSeparatorChar}.
     */
    public static String convertFileSeperators(String path) {
        return path.replace('/', File.separatorChar)
                .replace('\\', File.separatorChar)
                .replace(';', File.pathSeparatorChar);
    }

    /** The whole content of the file. */
    public static byte[] getFileBytes(File file) throws IOException {
        return Files.readAllBytes(file.toPath());
    }

    /**
     * The relative path from <code>fromDir</code> to <code>toFile</code>, file name included,
     * e.g. <code>../lib/a.jar</code>; a path that does not climb starts with <code>./</code>.
     */
    public static String getPathBetween(File fromDir, File toFile) {
        Path from = fromDir.getAbsoluteFile().toPath().normalize();
        Path to = toFile.getAbsoluteFile().toPath().normalize();
        Path rel = from.relativize(to);
        String path = rel.toString();
        if (!rel.startsWith("..")) {
            path = "." + File.separator + path;
        }
        return path;
    }
}
