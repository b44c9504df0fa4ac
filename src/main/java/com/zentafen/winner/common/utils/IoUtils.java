/*
 * Stream helpers for quiet closing, counted buffered copying and unzipping an archive stream into
 * a directory. unzip wipes the directory, then writes each entry under it after checking where the
 * entry's canonical path lands, and creates parent directories as needed.
 */
package com.zentafen.winner.common.utils;

import java.io.BufferedInputStream;
import java.io.Closeable;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

/**
 * 输入输出工具类
 */
public final class IoUtils {

  /**
   * 安静的关闭流
   */
  public static void closeQuietly(Closeable closeable) {
    if (closeable != null) {
      try {
        closeable.close();
      } catch (IOException e) {
        // ignore
      }
    }
  }

  /**
   * Uses a 1024-byte buffer and leaves both streams open for the caller.
   */
  public static long copy(InputStream input, OutputStream output) throws IOException {
    return copy(input, output, false, 1024);
  }

  public static long copy(InputStream input, OutputStream output, boolean closeStream,
      int bufferSize)
      throws IOException {
    byte[] buffer = new byte[bufferSize];
    long count = 0L;
    try {
      int n;
      while ((n = input.read(buffer, 0, bufferSize)) != -1) {
        count += n;
        output.write(buffer, 0, n);
      }
      return count;
    } finally {
      // With closeStream set, both streams are closed even when a read or write throws.
      if (closeStream) {
        closeQuietly(input);
        closeQuietly(output);
      }
    }
  }

  public static void unzip(InputStream source, File outDir)
      throws IOException {
    ZipEntry entry;
    String name;
    ZipInputStream zipInput = new ZipInputStream(new BufferedInputStream(source));
    try {
      // Clears earlier contents first; for a missing directory this just returns false, which is
      // ignored.
      FileDeleteUtils.deleteDirectory(outDir.getAbsolutePath());
      byte[] buffer = new byte[8192];
      String outPath = outDir.getCanonicalPath();
      while ((entry = zipInput.getNextEntry()) != null) {
        name = entry.getName();
        File f = new File(outDir, name);
        // reject entries that would be written outside the target directory
        String entryPath = f.getCanonicalPath();
        // The added separator keeps a sibling such as /out/dir2 from passing as inside /out/dir;
        // an entry ../x/a.txt under /out/dir resolves to /out/x/a.txt and is rejected.
        if (!entryPath.equals(outPath) && !entryPath.startsWith(outPath + File.separator)) {
          throw new IOException("Zip entry is outside of the target directory: " + name);
        }
        File entryDir;
        if (entry.isDirectory()) {
          entryDir = f;
        } else {
          entryDir = f.getParentFile();
        }
        if (!entryDir.isDirectory() && !entryDir.mkdirs()) {
          throw new FileNotFoundException("Failed to ensure directory: " +
              entryDir.getAbsolutePath());
        }

        if (entry.isDirectory()) {
          continue;
        }

        FileOutputStream fileOutput = new FileOutputStream(f);
        try {
          int count;
          // ZipInputStream reads only to the end of the current entry, so this loop copies exactly
          // one file.
          while ((count = zipInput.read(buffer)) != -1) {
            fileOutput.write(buffer, 0, count);
          }
        } finally {
          fileOutput.close();
        }
      }
    } finally {
      zipInput.close();
    }
  }
}
