/*
 * Checks that SendDataCommand, executed on a fresh editing domain's command stack, places the
 * placeholder at the head of the project's image stack and changes the strips' images and source
 * images as the assertions list. Each strip starts with a one-byte image, so an image the command
 * clears shows up as null.
 */
package com.obnozo.labimage.bt.sample.vendor.dynablot;

import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;

import com.obnozo.labimage.core.model.datamodelDevices.DatamodelDevicesFactory;
import com.obnozo.labimage.core.model.datamodelDevices.ExtendedImage;

import datamodelbt.AreaBtStripPatient;
import datamodelbt.DatamodelbtFactory;
import datamodelbt.ProjectBt;

import org.eclipse.emf.transaction.TransactionalEditingDomain;
import org.eclipse.emf.workspace.WorkspaceEditingDomainFactory;
import org.junit.jupiter.api.Test;

class SendDataCommandTest {

	/** Strips sent to the blot processor wait for its image: they point at the placeholder and lose their own images. */
	@Test
	void sentStripsPointAtThePlaceholderImage() {
		ProjectBt project = DatamodelbtFactory.eINSTANCE.createProjectBt();
		for (int i = 0; i < 4; i++) {
			AreaBtStripPatient strip = DatamodelbtFactory.eINSTANCE.createAreaBtStripPatient();
			strip.setImage(new byte[] { 1 });
			project.getStrips().add(strip);
		}
		ExtendedImage placeholder = DatamodelDevicesFactory.eINSTANCE.createExtendedImage();
		TransactionalEditingDomain domain = WorkspaceEditingDomainFactory.INSTANCE.createEditingDomain();
		// Executing through the command stack runs the command as the editor's domain would; the
		// whole strip list is passed.
		domain.getCommandStack().execute(new SendDataCommand(domain, "send", project, new ExtendedImage[] { placeholder }, 3, 2, project.getStrips()));
		assertSame(placeholder, project.getImageStack().get(0));
		// Strip 0 keeps its image while strip 2 loses it, so the command does not treat every
		// strip in the list alike.
		assertNotNull(project.getStrips().get(0).getImage());
		assertSame(placeholder, project.getStrips().get(1).getSourceImage());
		assertNull(project.getStrips().get(2).getImage());
		// Strip 3 ends without a source image, unlike strip 1.
		assertNull(project.getStrips().get(3).getSourceImage());
	}
}
