package com.zentelio.cr.download.update;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UncheckedIOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.Properties;
import java.util.stream.Stream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

/**
 * A named, dated package of files to install on a node, kept on disk as the folder
 * <code>&lt;dir&gt;/&lt;name&gt;/</code> holding <code>manifest.properties</code> and the payload in
 * <code>files/</code>. The properties are <code>status</code> (INSTALL, REMOVE or WAIT),
 * <code>activationDate</code> (epoch ms) and, per file, <code>file.&lt;name&gt;.size</code>,
 * <code>file.&lt;name&gt;.destDir</code> (relative, with a trailing separator) and
 * <code>file.&lt;name&gt;.copyToTraining</code>. Every change is written at once.
 * I/O failures outside {@link #getAsZipFileBytes()} are thrown as {@link UncheckedIOException}.
 */
public class ServerManifest {
    private static final String PROPERTIES_FILE = "manifest.properties";
    private static final String FILES_DIR = "files";

    private static final String STATUS = "status";
    private static final String ACTIVATION_DATE = "activationDate";
    private static final String FILE_PREFIX = "file.";
    private static final String SIZE = ".size";
    private static final String DEST_DIR = ".destDir";
    private static final String COPY_TO_TRAINING = ".copyToTraining";

    private final String name;
    private final File dir;

    /** A handle on the manifest; it need not exist. */
    public ServerManifest(ServerManifestDirectory parent, String name) {
        this.name = name;
        this.dir = new File(parent.getDirectory(), name);
    }

    public String getName() {
        return name;
    }

    public boolean exists() {
        return propertiesFile().isFile();
    }

    /** Creates the folders and a manifest with status WAIT, activated now, and no files. */
    public void create() {
        getFilesDir().mkdirs();
        if (!exists()) {
            Properties props = new Properties();
            props.setProperty(STATUS, "WAIT");
            props.setProperty(ACTIVATION_DATE, String.valueOf(System.currentTimeMillis()));
            store(props);
        }
    }

    public String getStatus() {
        return load().getProperty(STATUS, "WAIT");
    }

    public void setStatus(String status) {
        Properties props = load();
        props.setProperty(STATUS, status);
        store(props);
    }

    public Date getActivationDate() {
        return new Date(Long.parseLong(load().getProperty(ACTIVATION_DATE, "0")));
    }

    public void setActivationDate(Date date) {
        Properties props = load();
        props.setProperty(ACTIVATION_DATE, String.valueOf(date.getTime()));
        store(props);
    }

    /** The files of the manifest, by name. */
    public FileEntry[] getFileEntries() {
        Properties props = load();
        List<String> names = new ArrayList<String>();
        for (String key : props.stringPropertyNames()) {
            if (key.startsWith(FILE_PREFIX) && key.endsWith(SIZE)) {
                names.add(key.substring(FILE_PREFIX.length(), key.length() - SIZE.length()));
            }
        }
        Collections.sort(names);
        FileEntry[] entries = new FileEntry[names.size()];
        for (int i = 0; i < entries.length; i++) {
            entries[i] = new FileEntry(names.get(i));
            entries[i].setFileSize(Long.parseLong(props.getProperty(FILE_PREFIX + names.get(i) + SIZE)));
        }
        return entries;
    }

    /** Where the file is installed, relative, with a trailing separator (e.g. <code>../lib/</code>). */
    public String getFileDestinationDir(String fileName) {
        return load().getProperty(FILE_PREFIX + fileName + DEST_DIR, "." + File.separator);
    }

    public boolean getFileCopyToTraining(String fileName) {
        return Boolean.parseBoolean(load().getProperty(FILE_PREFIX + fileName + COPY_TO_TRAINING));
    }

    /** Stores the file in the payload folder, or replaces it, with its metadata. */
    public void addFile(FileEntry entry, byte[] data, String destDir, boolean copyToTraining) {
        if (destDir == null || destDir.length() == 0) {
            destDir = "." + File.separator;
        } else if (!destDir.endsWith("/") && !destDir.endsWith("\\")) {
            destDir = destDir + File.separator;
        }
        File filesDir = getFilesDir();
        filesDir.mkdirs();
        try (OutputStream out = new FileOutputStream(new File(filesDir, entry.getFileName()))) {
            out.write(data);
        } catch (IOException ex) {
            throw new UncheckedIOException(ex);
        }
        entry.setFileSize(data.length);
        Properties props = load();
        String key = FILE_PREFIX + entry.getFileName();
        props.setProperty(key + SIZE, String.valueOf(data.length));
        props.setProperty(key + DEST_DIR, destDir);
        props.setProperty(key + COPY_TO_TRAINING, String.valueOf(copyToTraining));
        store(props);
    }

    /** The flat payload folder, <code>&lt;dir&gt;/&lt;name&gt;/files/</code>. */
    public File getFilesDir() {
        return new File(dir, FILES_DIR);
    }

    /**
     * The whole manifest folder zipped: entries <code>manifest.properties</code> and
     * <code>files/&lt;file name&gt;</code>, relative to the manifest folder, with <code>/</code>.
     */
    public byte[] getAsZipFileBytes() throws IOException {
        if (!exists()) {
            throw new IOException("No manifest " + name + " in " + dir.getParent());
        }
        Path root = dir.toPath();
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        try (ZipOutputStream zip = new ZipOutputStream(bytes);
             Stream<Path> paths = Files.walk(root)) {
            for (Path path : (Iterable<Path>) paths.filter(Files::isRegularFile).sorted()::iterator) {
                zip.putNextEntry(new ZipEntry(root.relativize(path).toString().replace(File.separatorChar, '/')));
                Files.copy(path, zip);
                zip.closeEntry();
            }
        }
        return bytes.toByteArray();
    }

    /** Removes the manifest folder and everything in it. */
    public void delete() {
        try (Stream<Path> paths = Files.walk(dir.toPath())) {
            for (Path path : (Iterable<Path>) paths.sorted(Collections.reverseOrder())::iterator) {
                Files.delete(path);
            }
        } catch (IOException ex) {
            throw new UncheckedIOException(ex);
        }
    }

    private File propertiesFile() {
        return new File(dir, PROPERTIES_FILE);
    }

    private Properties load() {
        Properties props = new Properties();
        if (exists()) {
            try (InputStream in = new FileInputStream(propertiesFile())) {
                props.load(in);
            } catch (IOException ex) {
                throw new UncheckedIOException(ex);
            }
        }
        return props;
    }

    private void store(Properties props) {
        dir.mkdirs();
        try (OutputStream out = new FileOutputStream(propertiesFile())) {
            props.store(out, "Manifest " + name);
        } catch (IOException ex) {
            throw new UncheckedIOException(ex);
        }
    }
}
