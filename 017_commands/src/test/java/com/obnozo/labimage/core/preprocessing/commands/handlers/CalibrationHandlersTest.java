package com.obnozo.labimage.core.preprocessing.commands.handlers;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.obnozo.labimage.core.helper.external.LIImageBlobConverter;
import com.obnozo.labimage.core.model.datamodelCalibration.Calibration;
import com.obnozo.labimage.core.preprocessing.commands.external.commands.handler.LICommandHandlerSizeCalibration;
import com.obnozo.labimage.core.preprocessing.commands.external.commands.handler.LIODCalibrationCommandHandler;
import com.obnozo.labimage.core.preprocessing.commands.filterdialog.ODCalibrationDialog;

import ij.process.ByteProcessor;

import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.eclipse.core.internal.runtime.InternalPlatform;
import org.eclipse.jface.dialogs.IDialogConstants;
import org.eclipse.osgi.launch.EquinoxFactory;
import org.eclipse.swt.widgets.Text;
import org.junit.jupiter.api.Test;
import org.osgi.framework.Constants;
import org.osgi.framework.launch.Framework;

/**
 * OD calibration: its handler opens the dialog on the last editor's image. The calibration
 * functions come from an extension point that 006_calibration looks up by a blank id, so no curve
 * is fitted and applying a calibration to the image stops there; the table and Cancel are shown.
 * Importing a calibration file stops at the blank element names of 006's XML reader, and the size
 * calibration from a scale value or from a stored one at 006's blank device-calibration datastore
 * name; the interactive size calibration is shown.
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

	@Test
	void sizeCalibrationDialogWritesTheEnteredScaleAndUnitIntoTheImageOnOk() throws Exception {
		// the runtime on an OSGi framework with no further bundles: the dialog asks it for the locale
		if (InternalPlatform.getDefault().getBundleContext() == null) {
			Framework framework = new EquinoxFactory().newFramework(
					Map.of(Constants.FRAMEWORK_STORAGE, Files.createTempDirectory("osgi").toString()));
			framework.start();
			InternalPlatform.getDefault().start(framework.getBundleContext());
		}
		EditorFixture f = new EditorFixture(new ByteProcessor(20, 20));
		DialogHandlersTest.onDialog(s -> {
			List<Text> texts = DialogHandlersTest.find(s, Text.class, new ArrayList<Text>());
			texts.get(0).setText("nm"); // custom unit, pixels, real size
			texts.get(1).setText("100");
			texts.get(2).setText("5");
		}, IDialogConstants.OK_ID);
		new LICommandHandlerSizeCalibration().execute(f.event(EditorFixture.command("")));

		ij.measure.Calibration cal = LIImageBlobConverter.convertToImagePlus(f.img.getBytes()).getCalibration();
		assertEquals("nm", cal.getUnit());
		assertEquals(5.0, cal.getX(100), 1e-9); // 100 pixels are 5 nm
	}
}
