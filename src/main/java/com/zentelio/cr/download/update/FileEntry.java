/*
 * Holds a manifest file's name and byte size; ServerManifest sets the size from its stored
 * properties or from written data, and toString shows only the name.
 */
package com.zentelio.cr.download.update;

import java.io.Serializable;

/**
 * One file of a manifest: its name and size in bytes.
 */
public class FileEntry implements Serializable {
    private static final long serialVersionUID = 1L;

    private final String fileName;
    /**
     * Zero until setFileSize is called.
     */
    private long fileSize;

    public FileEntry(String fileName) {
        this.fileName = fileName;
    }

    public String getFileName() {
        return fileName;
    }

    public void setFileSize(long fileSize) {
        this.fileSize = fileSize;
    }

    public long getFileSize() {
        return fileSize;
    }

    public String toString() {
        return fileName;
    }
}
