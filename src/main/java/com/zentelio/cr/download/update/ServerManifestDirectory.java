package com.zentelio.cr.download.update;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * A folder of manifests: each subfolder holding a <code>manifest.properties</code> is one.
 */
public class ServerManifestDirectory {
    private final File dir;

    public ServerManifestDirectory(File dir) {
        this.dir = dir;
    }

    File getDirectory() {
        return dir;
    }

    public boolean exists() {
        return dir.isDirectory();
    }

    /** Creates the folder (and its parents). */
    public void create() {
        dir.mkdirs();
    }

    /** The manifests in the folder, by name. */
    public ServerManifest[] getManifests() {
        File[] subDirs = dir.listFiles(File::isDirectory);
        if (subDirs == null) {
            return new ServerManifest[0];
        }
        Arrays.sort(subDirs);
        List<ServerManifest> manifests = new ArrayList<ServerManifest>();
        for (File subDir : subDirs) {
            ServerManifest manifest = new ServerManifest(this, subDir.getName());
            if (manifest.exists()) {
                manifests.add(manifest);
            }
        }
        return manifests.toArray(new ServerManifest[0]);
    }
}
