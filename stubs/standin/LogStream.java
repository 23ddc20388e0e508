// Part of the stand-in hosts: a log file's bytes passed by value over RMI as an InputStream.
package standin;

import java.io.InputStream;
import java.io.Serializable;

public class LogStream extends InputStream implements Serializable {
    private static final long serialVersionUID = 1L;

    private final byte[] data;
    private int pos;

    public LogStream(byte[] data) {
        this.data = data;
    }

    public int read() {
        return pos < data.length ? data[pos++] & 0xff : -1;
    }

    public int available() {
        return data.length - pos;
    }
}
