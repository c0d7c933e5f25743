/*
 * Enumerates the metadata value kinds as an EMF Enumerator, where each constant carries an int
 * value, a name and a literal, all matching the constant name. The two static get methods look up
 * a constant by its literal or by its value.
 */
package com.obnozo.labimage.core.model.datamodelMetadata;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import org.eclipse.emf.common.util.Enumerator;

public enum MetadataType implements Enumerator {
	TEXT(0, "TEXT", "TEXT"),
	DATE(1, "DATE", "DATE"),
	INTEGER(2, "INTEGER", "INTEGER"),
	DOUBLE(3, "DOUBLE", "DOUBLE"),
	LIST(4, "LIST", "LIST"),
	BOOLEAN(5, "BOOLEAN", "BOOLEAN");

	private static final MetadataType[] VALUES_ARRAY = { TEXT, DATE, INTEGER, DOUBLE, LIST, BOOLEAN, };

	public static final List<MetadataType> VALUES = Collections.unmodifiableList(Arrays.asList(VALUES_ARRAY));

	/**
	 * A case-sensitive linear match on the literal: get("DATE") returns DATE, while get("date") or
	 * get(null) returns null.
	 */
	public static MetadataType get(String literal) {
		for (int i = 0; i < VALUES_ARRAY.length; ++i) {
			MetadataType result = VALUES_ARRAY[i];
			if (result.toString().equals(literal)) {
				return result;
			}
		}
		return null;
	}

	public static MetadataType get(int value) {
		// Relies on each constant's value being equal to its array index: get(2) gives INTEGER,
		// while get(6) or get(-1) gives null.
		return value >= 0 && value < VALUES_ARRAY.length ? VALUES_ARRAY[value] : null;
	}

	private final int value;

	private final String name;

	private final String literal;

	private MetadataType(int value, String name, String literal) {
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

	@Override
	public String toString() {
		return literal;
	}

} // MetadataType
