/*
 * Drives the blot editor's row handlers on a project made current by EditorFixture.open and checks
 * the model objects they change. The handlers add rows, swap a row's data with the one above,
 * reset a strip by a click in its image, clear all results and choose a band's interval. Handlers
 * that need a click take it from the ExecutionEvent's trigger, built by event.
 * ShiftPatientUpHandler reads its selection from EditorFixture.selectedRows.
 */
package com.obnozo.labimage.bt.handlers;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.obnozo.labimage.bt.testeditor.datamodelbttest.DatamodelbttestFactory;
import com.obnozo.labimage.bt.testeditor.datamodelbttest.Interval;
import com.obnozo.labimage.bt.testeditor.datamodelbttest.Step;
import com.obnozo.labimage.core.diagram.external.core.ui.editor.LIEditorUtil;
import com.obnozo.labimage.core.helper.external.LIImageBlobConverter;

import datamodelbt.AreaBtBand;
import datamodelbt.AreaBtStripCutoff;
import datamodelbt.AreaBtStripPatient;
import datamodelbt.DatamodelbtFactory;
import datamodelbt.ProjectBt;

import ij.ImagePlus;
import ij.process.ByteProcessor;

import java.util.HashMap;

import org.eclipse.core.commands.ExecutionEvent;
import org.eclipse.swt.widgets.Event;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;

/** The blot editor's row and strip handlers, run as the platform runs them on the editor's project. */
class StripHandlersTest {

	@AfterEach
	void close() {
		LIEditorUtil.setLastEditor(null);
	}

	/**
	 * Builds an event as a click would bring it. The SWT event carries the clicked object in data
	 * and the horizontal position in x, and becomes the trigger of an ExecutionEvent with no
	 * parameters.
	 */
	private static ExecutionEvent event(Object data, int x) {
		Event trigger = new Event();
		trigger.data = data;
		trigger.x = x;
		return new ExecutionEvent(null, new HashMap<Object, Object>(), trigger, null);
	}

	/**
	 * Adds one row through the handler and returns it by its index; with 0 rows before, the new
	 * row is the one at index 0.
	 */
	private static AreaBtStripPatient addRow(ProjectBt project) throws Exception {
		int rows = project.getStrips().size();
		new AddStripCommandHandler().execute(new ExecutionEvent());
		assertEquals(rows + 1, project.getStrips().size());
		return (AreaBtStripPatient) project.getStrips().get(rows);
	}

	@Test
	void addedRowsArePatientRowsOfTheirOwn() throws Exception {
		ProjectBt project = EditorFixture.open();
		AreaBtStripPatient first = addRow(project);
		AreaBtStripPatient second = addRow(project);
		assertNotNull(second.getPatient());
		assertNotEquals(first.getId(), second.getId());
	}

	@Test
	void shiftingUpSwapsPatientSampleAndCommentWithTheRowAbove() throws Exception {
		ProjectBt project = EditorFixture.open();
		AreaBtStripPatient upper = addRow(project);
		AreaBtStripPatient lower = addRow(project);
		upper.setSample("A");
		upper.getPatient().setId("1");
		lower.setSample("B");
		lower.setComment("moved");
		lower.getPatient().setId("2");
		// Row 1 is the lower row, which moves up.
		EditorFixture.selectedRows = new int[] { 1 };
		new ShiftPatientUpHandler().execute(new ExecutionEvent());
		// The values trade places, while the row objects themselves stay in order.
		assertEquals("B", upper.getSample());
		assertEquals("moved", upper.getComment());
		assertEquals("2", upper.getPatient().getId());
		assertEquals("A", lower.getSample());
		assertEquals("1", lower.getPatient().getId());
	}

	@Test
	void clickInTheStripImageSetsTheMarkerThere() throws Exception {
		ProjectBt project = EditorFixture.open();
		AreaBtStripPatient strip = addRow(project);
		strip.setImage(LIImageBlobConverter.convertToBlob(new ImagePlus("strip", new ByteProcessor(200, 10))));
		strip.getBands().add(DatamodelbtFactory.eINSTANCE.createAreaBtBand());
		// A click at x 30 on the strip's image clears its bands and puts the zero marker at 30,
		// which lands in the marker coordinate's Y.
		new ResetStripHandler().execute(event(strip, 30));
		assertTrue(strip.getBands().isEmpty());
		assertEquals(30, strip.getRfZeroMarker().getCoordinates().get(0).getY(), 0);
	}

	@Test
	void clearingAllWipesResultsAndBandsButKeepsTheCutoffBands() throws Exception {
		ProjectBt project = EditorFixture.open();
		AreaBtStripPatient strip = addRow(project);
		strip.getBands().add(DatamodelbtFactory.eINSTANCE.createAreaBtBand());
		strip.getResults().add(DatamodelbttestFactory.eINSTANCE.createResult());
		AreaBtStripCutoff cutoff = DatamodelbtFactory.eINSTANCE.createAreaBtStripCutoff();
		cutoff.getBands().add(DatamodelbtFactory.eINSTANCE.createAreaBtBandCutoff());
		project.getStrips().add(cutoff);
		// The selection is empty, as open left it, yet the patient strip is cleared.
		new RemoveStripsHandler().execute(new ExecutionEvent());
		assertTrue(strip.getBands().isEmpty());
		assertTrue(strip.getResults().isEmpty());
		// The cutoff strip's band survives the clearing.
		assertEquals(1, cutoff.getBands().size());
	}

	@Test
	void chosenIntervalBecomesTheBandStatus() throws Exception {
		AreaBtBand band = DatamodelbtFactory.eINSTANCE.createAreaBtBand();
		addRow(EditorFixture.open()).getBands().add(band);
		for (String label : new String[] { "neg", "pos" }) {
			Interval interval = DatamodelbttestFactory.eINSTANCE.createInterval();
			interval.setLabel(label);
			Step step = DatamodelbttestFactory.eINSTANCE.createStep();
			step.setStepinterval(interval);
			band.getSteps().add(step);
		}
		// The band starts on the first step, labelled neg.
		band.setStep(band.getSteps().get(0));
		// The trigger data pairs the band with the label of the chosen interval.
		new BandTestCommandHandler().execute(event(new Object[] { band, "pos" }, 0));
		assertSame(band.getSteps().get(1), band.getStep());
	}
}
