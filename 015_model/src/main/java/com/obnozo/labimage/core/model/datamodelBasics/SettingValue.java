/*
 * Common base type of the typed setting values; it declares no members itself.
 */
package com.obnozo.labimage.core.model.datamodelBasics;

import org.eclipse.emf.ecore.EObject;

public interface SettingValue extends EObject {
} // SettingValue
