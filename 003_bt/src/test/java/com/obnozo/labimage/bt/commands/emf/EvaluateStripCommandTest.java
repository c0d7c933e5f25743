/*
 * Evaluates a patient strip against a test definition built in memory: a test "Borrelia" holding
 * one subtest "IgG", which holds one strip template with ordered bands and the steps of each band.
 * The helpers add template bands with a label, a priority and an Rf, add steps whose index is
 * their position, and add scanned bands whose names match the template labels. Each test runs
 * EvaluateStripCommand or EvaluateStripsCommand through CommandExecutor and then checks the cutoff
 * intensity and the step chosen for each scanned band. The platform is started once before all
 * tests, and the last editor is cleared after each one.
 */
package com.obnozo.labimage.bt.commands.emf;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;

import com.obnozo.labimage.bt.handlers.EditorFixture;
import com.obnozo.labimage.bt.testeditor.datamodelbttest.Band;
import com.obnozo.labimage.bt.testeditor.datamodelbttest.CutOffBand;
import com.obnozo.labimage.bt.testeditor.datamodelbttest.DatamodelbttestFactory;
import com.obnozo.labimage.bt.testeditor.datamodelbttest.Interval;
import com.obnozo.labimage.bt.testeditor.datamodelbttest.Step;
import com.obnozo.labimage.bt.testeditor.datamodelbttest.Strip;
import com.obnozo.labimage.bt.testeditor.datamodelbttest.SubTest;
import com.obnozo.labimage.bt.testeditor.datamodelbttest.Test;
import com.obnozo.labimage.bt.testeditor.datamodelbttest.ValueBand;
import com.obnozo.labimage.core.diagram.external.core.ui.editor.LIEditorUtil;
import com.obnozo.labimage.core.helper.external.LIImageBlobConverter;

import datamodelbt.AreaBtBand;
import datamodelbt.AreaBtBandCutoff;
import datamodelbt.AreaBtStrip;
import datamodelbt.AreaBtStripCutoff;
import datamodelbt.AreaBtStripPatient;
import datamodelbt.DatamodelbtFactory;
import datamodelbt.ProjectBt;

import ij.ImagePlus;
import ij.process.ByteProcessor;

import java.util.List;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeAll;

/** A strip evaluated against its test definition, as the editor evaluates a strip after a change. */
class EvaluateStripCommandTest {

	/**
	 * Short name for the test-definition factory, which all the helpers use.
	 */
	private static final DatamodelbttestFactory T = DatamodelbttestFactory.eINSTANCE;

	@BeforeAll
	static void platform() throws Exception {
		EditorFixture.platform();
	}

	@AfterEach
	void close() {
		LIEditorUtil.setLastEditor(null);
	}

	private static <B extends Band> B band(Strip template, B band, String label, int priority, double rf) {
		band.setLabel(label);
		band.setPriority(priority);
		band.setRf(rf);
		template.getBands().add(band);
		return band;
	}

	private static Step step(Band band, String condition, String label) {
		Interval interval = T.createInterval();
		interval.setLabel(label);
		interval.setLowerBound("0");
		// Each interval spans the full range 0 to 255.
		interval.setUpperBound("255");
		Step step = T.createStep();
		// The index is the number of steps the band already has, so a band's first step gets 0 and
		// its second gets 1.
		step.setIndex(band.getSteps().size());
		step.setCondition(condition);
		step.setStepinterval(interval);
		band.getSteps().add(step);
		return step;
	}

	private static AreaBtBand scanned(AreaBtStrip strip, AreaBtBand band, String name, int intensity) {
		band.setName(name);
		band.setIntensity(intensity);
		strip.getBands().add(band);
		return band;
	}

	/** A test of one subtest "IgG" with one strip template. */
	private static Strip template() {
		Test test = T.createTest();
		test.setLabel("Borrelia");
		SubTest subTest = T.createSubTest();
		subTest.setLabel("IgG");
		subTest.setTolerance(0.05);
		test.getSubtests().add(subTest);
		Strip template = T.createStrip();
		subTest.getStrips().add(template);
		return template;
	}

	/** A patient strip of the template's test with an image. */
	private static AreaBtStripPatient strip(Strip template) {
		AreaBtStripPatient strip = DatamodelbtFactory.eINSTANCE.createAreaBtStripPatient();
		// The template lies in the subtest's strips, and the subtest lies in the test's subtests,
		// so two steps up the containment chain reach the Test.
		strip.setTest((Test) template.eContainer().eContainer());
		strip.setSubTest("IgG");
		// The image is a blank 200 by 10 gray image, stored as a blob on the strip.
		strip.setImage(LIImageBlobConverter.convertToBlob(new ImagePlus("strip", new ByteProcessor(200, 10))));
		return strip;
	}

