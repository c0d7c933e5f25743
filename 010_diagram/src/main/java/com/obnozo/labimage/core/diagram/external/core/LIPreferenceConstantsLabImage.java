package com.obnozo.labimage.core.diagram.external.core;

import com.obnozo.labimage.core.diagram.preferences.PreferenceConstants;

public class LIPreferenceConstantsLabImage extends PreferenceConstants {

	/** The folder of the program's log files in the workspace. */
	public static final String LABIMAGE_LOG_FILE_DIRECTORY_PATH = workspaceRootPath;
}
