// Stand-in for the GMF runtime notation model (org.eclipse.gmf.runtime.notation): only what the project uses.
package org.eclipse.gmf.runtime.notation;

import org.eclipse.emf.common.util.AbstractEnumerator;

public final class LineType extends AbstractEnumerator {
	public static final int SOLID = 0;
	public static final int DASH = 1;
	public static final int DOT = 2;
	public static final int DASH_DOT = 3;
	public static final int DASH_DOT_DOT = 4;
	public static final LineType SOLID_LITERAL = new LineType(SOLID, "SOLID", "Solid");
	public static final LineType DASH_LITERAL = new LineType(DASH, "DASH", "Dash");
	public static final LineType DOT_LITERAL = new LineType(DOT, "DOT", "Dot");
	public static final LineType DASH_DOT_LITERAL = new LineType(DASH_DOT, "DASH_DOT", "DashDot");
	public static final LineType DASH_DOT_DOT_LITERAL = new LineType(DASH_DOT_DOT, "DASH_DOT_DOT", "DashDotDot");
	private static final LineType[] VALUES = { SOLID_LITERAL, DASH_LITERAL, DOT_LITERAL, DASH_DOT_LITERAL, DASH_DOT_DOT_LITERAL };

	private LineType(int value, String name, String literal) {
		super(value, name, literal);
	}

	public static LineType get(int value) {
		return value >= 0 && value < VALUES.length ? VALUES[value] : null;
	}
}
