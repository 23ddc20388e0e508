/*
 * Checks that a server manifest kept in a directory on disk reads back the same through a fresh
 * ServerManifestDirectory, and that its zip export carries every stored file plus the properties.
 * Each test gets its own temporary root. sample() builds the manifest that both tests inspect,
 * adding one file twice so that the later copy must win.
 */
package com.zentelio.mc.manifest;

import static org.junit.Assert.*;

import java.io.*;
import java.nio.file.Files;
import java.util.*;
import java.util.zip.*;

import org.junit.Before;
import org.junit.Test;

import com.zentelio.cr.download.update.FileEntry;
import com.zentelio.cr.download.update.ServerManifest;
import com.zentelio.cr.download.update.ServerManifestDirectory;

/** A manifest on disk: what is written comes back through a new handle, and its zip holds all of it. */
public class ManifestStoreTest {
    File root;
    ServerManifestDirectory dir;

    @Before
    public void setUp() throws Exception {
        // The "update" child is only resolved, not created, so the directory starts out missing,
        // which the first test asserts.
        root = Files.createTempDirectory("store").resolve("update").toFile();
        dir = new ServerManifestDirectory(root);
    }

    ServerManifest sample() {
        ServerManifest m = new ServerManifest(dir, "release");
        m.create();
        m.setStatus("INSTALL");
        m.setActivationDate(new Date(1800000000000L));
        m.addFile(new FileEntry("a.jar"), new byte[] {1, 2, 3}, "../lib", true);
        m.addFile(new FileEntry("b.txt"), "old".getBytes(), "./", false);
        // The second add of b.txt replaces the first: the reads below expect two files, with b.txt
        // 5 bytes long ("newer") and stored under "../cfg/".
        m.addFile(new FileEntry("b.txt"), "newer".getBytes(), "../cfg/", false);
        return m;
    }

    @Test
    public void everyChangeIsKeptOnDiskAtOnce() {
        assertFalse(dir.exists());
        dir.create();
        ServerManifest fresh = new ServerManifest(dir, "fresh");
        assertFalse(fresh.exists());
        fresh.create();
        assertEquals("WAIT", fresh.getStatus());
        sample();
        // A plain subdirectory with no manifest in it; the count of 2 below shows it is not listed
        // as a manifest.
        new File(root, "stray").mkdirs();

        // A new directory handle is used so every value checked here comes from disk, not from
        // objects this test still holds.
        ServerManifest[] all = new ServerManifestDirectory(root).getManifests();
        assertEquals(2, all.length);
        ServerManifest m = all[1];
        assertEquals("release", m.getName());
        assertEquals("INSTALL", m.getStatus());
        assertEquals(new Date(1800000000000L), m.getActivationDate());
        FileEntry[] files = m.getFileEntries();
        assertEquals(2, files.length);
        assertEquals(3, files[0].getFileSize());
        assertEquals(5, files[1].getFileSize());
        // A destination given without a trailing separator ("../lib") comes back with
        // File.separator appended, while "../cfg/" comes back unchanged.
        assertEquals("../lib" + File.separator, m.getFileDestinationDir("a.jar"));
        assertEquals("../cfg/", m.getFileDestinationDir("b.txt"));
        assertTrue(m.getFileCopyToTraining("a.jar"));
        assertFalse(m.getFileCopyToTraining("b.txt"));
    }

    @Test
    public void zipHoldsTheWholeManifestAndAMissingOneIsRefused() throws Exception {
        ServerManifest m = sample();
        // A TreeMap keeps the entry names in sorted order, whatever order the zip wrote them in.
        TreeMap<String, byte[]> entries = new TreeMap<>();
        try (ZipInputStream in = new ZipInputStream(new ByteArrayInputStream(m.getAsZipFileBytes()))) {
            for (ZipEntry e = in.getNextEntry(); e != null; e = in.getNextEntry()) entries.put(e.getName(), in.readAllBytes());
        }
        assertEquals("[files/a.jar, files/b.txt, manifest.properties]", entries.keySet().toString());
        assertArrayEquals(new byte[] {1, 2, 3}, entries.get("files/a.jar"));
        assertArrayEquals("newer".getBytes(), entries.get("files/b.txt"));
        Properties props = new Properties();
        props.load(new ByteArrayInputStream(entries.get("manifest.properties")));
        assertEquals("INSTALL", props.getProperty("status"));

        try {
            // "absent" was never created, so the export must throw IOException; returning any
            // bytes fails the test.
            new ServerManifest(dir, "absent").getAsZipFileBytes();
            fail("a manifest that is not there has no zip");
        } catch (IOException expected) {
        }
    }
}
