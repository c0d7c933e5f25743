// Stand-in for the GMF runtime notation model (org.eclipse.gmf.runtime.notation): only what the project uses.
package org.eclipse.gmf.runtime.notation;

import org.eclipse.emf.common.util.AbstractEnumerator;

public final class ArrowType extends AbstractEnumerator {
	public static final int NONE = 0;
	public static final int OPEN_ARROW = 1;
	public static final int SOLID_ARROW = 2;
	public static final ArrowType NONE_LITERAL = new ArrowType(NONE, "NONE", "None");
	public static final ArrowType OPEN_ARROW_LITERAL = new ArrowType(OPEN_ARROW, "OPEN_ARROW", "OpenArrow");
	public static final ArrowType SOLID_ARROW_LITERAL = new ArrowType(SOLID_ARROW, "SOLID_ARROW", "SolidArrow");
	private static final ArrowType[] VALUES = { NONE_LITERAL, OPEN_ARROW_LITERAL, SOLID_ARROW_LITERAL };

	private ArrowType(int value, String name, String literal) {
		super(value, name, literal);
	}

	public static ArrowType get(int value) {
		return value >= 0 && value < VALUES.length ? VALUES[value] : null;
	}
}
