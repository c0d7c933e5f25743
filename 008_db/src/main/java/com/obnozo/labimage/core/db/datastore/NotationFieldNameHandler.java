/*
 * Adjusts the field names that Teneo uses for EList features of GMF notation objects. For an
 * instance of Diagram or any subtype, one base field name is swapped for another. For an instance
 * of View or any subtype, a second name is swapped the same way. Any other name, and any
 * non-EObject, keeps the name from the superclass.
 */
package com.obnozo.labimage.core.db.datastore;

import org.eclipse.emf.ecore.EClass;
import org.eclipse.emf.ecore.EObject;
import org.eclipse.emf.teneo.hibernate.mapping.property.EListPropertyHandler;
import org.eclipse.gmf.runtime.notation.impl.NotationPackageImpl;

public class NotationFieldNameHandler extends EListPropertyHandler {

	private static final long serialVersionUID = 1L;

	private static final String[] strings;

	static {
		String[] encoded = { "", "", "", "" };
		String[] decoded = new String[encoded.length];
		for (int index = 0; index < encoded.length; index++) {
			decoded[index] = decode(encoded[index]);
		}
		strings = decoded;
	}

	// the string constants are stored XOR-encoded with a five-value key
	private static String decode(String encoded) {
		char[] chars = encoded.toCharArray();
		int index = 0;
		while (index < chars.length) {
			int key;
			switch (index % 5) {
				case 0:
					key = 4;
					break;
				case 1:
					key = 76;
					break;
				case 2:
					key = 58;
					break;
				case 3:
					key = 101;
					break;
				default:
					key = 2;
					break;
			}
			chars[index] = (char) (chars[index] ^ key);
			index++;
		}
		return new String(chars).intern();
	}
	
	@Override
	protected String getFieldName(Object object) {

		// Only EObjects have an EClass to check against the notation types.
		if (!(object instanceof EObject))
			return super.getFieldName(object);
		EClass eClass = ((EObject) object).eClass();
		String myFieldName = super.getFieldName(object);
		
		// isSuperTypeOf is also true for the Diagram class itself; because this check runs first,
		// an object passing both checks gets the diagram mapping when its name matches.
		if (NotationPackageImpl.eINSTANCE.getDiagram().isSuperTypeOf(eClass))
			if (myFieldName.compareTo(strings[1])==0)
				return strings[0];

		if (NotationPackageImpl.eINSTANCE.getView().isSuperTypeOf(eClass))
			if (myFieldName.compareTo(strings[3])==0)
				return strings[2];

		
		return myFieldName;
	}
	
}
