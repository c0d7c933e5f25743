/*
 * Opens the strip data selection dialog for one device named "reader" against an open project of
 * four patient strips, and checks whether OK is enabled. The answer registered for the dialog
 * class runs on the dialog's shell: it records OK's state, sets the last strip of the range to 4,
 * records OK again and cancels. The dialog is opened twice, and before the second opening every
 * strip is given a source image.
 */
package com.obnozo.labimage.bt.dialogs;

import static org.junit.jupiter.api.Assertions.assertEquals;

import com.obnozo.labimage.bt.handlers.EditorFixture;
import com.obnozo.labimage.core.diagram.external.core.ui.editor.LIEditorUtil;
import com.obnozo.labimage.core.model.datamodelDevices.DatamodelDevicesFactory;
import com.obnozo.labimage.core.model.datamodelDevices.DeviceInstance;

import datamodelbt.AreaBtStrip;
import datamodelbt.DatamodelbtFactory;
import datamodelbt.ProjectBt;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.jface.dialogs.IDialogConstants;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Spinner;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/** The strip range picked for a device's data, as a manufacturer plug-in asks for it. */
class StripDataSelectionDialogTest {

	@BeforeAll
	static void platform() throws Exception {
		EditorFixture.platform();
	}

	@AfterEach
	void close() {
		LIEditorUtil.setLastEditor(null);
	}

	@Test
	void okIsOffWhileTheRangeHoldsAStripThatHasItsImage() throws Exception {
		ProjectBt project = EditorFixture.open();
		for (int i = 0; i < 4; i++) {
			project.getStrips().add(DatamodelbtFactory.eINSTANCE.createAreaBtStripPatient());
		}
		// Only the third strip (index 2) has a source image before the first opening.
		project.getStrips().get(2).setSourceImage(DatamodelDevicesFactory.eINSTANCE.createExtendedImage());
		DeviceInstance device = DatamodelDevicesFactory.eINSTANCE.createDeviceInstance();
		device.setName("reader");
		List<Boolean> okEnabled = new ArrayList<Boolean>();
		for (int open = 0; open < 2; open++) {
			EditorFixture.answer(StripDataSelectionDialog.class, shell -> {
				okEnabled.add(EditorFixture.button(shell, IDialogConstants.OK_ID).isEnabled());
				// the user types 4 as the last strip, so strip 3 with its image lies inside
				Spinner to = EditorFixture.find(shell, Spinner.class).get(1);
				to.setSelection(4);
				// Setting the selection from code sends no event, so the Modify listener is fired
				// by hand to make the dialog check OK again.
				to.notifyListeners(SWT.Modify, new Event());
				okEnabled.add(EditorFixture.button(shell, IDialogConstants.OK_ID).isEnabled());
				EditorFixture.press(shell, IDialogConstants.CANCEL_ID);
			});
			new StripDataSelectionDialog(List.of(device), null).open();
			// then every strip has its image, before the dialog opens again
			for (AreaBtStrip strip : project.getStrips()) {
				strip.setSourceImage(DatamodelDevicesFactory.eINSTANCE.createExtendedImage());
			}
		}
		// First opening: OK is on while the initial range holds no strip with an image, then off
		// once the range reaches strip 3. Second opening: every strip has an image, so OK is off
		// both times.
		assertEquals(List.of(true, false, false, false), okEnabled);
	}
}
