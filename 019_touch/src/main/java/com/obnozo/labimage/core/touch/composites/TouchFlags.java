package com.obnozo.labimage.core.touch.composites;

/**
 * Layout mode of the login fields: 0 lays a group combo out above the user and password fields.
 */
class TouchFlags {
	static int mode;
}
