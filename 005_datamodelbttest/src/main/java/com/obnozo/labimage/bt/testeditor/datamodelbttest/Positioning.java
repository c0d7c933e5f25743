/*
 * Enumerates the two positioning modes as EMF enumerators, each with an int value, a name and a
 * literal. The lookups by literal, by name and by int return null for anything unknown rather than
 * throwing.
 */
package com.obnozo.labimage.bt.testeditor.datamodelbttest;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import org.eclipse.emf.common.util.Enumerator;

/**
 * Whether band positions of a subtest are relative to the strip or absolute.
 */
public enum Positioning implements Enumerator {
	RELATIVE(0, "relative", "relative"),
	ABSOLUTE(1, "absolute", "absolute");

	/**
	 * Must match the first constructor argument of each constant, because get(int) switches on
	 * these values.
	 */
	public static final int RELATIVE_VALUE = 0;
	public static final int ABSOLUTE_VALUE = 1;

	private static final Positioning[] VALUES_ARRAY =
		new Positioning[] {
			RELATIVE,
			ABSOLUTE,
		};

	/**
	 * Read-only view in declaration order; trying to modify it throws
	 * UnsupportedOperationException.
	 */
	public static final List<Positioning> VALUES = Collections.unmodifiableList(Arrays.asList(VALUES_ARRAY));

	/**
	 * Matches against toString(), which returns the literal: "absolute" gives ABSOLUTE, while
	 * "Absolute" gives null because the comparison is case-sensitive.
	 */
	public static Positioning get(String literal) {
		for (int i = 0; i < VALUES_ARRAY.length; ++i) {
			Positioning result = VALUES_ARRAY[i];
			if (result.toString().equals(literal)) {
				return result;
			}
		}
		return null;
	}

	/**
	 * A null name never matches, since equals is called on each constant's name and returns false
	 * for null.
	 */
	public static Positioning getByName(String name) {
		for (int i = 0; i < VALUES_ARRAY.length; ++i) {
			Positioning result = VALUES_ARRAY[i];
			if (result.getName().equals(name)) {
				return result;
			}
		}
		return null;
	}

	public static Positioning get(int value) {
		switch (value) {
			case RELATIVE_VALUE: return RELATIVE;
			case ABSOLUTE_VALUE: return ABSOLUTE;
		}
		return null;
	}

	private final int value;
	private final String name;
	private final String literal;

	private Positioning(int value, String name, String literal) {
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
}
