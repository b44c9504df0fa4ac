package com.zentafen.winner.common.utils;

import java.io.File;

public class FileDeleteUtils {

  /**
   * Delete directory, including its files and all sub directories
   *
   * @param path the dir's path
   * @return true if success to delete dir, else false.
   */
  public static boolean deleteDirectory(String path) {
    // A trailing separator is added before the check. Deletion is depth-first, and the first child
    // that fails to delete stops the walk and leaves this directory in place.
    if (!path.endsWith(File.separator)) {
      path = path + File.separator;
    }

    File dir = new File(path);
    if (!dir.exists() || !dir.isDirectory()) {
      return false;
    }

    boolean flag = true;
    File[] files = dir.listFiles();
    if (files == null) {
      return false;
    }

    for (int i = 0; i < files.length; i++) {
      if (files[i].isFile()) {
        flag = deleteFile(files[i].getAbsolutePath());
        if (!flag)
          break;
      } else {
        flag = deleteDirectory(files[i].getAbsolutePath());

        if (!flag) {
          break;
        }
      }
    }
    if (!flag) {
      return false;
    }
    return dir.delete();
  }

  /**
   * Delete file
   *
   * @param path the file's path
   * @return true if success to delete file, else false;
   */
  public static boolean deleteFile(String path) {
    Logger.debug("delete file: " + path);
    SecurityManager checker = new SecurityManager();
    // A null or empty path, or one naming a directory or a missing file, gives false.
    if (path != null && !path.equals("")) {
      File file = new File(path);
      checker.checkDelete(file.toString());
      if (file.isFile()) {
        try {
          Logger.info("DirectoryManager deleteFile", path);
          return file.delete();
        } catch (Throwable e) {
          e.printStackTrace();
        }
      }
    }
    return false;
  }

}
