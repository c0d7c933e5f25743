package com.obnozo.labimage.core.db.external;

import java.io.File;

/**
 * Default values of the database settings.
 */
public class LIDbKeyContainer {

	/** The folder under which the databases are kept unless the user chooses another. */
	public static final String DATABASE_DEFAULT_HOME = System.getProperty("user.home") + File.separator + "LabImage";
}
