/*
 * Lists the program's three databases as an EMF Enumerator, so each constant carries an integer
 * value, a name and a literal. Here the name and the literal are the constant's own name, and the
 * values run 0 to 2 in declaration order.
 */
package com.obnozo.labimage.core.db.external;

import org.eclipse.emf.common.util.Enumerator;

/**
 * The databases of the program, each with its own registered metadata versions.
 */
public enum LILabImageDatabaseType implements Enumerator {
	USER(0, "USER", "USER"),
	DEVICE_CALIBRATION(1, "DEVICE_CALIBRATION", "DEVICE_CALIBRATION"),
	PROJECT(2, "PROJECT", "PROJECT");

	private final int value;

	private final String name;

	private final String literal;

	private LILabImageDatabaseType(int value, String name, String literal) {
		this.value = value;
		this.name = name;
		this.literal = literal;
	}

	public int getValue() {
		return value;
	}

	public String getName() {
		return name;
	}

	public String getLiteral() {
		return literal;
	}
}
