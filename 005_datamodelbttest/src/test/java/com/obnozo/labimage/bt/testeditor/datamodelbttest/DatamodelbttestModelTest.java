/*
 * Exercises the generated test-definition model through its factory. The first test builds a small
 * tree and checks defaults and both ends of opposite references. The second saves a TestContainer
 * to XMI in memory and loads it back through the registered package. The third checks that the
 * generated switch falls back to a supertype case.
 */
package com.obnozo.labimage.bt.testeditor.datamodelbttest;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.util.Collections;

import org.eclipse.emf.common.util.URI;
import org.eclipse.emf.ecore.EPackage;
import org.eclipse.emf.ecore.resource.Resource;
import org.eclipse.emf.ecore.resource.ResourceSet;
import org.eclipse.emf.ecore.resource.impl.ResourceSetImpl;
import org.eclipse.emf.ecore.xmi.impl.XMIResourceFactoryImpl;
import org.junit.jupiter.api.Test;

import com.obnozo.labimage.bt.testeditor.datamodelbttest.util.DatamodelbttestSwitch;

class DatamodelbttestModelTest {

	private static final DatamodelbttestFactory FACTORY = DatamodelbttestFactory.eINSTANCE;

	@Test
	void buildsATestDefinitionWhoseContainersAndOppositesAgree() {
		// Fully qualified because the JUnit Test annotation is imported under the same simple
		// name.
		com.obnozo.labimage.bt.testeditor.datamodelbttest.Test test = FACTORY.createTest();
		SubTest subTest = FACTORY.createSubTest();
		test.getSubtests().add(subTest);
		ResultType resultType = FACTORY.createResultType();
		subTest.getResulttypes().add(resultType);
		Step step = FACTORY.createStep();
		Result result = FACTORY.createResult();
		step.getStepresults().add(result);
		ValueBand band = FACTORY.createValueBand();
		band.getSteps().add(step);

		// These read defaults that are never set here: version 1.0, RELATIVE positioning and a
		// visible band.
		assertEquals("1.0", test.getVersion());
		assertEquals(Positioning.RELATIVE, subTest.getPositioning());
		assertTrue(band.isVisible());
		// Adding to the child lists also filled the opposite references and the containers.
		assertSame(subTest, resultType.getResulttypessubtest());
		assertSame(step, result.getResultsteps());
		assertSame(band, step.eContainer());

		// Removing from either end clears the other: removing from the list nulls the back
		// reference, and nulling the back reference empties the step's list.
		subTest.getResulttypes().remove(resultType);
		result.setResultsteps(null);
		assertNull(resultType.getResulttypessubtest());
		assertTrue(step.getStepresults().isEmpty());
	}

	@Test
	void registeredPackageLoadsASavedDefinitionBack() throws Exception {
		// The load below depends on this: the second resource lies outside any resource set, so
		// its namespace can only be resolved through the global registry.
		assertSame(DatamodelbttestPackage.eINSTANCE, EPackage.Registry.INSTANCE.getEPackage(DatamodelbttestPackage.eNS_URI));
		TestContainer container = FACTORY.createTestContainer();
		com.obnozo.labimage.bt.testeditor.datamodelbttest.Test test = FACTORY.createTest();
		test.setLabel("HIV");
		SubTest subTest = FACTORY.createSubTest();
		subTest.setPositioning(Positioning.ABSOLUTE);
		Interval interval = FACTORY.createInterval();
		interval.setColor(Color.RED);
		interval.setUpperBoundValue(2.5);
		subTest.getIntervals().add(interval);
		test.getSubtests().add(subTest);
		container.getTests().add(test);

		ResourceSet set = new ResourceSetImpl();
		// The wildcard key makes XMI the format for any URI extension.
		set.getResourceFactoryRegistry().getExtensionToFactoryMap().put("*", new XMIResourceFactoryImpl());
		// The URI only names the resource; save writes into the byte stream, not to that location.
		Resource out = set.createResource(URI.createURI("mem:/a.xmi"));
		out.getContents().add(container);
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		out.save(bytes, Collections.emptyMap());

		Resource in = new XMIResourceFactoryImpl().createResource(URI.createURI("mem:/b.xmi"));
		in.load(new ByteArrayInputStream(bytes.toByteArray()), Collections.emptyMap());
		TestContainer read = (TestContainer) in.getContents().get(0);
		SubTest readSubTest = read.getTests().get(0).getSubtests().get(0);
		assertEquals("HIV", read.getTests().get(0).getLabel());
		assertEquals(Positioning.ABSOLUTE, readSubTest.getPositioning());
		assertEquals(Color.RED, readSubTest.getIntervals().get(0).getColor());
		assertEquals(2.5, readSubTest.getIntervals().get(0).getUpperBoundValue());
	}

	@Test
	void switchFallsBackFromAValueBandToItsSupertypes() {
		// Only caseBand is overridden. For a ValueBand the switch tries its own case first, gets
		// null from the default, and moves on to Band.
		String kind = new DatamodelbttestSwitch<String>() {
			@Override
			public String caseBand(Band object) {
				return "band";
			}
		}.doSwitch(FACTORY.createValueBand());
		assertEquals("band", kind);
	}
}
