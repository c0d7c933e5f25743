package com.obnozo.labimage.core.preprocessing.commands.handlers;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.obnozo.labimage.core.model.datamodelCalibration.Calibration;
import com.obnozo.labimage.core.preprocessing.commands.external.commands.handler.LIODCalibrationCommandHandler;
import com.obnozo.labimage.core.preprocessing.commands.filterdialog.ODCalibrationDialog;

import ij.process.ByteProcessor;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.jface.dialogs.IDialogConstants;
import org.junit.jupiter.api.Test;

/**
 * OD calibration: its handler opens the dialog on the last editor's image. The calibration
 * functions come from an extension point that 006_calibration looks up by a blank id, so no curve
 * is fitted and applying a calibration to the image stops there; the table and Cancel are shown.
 */
class CalibrationHandlersTest {

	@Test
	void odCalibrationDialogCollectsStepsAsValuePairsAndCancelStoresNothing() throws Exception {
		EditorFixture f = new EditorFixture(new ByteProcessor(20, 20));
		List<Calibration> shown = new ArrayList<Calibration>();
		DialogHandlersTest.onDialog(s -> {
			ODCalibrationDialog dialog = (ODCalibrationDialog) s.getData();
			dialog.addPoint(10);
			dialog.addPoint(200);
			shown.add(dialog.getCalibration());
		}, IDialogConstants.CANCEL_ID);
		new LIODCalibrationCommandHandler().execute(f.event(EditorFixture.command("")));

		assertEquals(List.of(10.0, 0.0, 200.0, 0.0), shown.get(0).getValues());
		assertTrue(f.project.getImageStack().get(0).getCalibrations().isEmpty());
		assertTrue(EditorFixture.GLP.isEmpty());
	}
}
