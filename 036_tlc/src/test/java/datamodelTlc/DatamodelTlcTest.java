/*
 * Checks the generated TLC model through its factory and package singletons, without creating a
 * resource set. One test builds a project, ROI, lane and band tree with an Rf line and a grimace
 * line, then checks containers, containing features, a move, a delete and a deep copy. The other
 * sets and unsets values through the reflective features, then checks defaults, enum literals and
 * the package's registration.
 */
package datamodelTlc;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.obnozo.labimage.core.model.datamodelProject.DatamodelProjectPackage;

import datamodelTlc.impl.AreaTlcRunImpl;

import org.eclipse.emf.ecore.EPackage;
import org.eclipse.emf.ecore.util.EcoreUtil;
import org.junit.jupiter.api.Test;

class DatamodelTlcTest {

	private final DatamodelTlcFactory factory = DatamodelTlcFactory.eINSTANCE;

	private final DatamodelTlcPackage pkg = DatamodelTlcPackage.eINSTANCE;

	@Test
	void plateTreeHoldsLanesBandsAndLines() {
		ProjectTlc project = factory.createProjectTlc();
		AreaTlcRoi roi = factory.createAreaTlcRoi();
		AreaTlcRun lane = factory.createAreaTlcRun();
		AreaTlcPeak band = factory.createAreaTlcPeak();
		AreaTlcRfLine rfLine = factory.createAreaTlcRfLine();
		AreaTlcGrimaceLine smile = factory.createAreaTlcGrimaceLine();
		project.getAreas().add(roi);
		roi.getChildren().add(lane);
		lane.getChildren().add(band);
		roi.getRfLines().add(rfLine);
		lane.getGrimaceLines().add(smile);

		assertSame(project, roi.eContainer());
		assertSame(roi, lane.eContainer());
		assertSame(lane, band.eContainer());
		assertSame(roi, rfLine.eContainer());
		assertSame(pkg.getAreaTlcRoi_RfLines(), rfLine.eContainmentFeature());
		assertSame(pkg.getAreaTlcRun_GrimaceLines(), smile.eContainmentFeature());
		assertTrue(DatamodelProjectPackage.eINSTANCE.getArea().isSuperTypeOf(pkg.getAreaTlcRun()));

		// an Rf line moved to another ROI leaves the first one
		AreaTlcRoi other = factory.createAreaTlcRoi();
		other.getRfLines().add(rfLine);
		assertTrue(roi.getRfLines().isEmpty());
		// EcoreUtil.delete takes the band out of its containing list, which leaves the lane with
		// no children and the band with no container.
		EcoreUtil.delete(band);
		assertTrue(lane.getChildren().isEmpty());
		assertNull(band.eContainer());

		// a copy keeps the TLC values and the inherited area values
		lane.setName("lane 1");
		lane.setBandSearchMinSlope(2.5);
		lane.getBackgroundParameter().add(0.0);
		lane.getBackgroundParameter().add(12.0);
		// EcoreUtil.copy also copies the objects the lane contains, so the smile added above
		// becomes the copy's one grimace line, as the size of 1 checks.
		AreaTlcRun copy = EcoreUtil.copy(lane);
		assertEquals("lane 1", copy.getName());
		assertEquals(2.5, copy.getBandSearchMinSlope());
		assertEquals(12.0, copy.getBackgroundParameter().get(1));
		assertEquals(1, copy.getGrimaceLines().size());
	}

	@Test
	void reflectiveFeaturesReachTheValuesTheCombosStore() {
		AreaTlcRoi roi = factory.createAreaTlcRoi();
		// The fitter feature is set with the literal's int value, so the getter gives an int that
		// FitterType.get turns back into LAGRANGE.
		roi.eSet(pkg.getAreaTlcRoi_QuantFitterType(), FitterType.LAGRANGE_VALUE);
		roi.eSet(pkg.getAreaTlcRoi_QuantModeForceOrigin(), Boolean.TRUE);
		assertEquals(FitterType.LAGRANGE, FitterType.get(roi.getQuantFitterType()));
		assertTrue(roi.isQuantModeForceOrigin());
		roi.eUnset(pkg.getAreaTlcRoi_QuantModeForceOrigin());
		assertTrue(!roi.isQuantModeForceOrigin());

		AreaTlcRun lane = factory.createAreaTlcRun();
		assertEquals(AreaTlcRunImpl.getBandSearchIntensityDefault(), lane.getBandSearchIntensity());
		lane.eSet(pkg.getAreaTlcRun_BandSearchIntensity(), 7.0);
		assertEquals(7.0, lane.getBandSearchIntensity());
		// values no computation has filled in yet read -1
		assertEquals(-1.0, factory.createAreaTlcPeak().getQuantValue());
		assertEquals(UnitType.VALUES.size(), UnitType.getAllLiterals().length);
		// Indexing the literal array with NANOMOL_VALUE finds NANOMOL only when that literal's
		// value equals its position in the array.
		assertSame(UnitType.NANOMOL, UnitType.get(UnitType.getAllLiterals()[UnitType.NANOMOL_VALUE]));
		// Reading eINSTANCE registers the package under its namespace URI in the global registry,
		// so the lookup gives the same object.
		assertSame(pkg, EPackage.Registry.INSTANCE.getEPackage(DatamodelTlcPackage.eNS_URI));
	}
}
