/*
 * Creates a ROI view request whose rectangle sticks out of the plate image and checks that the
 * command writes four corner coordinates clipped to that image. The plate, its image stack, the
 * diagram and the view node are all built in memory, and the command is executed directly without
 * an editing domain.
 */
package com.obnozo.labimage.tlc.edit.area;

import static org.junit.jupiter.api.Assertions.assertEquals;

import com.obnozo.labimage.core.helper.external.LIImageBlobConverter;
import com.obnozo.labimage.core.model.datamodelBasics.DatamodelBasicsFactory;
import com.obnozo.labimage.core.model.datamodelBasics.Img;
import com.obnozo.labimage.core.model.datamodelDevices.DatamodelDevicesFactory;
import com.obnozo.labimage.core.model.datamodelDevices.ExtendedImage;
import com.obnozo.labimage.core.model.datamodelProject.Coordinate;

import datamodelTlc.AreaTlcRoi;
import datamodelTlc.DatamodelTlcFactory;
import datamodelTlc.ProjectTlc;

import ij.ImagePlus;
import ij.process.ByteProcessor;

import java.util.List;

import org.eclipse.draw2d.geometry.Dimension;
import org.eclipse.draw2d.geometry.Point;
import org.eclipse.gmf.runtime.diagram.core.preferences.PreferencesHint;
import org.eclipse.gmf.runtime.diagram.ui.requests.CreateViewRequest;
import org.eclipse.gmf.runtime.notation.Diagram;
import org.eclipse.gmf.runtime.notation.Node;
import org.eclipse.gmf.runtime.notation.NotationFactory;
import org.junit.jupiter.api.Test;

class CreateAreaCoordinatesCommandTest {

	@Test
	void aDraggedRoiIsClippedToThePlateImage() throws Exception {
		ProjectTlc plate = DatamodelTlcFactory.eINSTANCE.createProjectTlc();
		ExtendedImage stack = DatamodelDevicesFactory.eINSTANCE.createExtendedImage();
		// Two identical 200 by 100 images, so the clip bounds are the same whichever image of the
		// stack the command reads.
		for (int i = 0; i < 2; i++) {
			Img img = DatamodelBasicsFactory.eINSTANCE.createImg();
			img.setBytes(LIImageBlobConverter.convertToBlob(new ImagePlus("plate", new ByteProcessor(200, 100))));
			stack.getImages().add(img);
		}
		plate.getImageStack().add(stack);
		AreaTlcRoi roi = DatamodelTlcFactory.eINSTANCE.createAreaTlcRoi();
		plate.getAreas().add(roi);

		Diagram diagram = NotationFactory.eINSTANCE.createDiagram();
		diagram.setElement(plate);
		Node node = NotationFactory.eINSTANCE.createNode();
		node.setElement(roi);
		diagram.getPersistedChildren().add(node);

		// The descriptor carries the ROI's node, through which the command is expected to reach
		// the ROI.
		CreateViewRequest.ViewDescriptor descriptor = new CreateViewRequest.ViewDescriptor(null, PreferencesHint.USE_DEFAULTS);
		descriptor.setView(node);
		CreateViewRequest request = new CreateViewRequest(descriptor);
		// dragged from left of the image to beyond its right and bottom border
		request.setLocation(new Point(-20, 30));
		// The rectangle spans x -20 to 230 and y 30 to 120; clipped to the image it becomes x 0 to
		// 199 and y 30 to 99, the last pixel indices.
		request.setSize(new Dimension(250, 90));

		new CreateAreaCoordinatesCommand(null, "", null, request).doExecuteWithResult(null, null);

		List<Coordinate> corners = roi.getCoordinates();
		assertEquals(4, corners.size());
		// Corner order is top left, bottom left, bottom right, top right.
		int[][] expected = { { 0, 30 }, { 0, 99 }, { 199, 99 }, { 199, 30 } };
		for (int i = 0; i < 4; i++) {
			assertEquals(expected[i][0], corners.get(i).getX(), "x of corner " + i);
			assertEquals(expected[i][1], corners.get(i).getY(), "y of corner " + i);
		}
	}
}
