package com.ads.adapter;

import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;

/**
 * The charset LineReader reads: US-ASCII, where every byte is one character and LF always ends a
 * line.
 */
class Charsets {
    static final Charset SUPPORTED = StandardCharsets.US_ASCII;
}
