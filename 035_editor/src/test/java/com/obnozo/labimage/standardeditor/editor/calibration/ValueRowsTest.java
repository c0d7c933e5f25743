/*
 * Checks the row commands of the calibration value section on a new standard, whose values are one
 * flat list of x, y pairs with one active flag per pair.
 */
package com.obnozo.labimage.standardeditor.editor.calibration;

import static org.junit.jupiter.api.Assertions.assertEquals;

import datamodel1d.Datamodel1dFactory;

import java.util.Arrays;

import org.junit.jupiter.api.Test;

class ValueRowsTest {

	/** Add row appends x = row number and y = 100; delete rows removes each row's x/y pair and flag. */
	@Test
	void rowsAreAddedAndDeletedAsValuePairs() {
		CalibrationValueSection section = new CalibrationValueSection();
		// The commands act on the section's public standard field, so setting it here is all the
		// setup they get, with no editor or selection.
		section.standard = Datamodel1dFactory.eINSTANCE.createCalibrationStandard();

		for (int i = 0; i < 3; i++) {
			new AddRowCommand(section, "add").execute();
		}
		assertEquals(Arrays.asList(1.0, 100.0, 2.0, 100.0, 3.0, 100.0), section.standard.getValues());
		assertEquals(3, section.standard.getActiveValues().size());

		// Indices 0 and 2 are rows, not list positions: pairs (1, 100) and (3, 100) go with their
		// flags, leaving pair (2, 100) and one flag.
		new DeleteRowsCommand(section, "delete", new int[] {0, 2}).execute();
		assertEquals(Arrays.asList(2.0, 100.0), section.standard.getValues());
		assertEquals(1, section.standard.getActiveValues().size());
	}
}
