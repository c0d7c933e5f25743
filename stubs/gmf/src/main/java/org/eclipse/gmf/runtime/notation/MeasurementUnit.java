// Stand-in for the GMF runtime notation model (org.eclipse.gmf.runtime.notation): only what the project uses.
package org.eclipse.gmf.runtime.notation;

import org.eclipse.emf.common.util.AbstractEnumerator;

public final class MeasurementUnit extends AbstractEnumerator {
	public static final int PIXEL = 0;
	public static final MeasurementUnit PIXEL_LITERAL = new MeasurementUnit(PIXEL, "PIXEL", "Pixel");
	private static final MeasurementUnit[] VALUES = { PIXEL_LITERAL };

	private MeasurementUnit(int value, String name, String literal) {
		super(value, name, literal);
	}

	public static MeasurementUnit get(int value) {
		return value >= 0 && value < VALUES.length ? VALUES[value] : null;
	}
}
