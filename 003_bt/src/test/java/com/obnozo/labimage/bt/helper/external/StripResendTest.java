/*
 * Builds a blot project with two images from one device instance and a strip cut from each. It
 * then asks which strips to send again through LIHelperBtStrips.checkStripsForResend and answers
 * the dialogs that call opens. While every strip has a source image, the user picks an image in
 * the resend dialog's table and that image comes back. Once a strip without an image is added, a
 * message dialog is answered and the result is the list of such strips.
 */
package com.obnozo.labimage.bt.helper.external;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertSame;

import com.obnozo.labimage.bt.dialogs.ResendProtocolDialog;
import com.obnozo.labimage.bt.handlers.EditorFixture;
import com.obnozo.labimage.core.diagram.external.core.ui.editor.LIEditorUtil;
import com.obnozo.labimage.core.model.datamodelDevices.DatamodelDevicesFactory;
import com.obnozo.labimage.core.model.datamodelDevices.Device;
import com.obnozo.labimage.core.model.datamodelDevices.DeviceInstance;
import com.obnozo.labimage.core.model.datamodelDevices.ExtendedImage;

import datamodelbt.AreaBtStripPatient;
import datamodelbt.DatamodelbtFactory;
import datamodelbt.ProjectBt;

import java.util.Date;
import java.util.List;

import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Table;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;

/** A manufacturer plug-in asks which strips to hand to its device again, as its send command does. */
class StripResendTest {

	@AfterEach
	void close() {
		LIEditorUtil.setLastEditor(null);
	}

	private static AreaBtStripPatient strip(ProjectBt project, ExtendedImage image) {
		AreaBtStripPatient strip = DatamodelbtFactory.eINSTANCE.createAreaBtStripPatient();
		strip.setSourceImage(image);
		project.getStrips().add(strip);
		return strip;
	}

	/**
	 * Each image belongs to a device instance of one device and joins the project's image stack.
	 */
	private static ExtendedImage image(ProjectBt project, String name) {
		Device device = DatamodelDevicesFactory.eINSTANCE.createDevice();
		device.setId("processor");
		DeviceInstance instance = DatamodelDevicesFactory.eINSTANCE.createDeviceInstance();
		instance.setName("processor 1");
		instance.setDevice(device);
		ExtendedImage image = DatamodelDevicesFactory.eINSTANCE.createExtendedImage();
		image.setName(name);
		image.setCreateDate(new Date());
		image.setDeviceInstance(instance);
		project.getImageStack().add(image);
		return image;
	}

	@Test
	void theUserPicksTheImageToResendOrSendsTheStripsWithoutOne() throws Exception {
		// The dialogs need the workbench window that this sets up.
		EditorFixture.platform();
		ProjectBt project = EditorFixture.open();
		project.setName("blot 7");
		ExtendedImage first = image(project, "first");
		ExtendedImage second = image(project, "second");
		strip(project, first);
		strip(project, second);

		EditorFixture.answer(ResendProtocolDialog.class, shell -> {
			Table table = EditorFixture.find(shell, Table.class).get(0);
			// Row 1 of the table is the second image, with its name in column 1.
			assertEquals("second", table.getItem(1).getText(1));
			table.getItem(1).setChecked(true);
			Event check = new Event();
			check.detail = SWT.CHECK;
			check.item = table.getItem(1);
			// setChecked sends no event, so a check selection naming the item is fired for the
			// dialog to register it.
			table.notifyListeners(SWT.Selection, check);
			EditorFixture.press(shell, 0);
		});
		// With the second image checked and button 0 pressed, the method returns that image.
		assertSame(second, LIHelperBtStrips.checkStripsForResend(project, project.getStrips(), null, "type"));

		AreaBtStripPatient empty = strip(project, null);
		EditorFixture.answer(MessageDialog.class, shell -> EditorFixture.press(shell, 0));
		assertEquals(List.of(empty), LIHelperBtStrips.checkStripsForResend(project, project.getStrips(), null, "type"));
	}
}
