/*
 * Reads a whole file into memory, as bytes or as a string. readString and readBytes go through
 * fileExists and readStream, which copies the stream in large chunks and then closes it. A null or
 * missing file gives null, a read error is printed and gives null, and an unsupported encoding
 * gives an empty string.
 */
package com.zentafen.winner.common.utils;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;

public final class FileUtils {

  /**
   * 8 × 0x10000 = 524288 bytes, the chunk size for each read in readStream.
   */
  private static int BUFFER_SIZE = 8 * 0x10000;

  /**
   * 读取字符串
   */
  public static String readString(File file) {
    return readString(file, null);
  }

  /**
   * 读取文件
   *
   * @param file 被读取的文件
   * @param encoding 文件的编码
   */
  public static String readString(File file, String encoding) {
    byte[] bytes = readBytes(file);

    if (bytes == null) {
      return null;
    }

    // A null or whitespace-only encoding, such as " ", decodes with the platform default charset.
    if (isBlank(encoding)) {
      return new String(bytes);
    }

    try {
      return new String(bytes, encoding);
    } catch (UnsupportedEncodingException e) {
      e.printStackTrace();
    }

    // Reached only when the named encoding is unsupported, so a caller can tell it apart from a
    // missing file, which gives null.
    return "";
  }


  /**
   * 读取字节数据
   */
  public static byte[] readBytes(File file) {
    if (!fileExists(file)) {
      return null;
    }

    try {
      return readStream(new FileInputStream(file));
    } catch (FileNotFoundException e) {
      e.printStackTrace();
    }
    return null;
  }

  /**
   * 文件是否存在
   */
  private static boolean fileExists(File file) {
    return file != null && file.exists();
  }

  /**
   * 字符串是否为空
   */
  private static boolean isBlank(String str) {
    if (str == null) {
      return true;
    }

    final int length = str.length();
    for (int index = 0; index < length; index++) {
      if (!Character.isWhitespace(str.charAt(index))) {
        return false;
      }
    }
    return true;
  }

  /**
   * 读取流
   */
  private static byte[] readStream(InputStream input) {
    if (input == null) {
      return null;
    }
    ByteArrayOutputStream output = null;
    try {
      int num;
      output = new ByteArrayOutputStream();
      byte[] buffer = new byte[BUFFER_SIZE];
      while ((num = input.read(buffer, 0, BUFFER_SIZE)) != -1) {
        output.write(buffer, 0, num);
      }
      return output.toByteArray();
    } catch (IOException e) {
      e.printStackTrace();
    } finally {
      try {
        // The input is closed here even when reading fails.
        input.close();
      } catch (IOException e) {
        e.printStackTrace();
      }
      if (output != null) {
        try {
          output.close();
        } catch (IOException e) {
          e.printStackTrace();
        }
      }
    }
    return null;
  }
}
