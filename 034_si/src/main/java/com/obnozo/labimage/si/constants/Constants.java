/*
 * Shared numeric codes: two long values and four int codes whose names match their values, 10
 * through 13.
 */
package com.obnozo.labimage.si.constants;

public interface Constants {

    public static final long LARGE_CODE = 0x189db;
    public static final long SMALL_LIMIT = 0x8c;
	public static final int CODE_TEN = 0xA;
	public static final int CODE_ELEVEN = 0xB;
	public static final int CODE_TWELVE = 0xC;
	public static final int CODE_THIRTEEN = 0xD;

}
