/*
 * Declares fourteen public static final String constants, each built with intern() so it refers to
 * the pooled canonical instance for its content.
 */
package com.obnozo.labimage.cc.report.events;

public class ScriptKeys {
	/**
	 * Because each initializer calls a method, these fields are not compile-time constants, so
	 * other classes read them at run time rather than having their values inlined.
	 */
	public static final String firstKey = "".intern();
	public static final String secondKey = "".intern();
	public static final String thirdKey = "".intern();
	public static final String fourthKey = "".intern();
	public static final String fifthKey = "".intern();
	public static final String sixthKey = "".intern();
	public static final String seventhKey = "".intern();
	public static final String eighthKey = "".intern();
	public static final String ninthKey = "".intern();
	public static final String tenthKey = "".intern();
	public static final String eleventhKey = "".intern();
	public static final String twelfthKey = "".intern();
	public static final String thirteenthKey = "".intern();
	public static final String fourteenthKey = "".intern();
}
