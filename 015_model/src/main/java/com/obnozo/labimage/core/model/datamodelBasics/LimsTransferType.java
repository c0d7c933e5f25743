/*
 * Gives the direction of a LIMS transfer as an EMF enumerator. Each constant has the same integer
 * value, name and literal. Constants are found by literal through get, or taken from the
 * unmodifiable VALUES list in declaration order.
 */
package com.obnozo.labimage.core.model.datamodelBasics;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import org.eclipse.emf.common.util.Enumerator;

public enum LimsTransferType implements Enumerator {
	EXPORT(0, "EXPORT", "EXPORT"),
	IMPORT(1, "IMPORT", "IMPORT");

	/**
	 * The same numbers passed to the constructors, for code that works with the integer value.
	 */
	public static final int EXPORT_VALUE = 0;

	public static final int IMPORT_VALUE = 1;

	private static final LimsTransferType[] VALUES_ARRAY = { EXPORT, IMPORT, };

	public static final List<LimsTransferType> VALUES = Collections.unmodifiableList(Arrays.asList(VALUES_ARRAY));

	/**
	 * Matches by exact, case-sensitive literal through toString. It returns null instead of
	 * throwing when nothing matches, for example for "export".
	 */
	public static LimsTransferType get(String literal) {
		for (int i = 0; i < VALUES_ARRAY.length; ++i) {
			LimsTransferType result = VALUES_ARRAY[i];
			if (result.toString().equals(literal)) {
				return result;
			}
		}
		return null;
	}

	private final int value;

	private final String name;

	private final String literal;

	private LimsTransferType(int value, String name, String literal) {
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

} // LimsTransferType
