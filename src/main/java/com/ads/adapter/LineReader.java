/*
 * Reads text lines from an InputStream through a reusable byte buffer, splitting on LF and
 * dropping one CR that directly precedes it. readLine first scans the bytes already buffered. When
 * it finds no LF there, it copies the remainder into a growing ByteArrayOutputStream and refills
 * until an LF appears. close and readLine lock the same stream object, and close nulls the buffer,
 * which readLine treats as the closed state.
 */
package com.ads.adapter;

import java.io.ByteArrayOutputStream;
import java.io.Closeable;
import java.io.EOFException;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.nio.charset.Charset;

class LineReader implements Closeable {
    private final InputStream stream;
    private final Charset charset;
    private byte[] buffer;
    private int bufferPos;
    private int bufferEnd;

    public LineReader(InputStream inputStream, Charset charset) {
        this(inputStream, 8192, charset);
    }

    /**
     * Both stream and charset are required: a null in either throws NullPointerException, and only
     * a charset equal to Charsets.SUPPORTED is accepted.
     */
    public LineReader(InputStream inputStream, int capacity, Charset charset) {
        if (inputStream != null && charset != null) {
            if (capacity < 0) {
                throw new IllegalArgumentException("capacity <= 0");
            } else if (!charset.equals(Charsets.SUPPORTED)) {
                throw new IllegalArgumentException("Unsupported encoding");
            } else {
                this.stream = inputStream;
                this.charset = charset;
                this.buffer = new byte[capacity];
            }
        } else {
            throw null;
        }
    }

    @Override
    public void close() throws IOException {
        synchronized (this.stream) {
            if (this.buffer != null) {
                this.buffer = null;
                this.stream.close();
            }

        }
    }

    public String readLine() throws IOException {
        synchronized (this.stream) {
            if (this.buffer == null) {
                throw new IOException("LineReader is closed");
            } else {
                int lineEnd;
                if (this.bufferPos >= this.bufferEnd) {
                    this.fillBuffer();
                }

                for (lineEnd = this.bufferPos; lineEnd != this.bufferEnd; ++lineEnd) {
                    if (this.buffer[lineEnd] == 10) {
                        // A CR just before the LF is excluded, but only when it lies in this
                        // buffer after bufferPos. Example: bytes "ab\r\n" at positions 0-3 give
                        // lineEnd 3 and lineLength 2, so the result is "ab" and bufferPos becomes
                        // 4.
                        int lineLength = lineEnd != this.bufferPos && this.buffer[lineEnd - 1] == 13 ? lineEnd - 1 : lineEnd;
                        String res = new String(this.buffer, this.bufferPos, lineLength - this.bufferPos, this.charset.name());
                        this.bufferPos = lineEnd + 1;
                        return res;
                    }
                }

                // Handles a line that crosses a buffer boundary; the toString override strips a
                // trailing CR, which covers a CR that ended one chunk with its LF at the start of
                // the next.
                ByteArrayOutputStream out = new ByteArrayOutputStream(this.bufferEnd - this.bufferPos + 80) {
                    @Override
                    public String toString() {
                        int length = this.count > 0 && this.buf[this.count - 1] == 13 ? this.count - 1 : this.count;

                        try {
                            return new String(this.buf, 0, length, LineReader.this.charset.name());
                        } catch (UnsupportedEncodingException e) {
                            throw new AssertionError(e);
                        }
                    }
                };

                while (true) {
                    out.write(this.buffer, this.bufferPos, this.bufferEnd - this.bufferPos);
                    // Marks end of stream before refilling: if fillBuffer throws EOFException,
                    // bufferEnd stays -1, so isEndOfStream then returns true and the partial line
                    // in out is not returned.
                    this.bufferEnd = -1;
                    this.fillBuffer();

                    for (lineEnd = this.bufferPos; lineEnd != this.bufferEnd; ++lineEnd) {
                        if (this.buffer[lineEnd] == 10) {
                            if (lineEnd != this.bufferPos) {
                                out.write(this.buffer, this.bufferPos, lineEnd - this.bufferPos);
                            }

                            this.bufferPos = lineEnd + 1;
                            return out.toString();
                        }
                    }
                }
            }
        }
    }

    public boolean isEndOfStream() {
        return this.bufferEnd == -1;
    }

    private void fillBuffer() throws IOException {
        // Reads up to the whole buffer and overwrites any unread bytes, so a refill must only
        // happen after bufferPos..bufferEnd has been consumed.
        int result = this.stream.read(this.buffer, 0, this.buffer.length);
        if (result == -1) {
            throw new EOFException();
        } else {
            this.bufferPos = 0;
            this.bufferEnd = result;
        }
    }
}
