/*
 * Makes a control strip with RF markers at positions 10 and 200 along it and transforms it into a
 * patient strip through LIHelperBtStrips.transformToPatient. The test then checks that the new
 * strip's markers sit at the same positions.
 */
package com.obnozo.labimage.bt.helper.external;

import static org.junit.jupiter.api.Assertions.assertEquals;

import com.obnozo.labimage.bt.handlers.EditorFixture;
import com.obnozo.labimage.core.diagram.external.core.ui.editor.LIEditorUtil;

import datamodelbt.AreaBtStripControl;
import datamodelbt.AreaBtStripPatient;
import datamodelbt.DatamodelbtFactory;
import datamodelbt.ProjectBt;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;

/** A manufacturer plug-in turns a strip into a strip of another kind, as its import does. */
class StripTransformTest {

	@AfterEach
	void close() {
		LIEditorUtil.setLastEditor(null);
	}

	@Test
	void theTransformedStripKeepsItsRfMarkers() throws Exception {
		EditorFixture.platform();
		ProjectBt project = EditorFixture.open();
		AreaBtStripControl strip = DatamodelbtFactory.eINSTANCE.createAreaBtStripControl();
		strip.setRfZeroMarker(EditorFixture.marker(10));
		strip.setRfOneMarker(EditorFixture.marker(200));
		// The strip is placed in the open project before it is transformed.
		project.getStrips().add(strip);

		AreaBtStripPatient patient = LIHelperBtStrips.transformToPatient(strip);
		// EditorFixture.marker stores the position as Z, so Z is compared.
		assertEquals(10, patient.getRfZeroMarker().getCoordinates().get(0).getZ(), 0);
		assertEquals(200, patient.getRfOneMarker().getCoordinates().get(0).getZ(), 0);
	}
}
