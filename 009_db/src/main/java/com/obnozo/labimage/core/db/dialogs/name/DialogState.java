package com.obnozo.labimage.core.db.dialogs.name;

/**
 * State shared by the database name dialogs.
 */
class DialogState {

	static int counter;
}
