/*
 * Orders band rows by the column the sorter is set to, comparing the two rows' AreaTlcPeak models.
 * compare unwraps each edit part's notation View to its Area, sums totals over the first band's
 * run, then runs a labelled block of per-column tests. While BandTableSection.toggled is false,
 * each test leaves the block as soon as ret is set. While it is true, the test goes on, and the
 * later assignment in that test replaces the earlier one. A direction of 1 negates the result.
 */
package com.obnozo.labimage.tlc.bandtable;

import com.obnozo.labimage.core.diagram.external.rcp.properties.sections.LITableSorter;
import com.obnozo.labimage.core.model.datamodelProject.Area;
import com.obnozo.labimage.core.model.datamodelProject.Coordinate;

import datamodelTlc.AreaTlcPeak;
import datamodelTlc.AreaTlcRun;

import java.util.Iterator;

import org.eclipse.gef.NodeEditPart;
import org.eclipse.gmf.runtime.notation.View;
import org.eclipse.jface.viewers.Viewer;

/**
 * Sorter for band tables.
 */
class BandTableSorter extends LITableSorter {

	/**
	 * The section that created this sorter.
	 */
	final BandTableSection owner;

	BandTableSorter(BandTableSection owner) {
		this.owner = owner;
	}

	/**
	 * Most tests give -1 only when the first value is strictly smaller; otherwise ret becomes 1,
	 * so two bands with Rf 0.4 each compare as 1.
	 */
	@Override
	public int compare(Viewer viewer, Object e1, Object e2) {
		int ret = 0;
		Area o1 = (Area) ((View) ((NodeEditPart) e1).getModel()).getElement();

		Area o2 = (Area) ((View) ((NodeEditPart) e2).getModel()).getElement();

		AreaTlcPeak peak = (AreaTlcPeak) o1;
		AreaTlcPeak peak1 = (AreaTlcPeak) o2;
		double totalArea = 0;
		double totalQuant = 0;
		// If the first model is null, no test runs and ret stays 0.
		if (peak != null) {
			AreaTlcRun parent = (AreaTlcRun) peak.eContainer();

			// The totals come from the first band's run only; columns 9 and 14 divide both bands
			// by the same total, so only the numerators decide.
			for (Iterator<Area> it = parent.getChildren().iterator(); it
					.hasNext();) {
				AreaTlcPeak p = ((AreaTlcPeak) it.next());
				totalArea += p.getRawVolumeWithoutBG();
				totalQuant += p.getQuantValue();
			}

			// Unless toggled, the first matching column decides the order
			columns: {
			// When either band has no coordinates, 1 is returned at once, before the direction is
			// applied.
			if (getColumn().equals(BandTableSection.columnKeys[0])) {
				// Band number, compare coordinates
				if (o1.getCoordinates().size() == 0
						|| o2.getCoordinates().size() == 0) {
					return 1;
				}
				// Band number order follows the Y value of the first coordinate, top to bottom.
				if (((Coordinate) o1.getCoordinates().get(0)).getY() < ((Coordinate) o2
						.getCoordinates().get(0)).getY()) {
					ret = -1;
					if (!BandTableSection.toggled) {
						break columns;
					}
				}
				ret = 1;
				if (!BandTableSection.toggled) {
					break columns;
				}
			}
			if (getColumn().equals(BandTableSection.columnKeys[1])) {
				// String.compareTo orders names by character codes, so upper-case letters sort
				// before lower-case ones.
				ret = o1.getName().compareTo(o2.getName());
				if (!BandTableSection.toggled) {
					break columns;
				}
			}
			if (getColumn().equals(BandTableSection.columnKeys[2])) {
				if (peak.getRfValue() < peak1.getRfValue()) {
					ret = -1;
					if (!BandTableSection.toggled) {
						break columns;
					}
				}
				ret = 1;
				if (!BandTableSection.toggled) {
					break columns;
				}
			}
			if (getColumn().equals(BandTableSection.columnKeys[3])) {
				if (peak.getArea() < peak1.getArea()) {
					ret = -1;
					if (!BandTableSection.toggled) {
						break columns;
					}
				}
				ret = 1;
				if (!BandTableSection.toggled) {
					break columns;
				}
			}
			if (getColumn().equals(BandTableSection.columnKeys[4])) {
				// Band position, compare coordinates
				if (((Coordinate) peak.getCoordinates().get(0)).getY() < ((Coordinate) peak1
						.getCoordinates().get(0)).getY()) {
					ret = -1;
					if (!BandTableSection.toggled) {
						break columns;
					}
				}
				ret = 1;
				if (!BandTableSection.toggled) {
					break columns;
				}
			}
			if (getColumn().equals(BandTableSection.columnKeys[5])) {
				// raw volume
				// Compare bands volumes
				if (peak.getRawVolume() < peak1.getRawVolume()) {
					ret = -1;
					if (!BandTableSection.toggled) {
						break columns;
					}
				}
				ret = 1;
				if (!BandTableSection.toggled) {
					break columns;
				}
			}
			if (getColumn().equals(BandTableSection.columnKeys[6])) {
				// raw volume without bg				
				// Compare bands volumes
				if (peak.getRawVolumeWithoutBG() < peak1
						.getRawVolumeWithoutBG()) {
					ret = -1;
					if (!BandTableSection.toggled) {
						break columns;
					}
				}
				ret = 1;
				if (!BandTableSection.toggled) {
					break columns;
				}
			}
			if (getColumn().equals(BandTableSection.columnKeys[7])) {
				// background volume
				// Compare bands volumes
				if (peak.getRawVolume() - peak.getRawVolumeWithoutBG() < peak1
						.getRawVolume() - peak1.getRawVolumeWithoutBG()) {
					ret = -1;
					if (!BandTableSection.toggled) {
						break columns;
					}
				}
				ret = 1;
				if (!BandTableSection.toggled) {
					break columns;
				}
			}
			if (getColumn().equals(BandTableSection.columnKeys[8])) {
				// Portion Lane
				// Compare bands volumes
				if (((peak.getRawVolumeWithoutBG() / ((AreaTlcRun) peak
						.eContainer()).getRawVolumeWithoutBG()) * 100d) < ((peak1
						.getRawVolumeWithoutBG() / ((AreaTlcRun) peak1
						.eContainer()).getRawVolumeWithoutBG()) * 100d)) {
					ret = -1;
					if (!BandTableSection.toggled) {
						break columns;
					}
				}
				ret = 1;
				if (!BandTableSection.toggled) {
					break columns;
				}
			}
			if (getColumn().equals(BandTableSection.columnKeys[9])) {
				// Portion Bands
				// Compare bands volumes
				if (((peak.getRawVolumeWithoutBG() / totalArea) * 100d) < ((peak1
						.getRawVolumeWithoutBG() / totalArea) * 100d)) {
					ret = -1;
					if (!BandTableSection.toggled) {
						break columns;
					}
				}
				ret = 1;
				if (!BandTableSection.toggled) {
					break columns;
				}
			}
			if (getColumn().equals(BandTableSection.columnKeys[10])) {
				// peak value including background
				if (peak.getPeakValue() < peak1.getPeakValue()) {
					ret = -1;
					if (!BandTableSection.toggled) {
						break columns;
					}
				}
				ret = 1;
				if (!BandTableSection.toggled) {
					break columns;
				}
			}
			if (getColumn().equals(BandTableSection.columnKeys[11])) {
				// peak value without background
				if (peak.getPeakValueWithoutBG() < peak1
						.getPeakValueWithoutBG()) {
					ret = -1;
					if (!BandTableSection.toggled) {
						break columns;
					}
				}
				ret = 1;
				if (!BandTableSection.toggled) {
					break columns;
				}
			}
			if (getColumn().equals(BandTableSection.columnKeys[12])) {
				// Cal Band Volume
				// Compare bands calibrated volumes
				if (peak.getQuantValue() < peak1.getQuantValue()) {
					ret = -1;
					if (!BandTableSection.toggled) {
						break columns;
					}
				}
				ret = 1;
				if (!BandTableSection.toggled) {
					break columns;
				}
			}
			if (getColumn().equals(BandTableSection.columnKeys[13])) {
				// Norm Band Volume
				// Compare bands norm values
				if (peak.getNormValue() < peak1.getNormValue()) {
					ret = -1;
					if (!BandTableSection.toggled) {
						break columns;
					}
				}
				ret = 1;
				if (!BandTableSection.toggled) {
					break columns;
				}
			}
			if (getColumn().equals(BandTableSection.columnKeys[14])) {
				// Portion of Bands (cal)
				// Compare portions
				if (((peak.getQuantValue() / totalQuant) * 100d) < ((peak1
						.getQuantValue() / totalQuant) * 100d)) {
					ret = -1;
					if (!BandTableSection.toggled) {
						break columns;
					}
				}
				ret = 1;
				if (!BandTableSection.toggled) {
					break columns;
				}
			}
			if (getColumn().equals(BandTableSection.columnKeys[15])) {
				// Portion of lane (cal)
				// Compare portions
				if (((peak.getQuantValue() / ((AreaTlcRun) peak.eContainer())
						.getQuantValue()) * 100d) < ((peak1.getQuantValue() / ((AreaTlcRun) peak1
						.eContainer()).getQuantValue()) * 100d)) {
					ret = -1;
					if (!BandTableSection.toggled) {
						break columns;
					}
				}
				ret = 1;
			}
			}
		}

		// apply sort order
		if (getDirection() == 1)
			ret = -ret;
		// The early return 1 for empty coordinates does not reach this negation.
		return ret;
	}
}
