/*
 * File helpers that close streams or zip files while ignoring IOException, create directory trees,
 * and set file modes through a reflective call.
 */
package com.ads.adapter;

import java.io.Closeable;
import java.io.File;
import java.io.IOException;
import java.util.zip.ZipFile;

public class IoUtils {

   public static void closeQuietly(Closeable resource) {
      if (resource == null) {
         return;
      }

      try {
         resource.close();
      } catch (IOException ex) {
         ;
      }
   }

   public static void setFilePermissions(String absolutePath, int mode) {
      // The target class and method are looked up by name at runtime, with -1 passed for both
      // arguments after the mode.
      ReflectUtils.invokeStatic("android.os.FileUtils", "setPermissions", new Object[]{absolutePath, mode, -1, -1});
   }

   public static void closeQuietly(ZipFile zipFile) {
      if (zipFile == null) {
         return;
      }

      try {
         zipFile.close();
      } catch (IOException ex) {

      }
   }

   public static boolean createDirectory(String dirPath) {
      File file = new File(dirPath);
      // mkdirs returns false when the directory already exists as well as when creation fails.
      return file.mkdirs();
   }
}
