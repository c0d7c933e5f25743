/*
 * Supplies cell values for a table of strips, turning each AreaBtStrip row into values for eleven
 * fixed columns and for result columns added at run time. The constructor fills the inherited
 * lists columnLabels and columnProperties from static property lists. collectResultColumns then
 * appends one column per new result type label, and restoreColumns appends another static set.
 * getDataValue answers columns 0 to 10 from the strip and its patient. It hands higher indexes to
 * findMatchingResult, which uses the column's property prefix to choose between band values and a
 * stored Result. Writes are ignored.
 */
package com.obnozo.labimage.bt.nattable.detailed.data;

import com.obnozo.labimage.bt.external.ColumnPropertyConstants;
import com.obnozo.labimage.bt.helper.external.LIHelperBtBands;
import com.obnozo.labimage.bt.helper.external.LIHelperBtTests;
import com.obnozo.labimage.bt.nattable.BtColumnPropertyAccessor;
import com.obnozo.labimage.bt.nattable.detailed.columns.DetailedStripTable;
import com.obnozo.labimage.bt.nattable.detailed.external.LIBandResult;
import com.obnozo.labimage.bt.testeditor.datamodelbttest.Result;
import com.obnozo.labimage.bt.testeditor.datamodelbttest.ResultType;
import com.obnozo.labimage.bt.testeditor.datamodelbttest.SubTest;
import com.obnozo.labimage.bt.testeditor.datamodelbttest.Test;

import datamodelbt.AreaBtBand;
import datamodelbt.AreaBtBandCutoff;
import datamodelbt.AreaBtStrip;
import datamodelbt.AreaBtStripControl;
import datamodelbt.AreaBtStripCutoff;
import datamodelbt.AreaBtStripPatient;
import datamodelbt.ControlType;
import datamodelbt.Patient;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.eclipse.emf.common.util.EList;

public class StripDataProvider<T> extends BtColumnPropertyAccessor<AreaBtStrip> {

	private static final String[] lookupStrings;

	// Decodes the XOR-masked column property strings.
	static {
		final String[] encoded = { "", "", "", "", "", "", "", "", "", "", "" };
		final String[] decoded = new String[encoded.length];
		for (int index = 0; index < encoded.length; index++) {
			final char[] cs = encoded[index].toCharArray();
			int i1 = 0;
			while (i1 < cs.length) {
				final int key;
				switch (i1 % 5) {
					case 0:
						key = 19;
						break;
					case 1:
						key = 80;
						break;
					case 2:
						key = 52;
						break;
					case 3:
						key = 45;
						break;
					default:
						key = 55;
						break;
				}
				cs[i1] = (char) (cs[i1] ^ key);
				i1++;
			}
			decoded[index] = new String(cs).intern();
		}
		lookupStrings = decoded;
	}

	public StripDataProvider() {
		super();
		// The fixed columns are loaded at construction, so columns added later by
		// collectResultColumns or restoreColumns always come after them.
		this.initColumns();
	}

	/**
	 * Scans each test against each subtest name. A name that a test lacks yields null from
	 * getSubTest and is skipped. New columns follow the scan order: first test, first name, then
	 * that subtest's result types in order. For example, two tests that both have subtest A with
	 * result types X and Y produce columns X and Y only once.
	 */
	public void collectResultColumns(final List<Test> tests, final List<String> subTestNames) {
		// when the flag is set, each loop takes its first element without a hasNext check
		boolean b = DetailedBandTable.flag;
		final Iterator<Test> iterator = tests.iterator();
		for (boolean flag = b; flag || iterator.hasNext(); flag = false) {
			final Test test = iterator.next();
			final Iterator<String> iterator2 = subTestNames.iterator();
			for (boolean flag2 = b; flag2 || iterator2.hasNext(); flag2 = false) {
				final String string = iterator2.next();
				final SubTest subTest = LIHelperBtTests.getSubTest(test, string);
				if (subTest != null) {
					final Iterator<ResultType> iterator3 = subTest.getResulttypes().iterator();
					for (boolean flag3 = b; flag3 || iterator3.hasNext(); flag3 = false) {
						final ResultType resulttype = iterator3.next();
						// Labels and properties are appended together, and a label already present
						// is skipped. A second call with the same tests therefore adds nothing,
						// and a label matching an existing fixed column is not added again.
						if (!this.columnLabels.contains(resulttype.getLabel())) {
							this.columnLabels.add(resulttype.getLabel());
							this.columnProperties.add(new StringBuilder(StripDataProvider.lookupStrings[0])
									.append(resulttype.getLabel()).toString());
						}
					}
				}
			}
		}
	}