	@org.junit.jupiter.api.Test
	void bandTakesTheCutoffOfItsTestChangedByTheCutoffStripAndTheStepWhoseConditionHolds() throws Exception {
		ProjectBt project = EditorFixture.open();
		Strip template = template();
		CutOffBand cut = band(template, T.createCutOffBand(), "cut", 1, 0.2);
		ValueBand p41 = band(template, T.createValueBand(), "p41", 2, 0.5);
		p41.setCutoffband(cut);
		step(p41, "false", "neg");
		Step positive = step(p41, "true", "pos");

		// the project's cutoff strip raises the test's cutoff by a quarter
		AreaBtStripCutoff cutoffStrip = DatamodelbtFactory.eINSTANCE.createAreaBtStripCutoff();
		AreaBtBandCutoff change = DatamodelbtFactory.eINSTANCE.createAreaBtBandCutoff();
		// The change of 25 applies to the scanned "cut" band's intensity of 40: 40 plus a quarter
		// of 40 gives the expected cutoff of 50.
		change.setChange(25);
		cutoffStrip.getBands().add(change);
		cutoffStrip.setTest((Test) template.eContainer().eContainer());
		cutoffStrip.setSubTest("IgG");
		// The cutoff strip is found through the project, which is why it is added to the project's
		// strips rather than set on the patient strip.
		project.getStrips().add(cutoffStrip);
		AreaBtStripPatient strip = strip(template);
		scanned(strip, DatamodelbtFactory.eINSTANCE.createAreaBtBand(), "cut", 40);
		AreaBtBand band = scanned(strip, DatamodelbtFactory.eINSTANCE.createAreaBtBand(), "p41", 70);

		CommandExecutor.execute2(new EvaluateStripCommand(strip, true));
		// 40 * 1.25 = 50.
		assertEquals(50, band.getCutoffIntensity(), 1e-9);
		// Of the two steps of p41, only the second has a condition that holds, so it is the one
		// assigned.
		assertSame(positive, band.getStep());
		// Both steps of the template band are copied onto the scanned band, not only the one
		// chosen.
		assertEquals(2, band.getSteps().size());
	}

	@org.junit.jupiter.api.Test
	void anAbortingStepEndsTheEvaluationOfItsSubtest() throws Exception {
		EditorFixture.open();
		Strip template = template();
		ValueBand first = band(template, T.createValueBand(), "p18", 1, 0.3);
		Step abort = step(first, "true", "pos");
		// The abort flag is set on the first band's only step, whose condition always holds.
		abort.setAbort(true);
		step(band(template, T.createValueBand(), "p41", 2, 0.5), "true", "pos");
		AreaBtStripPatient strip = strip(template);
		// Evaluation needs a cutoff strip, as the last test shows, so an empty one is attached
		// here.
		strip.setCutoff(DatamodelbtFactory.eINSTANCE.createAreaBtStripCutoff());
		AreaBtBand p18 = scanned(strip, DatamodelbtFactory.eINSTANCE.createAreaBtBand(), "p18", 70);
		AreaBtBand p41 = scanned(strip, DatamodelbtFactory.eINSTANCE.createAreaBtBand(), "p41", 70);

		CommandExecutor.execute2(new EvaluateStripCommand(strip, true));
		assertSame(abort, p18.getStep());
		// p41 has a step whose condition holds, but it comes after the aborting band (priority 2
		// after 1), so it is left without a step.
		assertNull(p41.getStep());
	}

	@org.junit.jupiter.api.Test
	void stripsAreEvaluatedTogetherOnlyOnceTheyHaveACutoff() throws Exception {
		EditorFixture.open();
		Strip template = template();
		Step positive = step(band(template, T.createValueBand(), "p41", 1, 0.5), "true", "pos");
		AreaBtStripPatient strip = strip(template);
		AreaBtBand p41 = scanned(strip, DatamodelbtFactory.eINSTANCE.createAreaBtBand(), "p41", 70);

		CommandExecutor.execute2(new EvaluateStripsCommand(List.of(strip)));
		// With no cutoff set, the evaluation leaves the band without a step.
		assertNull(p41.getStep());
		strip.setCutoff(DatamodelbtFactory.eINSTANCE.createAreaBtStripCutoff());
		CommandExecutor.execute2(new EvaluateStripsCommand(List.of(strip)));
		// The same command on the same strip assigns the step once a cutoff is attached.
		assertSame(positive, p41.getStep());
	}
}
