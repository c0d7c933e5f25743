package datamodel1d;

import org.eclipse.emf.common.util.Enumerator;

/**
 * <!-- begin-user-doc -->
 * A representation of the literals of the enumeration '<em><b>ENum Standard Types</b></em>':
 * what the values of a calibration standard measure.
 * <!-- end-user-doc -->
 * @model
 * @generated
 */
public enum ENumStandardTypes implements Enumerator {
	MOLECULAR_WEIGHT(0, "MolecularWeight", "Molecular weight"),

	QUANTITY(1, "Quantity", "Quantity");

	private final int value;

	private final String name;

	private final String literal;

	private ENumStandardTypes(int value, String name, String literal) {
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
	
} //ENumStandardTypes