	/**
	 * Appends to the current lists instead of replacing them, so any columns already present stay
	 * in front of this set.
	 */
	public void restoreColumns() {
		this.columnLabels.addAll(StripDataProvider.singleDetailedProperties);
		this.columnProperties.addAll(StripDataProvider.primaryProperties);
	}

	private void initColumns() {
		this.columnLabels.addAll(StripDataProvider.detailedProperties);
		this.columnProperties.addAll(StripDataProvider.secondaryProperties);
	}

	@Override
	public Object getDataValue(final AreaBtStrip rowObject, final int columnIndex) {
		// A null row gives null for every column, not CELL_NOT_AVAILABLE.
		if (rowObject == null) {
			return null;
		}
		// patient is set only for patient strips. Columns 6 to 9 fall back to CELL_NOT_AVAILABLE
		// for control, cutoff or any other strip.
		Patient patient = null;
		if (rowObject instanceof AreaBtStripPatient) {
			patient = ((AreaBtStripPatient) rowObject).getPatient();
		}
		Object object;
		switch (columnIndex) {
			case 0:
				if (rowObject instanceof AreaBtStripPatient) {
					object = ((AreaBtStripPatient) rowObject).getSample();
				} else {
					object = ColumnPropertyConstants.CELL_NOT_AVAILABLE;
				}
				break;
			// Column 1 holds a DetailedStripTable constant chosen by strip kind: patient, positive
			// control, negative control or cutoff. A control of another type, or any other strip
			// class, gives null.
			case 1:
				if (rowObject instanceof AreaBtStripPatient) {
					object = DetailedStripTable.COLUMN_TEST;
				} else if ((rowObject instanceof AreaBtStripControl)
						&& ((AreaBtStripControl) rowObject).getControlType() == ControlType.POSITIVE) {
					object = DetailedStripTable.COLUMN_VARIABLE;
				} else if ((rowObject instanceof AreaBtStripControl)
						&& ((AreaBtStripControl) rowObject).getControlType() == ControlType.NEGATIVE) {
					object = DetailedStripTable.COLUMN_RESULT;
				} else if (rowObject instanceof AreaBtStripCutoff) {
					object = DetailedStripTable.COLUMN_SUBTEST;
				} else {
					object = null;
				}
				break;
			// Label and version are joined with nothing between them, so label T with version 2
			// gives T2. A null label prints as null through String.valueOf, and a strip without a
			// test gives an empty string.
			case 2:
				final Test test = rowObject.getTest();
				object = (test != null) ? new StringBuilder(String.valueOf(test.getLabel())).append("")
						.append(test.getVersion()).toString() : new String();
				break;
			case 3:
				object = (rowObject.getSubTest() != null) ? rowObject.getSubTest() : new String();
				break;
			// Column 4 returns the strip object itself rather than a derived value.
			case 4:
				object = rowObject;
				break;
			case 5:
				object = rowObject.getCharge();
				break;
			case 6:
				if (patient == null) {
					object = ColumnPropertyConstants.CELL_NOT_AVAILABLE;
				} else {
					object = patient.getName();
				}
				break;
			case 7:
				if (patient == null) {
					object = ColumnPropertyConstants.CELL_NOT_AVAILABLE;
				} else {
					object = patient.getSurName();
				}
				break;
			case 8:
				if (patient == null) {
					object = ColumnPropertyConstants.CELL_NOT_AVAILABLE;
				} else {
					object = patient.getBirthday();
				}
				break;
			case 9:
				if (patient == null) {
					object = ColumnPropertyConstants.CELL_NOT_AVAILABLE;
				} else {
					object = patient.getId();
				}
				break;
			case 10:
				object = rowObject.getComment();
				break;
			// Indexes above 10 are result columns. A null match becomes CELL_NOT_AVAILABLE, but a
			// band column with no qualifying band yields an empty list, which is passed through
			// unchanged.
			default:
				object = this.findMatchingResult(rowObject, columnIndex);
				if (object == null) {
					object = ColumnPropertyConstants.CELL_NOT_AVAILABLE;
				}
				break;
		}
		return object;
	}

