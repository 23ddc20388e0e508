// Part of the stand-in hosts: one process's logs kept as files in a log directory: System.out, System.err and the
// '|'-separated log records the console reads (UID|Domain|Class|Method|Message|Severity|Fix|TimeStamp|Exception).
package standin;

import com.zentelio.cr.logging.LoggingInfo;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.StandardOpenOption;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class ProcessLog {
    private final File outFile;
    private final File errFile;
    private final File recordFile;
    private final String uid;

    /** The logs of process uid, as name.out, name.err and name.log in dir. */
    public ProcessLog(File dir, String name, String uid) {
        dir.mkdirs();
        this.uid = uid;
        outFile = new File(dir, name + ".out");
        errFile = new File(dir, name + ".err");
        recordFile = new File(dir, name + ".log");
    }

    /** A line to System.out and an INFO record. */
    public synchronized void info(String className, String method, String message) {
        append(outFile, stamp() + " " + message);
        record(className, method, message, "INFO", "none", "none");
    }

    /** A line to System.err and an ERROR record: the process has an exception until clearErrorLog. */
    public synchronized void error(String className, String method, String message, Throwable ex) {
        append(errFile, stamp() + " " + message + (ex != null ? ": " + ex : ""));
        record(className, method, message, "ERROR", "see the error log", ex != null ? ex.toString() : "none");
    }

    private void record(String className, String method, String message, String severity, String fix, String ex) {
        append(recordFile, uid + "|" + className.replace('|', '/') + "|" + className + "|" + method + "|"
                + message.replace('|', '/') + "|" + severity + "|" + fix + "|" + stamp() + "|" + ex.replace('|', '/'));
    }

    /** The last rows records at or above severity. */
    public synchronized String[] getLogFile(int rows, int severity) {
        List<String> found = new ArrayList<String>();
        for (String line : lines(recordFile)) {
            String[] fields = line.split("\\|");
            if (fields.length == 9 && LoggingInfo.getSeverityInt(fields[5]) >= severity) found.add(line);
        }
        return found.subList(Math.max(0, found.size() - rows), found.size()).toArray(new String[0]);
    }

    public synchronized boolean hasException() {
        return errFile.length() > 0;
    }

    public synchronized void clearErrorLog() {
        errFile.delete();
    }

    public synchronized long getOutLogFileSize() {
        return outFile.length();
    }

    public synchronized long getErrorLogFileSize() {
        return errFile.length();
    }

    public synchronized LogStream getOutLogFileStream() {
        return new LogStream(bytes(outFile));
    }

    public synchronized LogStream getErrorLogFileStream() {
        return new LogStream(bytes(errFile));
    }

    private static String stamp() {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
    }

    private static void append(File file, String line) {
        try {
            Files.write(file.toPath(), (line + System.lineSeparator()).getBytes(StandardCharsets.UTF_8),
                    StandardOpenOption.CREATE, StandardOpenOption.APPEND);
        } catch (IOException ex) {
            ex.printStackTrace();
        }
    }

    private static byte[] bytes(File file) {
        try {
            return file.exists() ? Files.readAllBytes(file.toPath()) : new byte[0];
        } catch (IOException ex) {
            ex.printStackTrace();
            return new byte[0];
        }
    }

    private static List<String> lines(File file) {
        try {
            return file.exists() ? Files.readAllLines(file.toPath(), StandardCharsets.UTF_8) : new ArrayList<String>();
        } catch (IOException ex) {
            ex.printStackTrace();
            return new ArrayList<String>();
        }
    }
}
