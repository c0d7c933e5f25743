package com.obnozo.labimage.tlc.edit.policies;

/**
 * The count the edit policies of this package raise each time they hand out a command.
 */
class EditPolicyCounter {

	static int count;
}
