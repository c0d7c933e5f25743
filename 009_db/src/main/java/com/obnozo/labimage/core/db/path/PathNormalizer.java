package com.obnozo.labimage.core.db.path;

import com.obnozo.labimage.core.db.internal.h2.DbFolderNames;

import java.io.File;

public class PathNormalizer {
  public static int counter;
  public static int flowCounter;

  /**
   * Makes the db path end in the database folder.
   * @param dbPath the dbPath to normalize
   * @return the dbPath cut after its last database folder, or with the database folder appended;
   *         an empty string if dbPath is null
   */
  public static String normalizePath(String dbPath) {
    if(dbPath == null) return new String();

    // the path already contains the database folder - drop whatever follows it
    if (dbPath.contains(DbFolderNames.FOLDER)) {
      // Keeps the text up to and including the last occurrence of the folder name; with a folder
      // name of "db", "/x/db/y" becomes "/x/db".
      return dbPath.substring(0, dbPath.lastIndexOf(DbFolderNames.FOLDER) + DbFolderNames.FOLDER.length());
    } else {
      // there is no database folder - the user has provided only the path to the dir
      return dbPath + File.separator + DbFolderNames.FOLDER;
    }
  }
}