	/**
	 * Reads the label and property at the same index, so columnIndex must be valid in both lists.
	 * A band-property column returns getBandResults. A result-type column returns the first Result
	 * whose result type sits directly inside a SubTest and whose label equals the column label.
	 * Any other prefix, a strip without a test, or null results give null.
	 */
	private Object findMatchingResult(final AreaBtStrip rowObject, final int columnIndex) {
		boolean b = DetailedBandTable.flag;
		Object object = null;
		final String label = this.columnLabels.get(columnIndex);
		final String property = this.columnProperties.get(columnIndex);
		if (property.startsWith(StripDataProvider.lookupStrings[7])) {
			object = getBandResults(property, rowObject);
		} else if (property.startsWith(StripDataProvider.lookupStrings[8])) {
			if (rowObject.getTest() != null) {
				if (rowObject.getResults() != null) {
					final Iterator<Result> iterator = rowObject.getResults().iterator();
					for (boolean flag = b; flag || iterator.hasNext(); flag = false) {
						final Result result = iterator.next();
						if (result.getResultresulttype().eContainer() instanceof SubTest
								&& result.getResultresulttype().getLabel().equals(label)) {
							object = result;
							break;
						}
					}
				}
			}
		}
		return object;
	}

	/**
	 * Both lookup patterns are applied with replaceAll, so they are read as regular expressions
	 * and every match is deleted before the remaining text is split.
	 */
	public String[] splitIntoCharacters(final String toSplit) {
		final String toSplit2 = toSplit.replaceAll(StripDataProvider.lookupStrings[9], new String());
		final String toSplit3 = toSplit2.replaceAll(StripDataProvider.lookupStrings[10], new String());
		final String toSplit4 = toSplit3.replaceAll("", new String());
		final String[] string = toSplit4.split("");
		return string;
	}

