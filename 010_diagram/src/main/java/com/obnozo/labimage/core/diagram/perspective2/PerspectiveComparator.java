/*
 * Orders perspective descriptors so that the one whose id equals a string read from the workbench
 * preference store comes first, and the rest follow by label.
 */
package com.obnozo.labimage.core.diagram.perspective2;

import java.util.Comparator;

import org.eclipse.ui.IPerspectiveDescriptor;
import org.eclipse.ui.PlatformUI;

/**
 * Sorts the default perspective first, the others by label.
 */
public class PerspectiveComparator implements Comparator<Object> {

	private final static String defaultPerspectiveKey = "";

	@Override
	public int compare(Object o1, Object o2) {
		if (o1 instanceof IPerspectiveDescriptor
				&& o2 instanceof IPerspectiveDescriptor) {
			// o1 is tested first, so two descriptors that both match give -1.
			if (((IPerspectiveDescriptor) o1).getId().equals(
					PlatformUI.getPreferenceStore().getString(
							defaultPerspectiveKey)))
				return -1;
			else if(((IPerspectiveDescriptor) o2).getId().equals(
					PlatformUI.getPreferenceStore().getString(
							defaultPerspectiveKey)))
				return 1;
			else {
				return ((IPerspectiveDescriptor)o1).getLabel().compareTo(((IPerspectiveDescriptor)o2).getLabel());
			}
		}
		// Any pair that is not two descriptors compares as equal.
		return 0;
	}

}
