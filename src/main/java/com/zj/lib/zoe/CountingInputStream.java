package com.zj.lib.zoe;

import java.io.IOException;
import java.io.InputStream;

// Delegating stream that tracks the read position and logs IOExceptions instead of throwing them.
public class CountingInputStream extends InputStream {
    /**
     * Advanced by skip and by successful bulk reads; reset sets it back to zero.
     */
    long bytesRead = 0L;
    protected volatile InputStream wrapped;

    public CountingInputStream(InputStream in) {
        this.wrapped = in;
    }

    public int available() {
        try {
            return this.wrapped.available();
        } catch (IOException e) {
            e.printStackTrace();
            return 0;
        }
    }

    public void close() {
        try {
            this.wrapped.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    public synchronized void mark(int readlimit) {
        this.wrapped.mark(readlimit);
    }

    public boolean markSupported() {
        return this.wrapped.markSupported();
    }

    public int read() {
        try {
            return this.wrapped.read();
        } catch (IOException e) {
            e.printStackTrace();
            return 0;
        }
    }

    public synchronized void reset() {
        try {
            this.wrapped.reset();
        } catch (IOException e) {
            e.printStackTrace();
        }
        // The count is zeroed on every reset call, whether or not the wrapped reset succeeded.
        this.bytesRead = 0L;
    }

    public long skip(long n) {
        long skipped;
        try {
            skipped = this.wrapped.skip(n);
        } catch (IOException e) {
            e.printStackTrace();
            skipped = 0L;
        }
        this.bytesRead += skipped;
        return skipped;
    }

    public int read(byte[] b) {
        // Goes through the three-argument read so counting and error handling stay in one place.
        return read(b, 0, b.length);
    }

    public int read(byte[] b, int off, int readlen) {
        int read;
        try {
            read = this.wrapped.read(b, off, readlen);
        } catch (IOException e) {
            e.printStackTrace();
            // A failed bulk read reports -1, so callers see end of stream instead of an exception.
            read = -1;
        }
        // -1 marks end of stream and must not be added to the count.
        if (read != -1) {
            this.bytesRead += (long) read;
        }
        return read;
    }
}
