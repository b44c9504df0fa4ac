/*
 * Loads a native library by name, first through the normal system path. If that link fails, it
 * copies the .so out of the app's own APK into a libso folder under the files directory and loads
 * it from there. loadNativeLibrary drives the flow, resolveLibFile and getLibDir pick the target
 * file, and extractLibrary does the copy, returning error text when it fails. Names that load are
 * remembered in a shared list so later calls return true at once, and the synchronized entry point
 * guards that list.
 */
package com.ads.adapter;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.os.Build;

import com.safedk.android.internal.partials.GlideFilesBridge;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

public class NativeLibLoader {

   private static List<String> loadedLibs = new ArrayList<String>();

   private static File getLibDir(Context context) {
      if (context == null) {
         return null;
      }

      File filesDir = null;
      if (context.getFilesDir() != null) {
         filesDir = context.getFilesDir();
      }
      if (filesDir == null) {
         return null;
      }

      // The mkdirs result is ignored; a failure shows up later when the file is created during
      // extraction.
      File libs = new File(filesDir, "libso");
      if (!libs.exists()) {
         IoUtils.createDirectory(libs.getAbsolutePath());
      }
      return libs;
   }

   private static String extractLibrary(Context context, String libname, File libso) {
      ZipFile zipFile = null;
      InputStream inputStream = null;
      FileOutputStream outputStream = null;
      try {
         ApplicationInfo appInfo = context.getApplicationInfo();
         File sourceDir = new File(appInfo.sourceDir);

         zipFile = new ZipFile(sourceDir, ZipFile.OPEN_READ);

         // Looks first under the exact ABI folder, with mapLibraryName adding the platform prefix
         // and suffix, so foo becomes libfoo.so on Android.
         ZipEntry entry = zipFile.getEntry("lib/" + Build.CPU_ABI + "/" + System.mapLibraryName(libname));
         if (entry == null) {
            // The fallback drops everything from the first hyphen, so armeabi-v7a becomes armeabi;
            // with no hyphen the whole ABI is kept, and the missing path is returned as the error
            // text.
            String abi = "lib/" + Build.CPU_ABI.substring(0, Build.CPU_ABI.indexOf('-') > 0 ? Build.CPU_ABI.indexOf('-') : Build.CPU_ABI.length()) + "/" + System.mapLibraryName(libname);
            entry = zipFile.getEntry(abi);
            if (entry == null) {
               return "Library entry not found:" + abi;
            }
         }

         libso.createNewFile();
         inputStream = zipFile.getInputStream(entry);
         outputStream = GlideFilesBridge.fileOutputStreamCtor(libso);

         byte[] buffer16k = new byte[16384];
         int len = -1;
         // Copies in 16 KiB chunks until read returns -1 at the end of the stream.
         while ((len = inputStream.read(buffer16k)) > 0) {
            outputStream.write(buffer16k, 0, len);
         }

         // 0755 is octal: the owner can read, write and execute, and everyone else can read and
         // execute.
         IoUtils.setFilePermissions(libso.getAbsolutePath(), 0755);
      } catch (Throwable ex) {

         // Any failure, such as an unreadable APK or an unwritable target, comes back as the
         // exception message; loadNativeLibrary treats a non-null return as failure, and finally
         // still closes all three resources.
         return ex.getMessage();
      } finally {
         IoUtils.closeQuietly(outputStream);
         IoUtils.closeQuietly(inputStream);
         IoUtils.closeQuietly(zipFile);
      }

      return null;
   }

   static synchronized public boolean loadNativeLibrary(Context context, String libname) {

      if (loadedLibs.contains(libname)) {
         return true;
      }

      try {
         // UnsatisfiedLinkError falls through to the APK copy below; any other Throwable ends with
         // false.
         System.loadLibrary(libname);
         loadedLibs.add(libname);
         return true;
      } catch (UnsatisfiedLinkError ex) {

      } catch (Throwable ex) {
         return false;
      }

      File libso = resolveLibFile(context, libname);
      if (libso == null) {

         return false;
      }

      // An existing copy is deleted and extracted again either way, so each fallback load uses a
      // fresh file from the APK.
      if (libso.exists()) {
         libso.delete();
         String errinfo = extractLibrary(context, libname, libso);
         if (errinfo != null) {
            return false;
         }
      } else {
         String errinfo = extractLibrary(context, libname, libso);
         if (errinfo != null) {
            return false;
         }
      }

      try {
         // Loads by absolute path, bypassing the system library search.
         System.load(libso.getAbsolutePath());
         loadedLibs.add(libname);
         return true;
      } catch (Throwable ex) {
         return false;
      }
   }

   private static File resolveLibFile(Context context, String libname) {
      String filename = System.mapLibraryName(libname);
      File libdir = getLibDir(context);
      if (libdir != null) {
         return new File(libdir, filename);
      } else {
         return null;
      }
   }
}
