/*
 * Defines nine fixed colors, each carrying an int value, a name and a literal, which are the same
 * string for every constant. Three static lookups map a literal, a name or an int back to a
 * constant. Each lookup returns null rather than throwing when nothing matches.
 */
package com.obnozo.labimage.bt.testeditor.datamodelbttest;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import org.eclipse.emf.common.util.Enumerator;

public enum Color implements Enumerator {
	WHITE(0, "white", "white"),
	BLACK(1, "black", "black"),
	GREEN(2, "green", "green"),
	YELLOW(3, "yellow", "yellow"),
	ORANGE(4, "orange", "orange"),
	RED(5, "red", "red"),
	BLUE(6, "blue", "blue"),
	CYAN(7, "cyan", "cyan"),
	GRAY(8, "gray", "gray");
	public static final int WHITE_VALUE = 0;
	public static final int BLACK_VALUE = 1;
	public static final int GREEN_VALUE = 2;
	public static final int YELLOW_VALUE = 3;
	public static final int ORANGE_VALUE = 4;
	public static final int RED_VALUE = 5;
	public static final int BLUE_VALUE = 6;
	public static final int CYAN_VALUE = 7;
	public static final int GRAY_VALUE = 8;
	/**
	 * Each constant's index here equals its int value (WHITE at 0 through GRAY at 8).
	 */
	private static final Color[] VALUES_ARRAY =
		new Color[] {
			WHITE,
			BLACK,
			GREEN,
			YELLOW,
			ORANGE,
			RED,
			BLUE,
			CYAN,
			GRAY,
		};
	/**
	 * This is a read-only view over VALUES_ARRAY, so any add or set on it throws
	 * UnsupportedOperationException.
	 */
	public static final List<Color> VALUES = Collections.unmodifiableList(Arrays.asList(VALUES_ARRAY));
	/**
	 * Matches against toString(), which returns the literal, using case-sensitive equals: "red"
	 * gives RED, "Red" gives null.
	 */
	public static Color get(String literal) {
		for (int i = 0; i < VALUES_ARRAY.length; ++i) {
			Color result = VALUES_ARRAY[i];
			if (result.toString().equals(literal)) {
				return result;
			}
		}
		return null;
	}
	/**
	 * Names equal literals for every constant, so this gives the same result as get(String).
	 */
	public static Color getByName(String name) {
		for (int i = 0; i < VALUES_ARRAY.length; ++i) {
			Color result = VALUES_ARRAY[i];
			if (result.getName().equals(name)) {
				return result;
			}
		}
		return null;
	}
	/**
	 * An int outside 0 to 8, such as 9 or -1, falls through the switch and returns null.
	 */
	public static Color get(int value) {
		switch (value) {
			case WHITE_VALUE: return WHITE;
			case BLACK_VALUE: return BLACK;
			case GREEN_VALUE: return GREEN;
			case YELLOW_VALUE: return YELLOW;
			case ORANGE_VALUE: return ORANGE;
			case RED_VALUE: return RED;
			case BLUE_VALUE: return BLUE;
			case CYAN_VALUE: return CYAN;
			case GRAY_VALUE: return GRAY;
		}
		return null;	
	}
	private final int value;
	private final String name;
	private final String literal;
	private Color(int value, String name, String literal) {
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
