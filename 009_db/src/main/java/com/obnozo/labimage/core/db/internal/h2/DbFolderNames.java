package com.obnozo.labimage.core.db.internal.h2;

import java.io.File;

/**
 * Names of the folders and files of the local H2 databases.
 */
public class DbFolderNames {

	/** The folder that holds the databases, below the folder the user chooses. */
	public static final String FOLDER = "db";

	/** The folder of the project database when the program runs on the platform; it is appended to the database folder. */
	public static final String PLATFORM_FOLDER = File.separator + "project";

	/** The folder of the project database when the code runs without the platform. */
	public static final String STANDALONE_FOLDER = "standalone";

	/** The name of the project database file, without H2's file ending. */
	public static final String DATABASE_NAME = "labimage";
}