	/**
	 * Builds one LIBandResult per qualifying band, in the strip's band order. The branch is chosen
	 * by which of five fixed properties columnProperty equals, and an unmatched property returns
	 * an empty list. Intensities are rounded to whole numbers before any arithmetic.
	 */
	public static List<LIBandResult> getBandResults(final String columnProperty, final AreaBtStrip rowObject) {
		boolean b = DetailedBandTable.flag;
		final List<LIBandResult> results = new ArrayList<LIBandResult>();
		final EList<AreaBtBand> eBands = rowObject.getBands();
		// Shows the rounded intensity of every visible band, cutoff bands included. For example,
		// 12.6 gives 13.
		if (columnProperty.equals(StripDataProvider.lookupStrings[4])) {
			boolean flag = b;
			for (int i = 0; flag || i < eBands.size(); i++) {
				flag = false;
				if (LIHelperBtBands.isBandVisible(eBands.get(i))) {
					results.add(new LIBandResult(eBands.get(i), new StringBuilder("")
							.append(Math.round(eBands.get(i).getIntensity())).append("").toString()));
				}
			}
		} else if (columnProperty.equals(StripDataProvider.lookupStrings[6])) {
			// For visible non-cutoff bands, shows the rounded intensity minus the rounded cutoff,
			// which can be negative. For example, 40.4 and 55.5 give 40 - 56 = -16.
			boolean flag2 = b;
			for (int i = 0; flag2 || i < eBands.size(); i++) {
				flag2 = false;
				if ((!(eBands.get(i) instanceof AreaBtBandCutoff))
						&& LIHelperBtBands.isBandVisible(eBands.get(i))) {
					results.add(new LIBandResult(eBands.get(i), new StringBuilder("")
							.append(Math.round(eBands.get(i).getIntensity())
									- Math.round(eBands.get(i).getCutoffIntensity())).append("").toString()));
				}
			}
		} else if (columnProperty.equals(StripDataProvider.lookupStrings[2])) {
			// Shows the percentage above cutoff, skipping bands whose cutoff is exactly zero. For
			// example, intensity 30.2 and cutoff 19.6 give round(30 / 20 * 100 - 100) = 50,
			// followed by a fixed suffix.
			boolean flag3 = b;
			for (int i = 0; flag3 || i < eBands.size(); i++) {
				flag3 = false;
				if ((!(eBands.get(i) instanceof AreaBtBandCutoff))
						&& LIHelperBtBands.isBandVisible(eBands.get(i)) && eBands.get(i).getCutoffIntensity() != 0.0) {
					results.add(new LIBandResult(eBands.get(i), new StringBuilder("")
							.append(Math.round((double) Math.round(eBands.get(i).getIntensity())
									/ Math.round(eBands.get(i).getCutoffIntensity()) * 100.0 - 100.0))
							.append(StripDataProvider.lookupStrings[3]).toString()));
				}
			}
		} else if (columnProperty.equals(StripDataProvider.lookupStrings[1])) {
			// Works like the difference branch but keeps only bands at or above their cutoff.
			// Rounding preserves that order, so the value is never negative. For example, 10.4 and
			// 10.3 give 0.
			boolean flag4 = b;
			for (int i = 0; flag4 || i < eBands.size(); i++) {
				flag4 = false;
				if ((!(eBands.get(i) instanceof AreaBtBandCutoff))
						&& LIHelperBtBands.isBandVisible(eBands.get(i))
						&& eBands.get(i).getIntensity() >= eBands.get(i).getCutoffIntensity()) {
					results.add(new LIBandResult(eBands.get(i), new StringBuilder("")
							.append(Math.round(eBands.get(i).getIntensity()) - Math.round(eBands.get(i).getCutoffIntensity()))
							.append("").toString()));
				}
			}
		} else if (columnProperty.equals(StripDataProvider.lookupStrings[5])) {
			// Shows the percentage above cutoff only for bands at or above a non-zero cutoff. For
			// example, intensity 20 and cutoff 20 give 0 plus the suffix.
			boolean flag5 = b;
			for (int i = 0; flag5 || i < eBands.size(); i++) {
				flag5 = false;
				if ((!(eBands.get(i) instanceof AreaBtBandCutoff))
						&& LIHelperBtBands.isBandVisible(eBands.get(i))
						&& eBands.get(i).getCutoffIntensity() != 0.0 && eBands.get(i).getIntensity() >= eBands.get(i).getCutoffIntensity()) {
					results.add(new LIBandResult(eBands.get(i), new StringBuilder("")
							.append(Math.round((double) Math.round(eBands.get(i).getIntensity())
									/ Math.round(eBands.get(i).getCutoffIntensity()) * 100.0 - 100.0))
							.append(StripDataProvider.lookupStrings[3]).toString()));
				}
			}
		}
		return results;
	}

	/**
	 * Edits made through this accessor are discarded, so model values never change here.
	 */
	@Override
	public void setDataValue(final AreaBtStrip rowObject, final int columnIndex, final Object newValue) {
	}
}
