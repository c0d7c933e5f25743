package com.obnozo.labimage.cc.preferences;

/**
 * Switch read by the preference pages while they build and read their fields; nothing sets it.
 */
class PreferenceFlags {

	static int flag;
}
