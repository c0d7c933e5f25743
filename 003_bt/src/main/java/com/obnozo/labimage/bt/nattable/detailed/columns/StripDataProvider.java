/*
 * Supplies header labels and cell values for a NatTable of strips through two parallel lists
 * inherited from BtColumnPropertyAccessor. The column labels are the header texts, and the column
 * properties decide how a cell is filled. The constructor adds the base columns, and callers then
 * append static, result and runtime variable columns, so the index of each column depends on the
 * order of those calls. getDataValue answers indices 0 to 10 directly from the strip and its
 * patient. Every later index goes to getCellValue, which dispatches on the property prefix to band
 * results, stored results or runtime variables. Edits through setDataValue have no effect.
 */
package com.obnozo.labimage.bt.nattable.detailed.columns;

import com.obnozo.labimage.bt.commands.emf.CommandExecutor;
import com.obnozo.labimage.bt.commands.emf.SetVariableCommand;
import com.obnozo.labimage.bt.external.ColumnPropertyConstants;
import com.obnozo.labimage.bt.helper.external.LIHelperBtBands;
import com.obnozo.labimage.bt.helper.external.LIHelperBtTests;
import com.obnozo.labimage.bt.nattable.BtColumnPropertyAccessor;
import com.obnozo.labimage.bt.nattable.detailed.external.LIBandResult;
import com.obnozo.labimage.bt.testeditor.datamodelbttest.Result;
import com.obnozo.labimage.bt.testeditor.datamodelbttest.ResultType;
import com.obnozo.labimage.bt.testeditor.datamodelbttest.SubTest;
import com.obnozo.labimage.bt.testeditor.datamodelbttest.Test;
import com.obnozo.labimage.bt.testeditor.datamodelbttest.Variable;

import datamodelbt.AreaBtBand;
import datamodelbt.AreaBtBandCutoff;
import datamodelbt.AreaBtStrip;
import datamodelbt.AreaBtStripAnalysis;
import datamodelbt.AreaBtStripControl;
import datamodelbt.AreaBtStripCutoff;
import datamodelbt.AreaBtStripPatient;
import datamodelbt.ControlType;
import datamodelbt.Patient;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.List;

import org.eclipse.emf.common.util.EList;

/**
 * provides label for the label layer (column headers) return container object
 * per cell (getDataValue)
 */
public class StripDataProvider<T> extends BtColumnPropertyAccessor<AreaBtStrip>
{

	/**
	 * Base columns are added here so they take the lowest indices before any add method appends
	 * more.
	 */
	public StripDataProvider()
	{
		super();
		addBaseColumns();
	}

	/**
	 * Appends one column per result type of the named subtest, or of every subtest of the test
	 * when no subtest has that label. A label already present is skipped, so a result type that
	 * occurs in several subtests gives a single column. Each property is the label prefixed with
	 * labelTable[7]. Nothing is added when either argument is null.
	 */
	public void addResultColumns(Test test, String subtestLabel)
	{
		if (test != null && subtestLabel != null) {
			SubTest subtest = LIHelperBtTests.getSubTest(test, subtestLabel);

			if (subtest != null) {
				Iterator<ResultType> ir = subtest.getResulttypes().iterator();

				while (ir.hasNext()) {
					ResultType rs = ir.next();

					if (! columnLabels.contains(rs.getLabel())) {
						columnLabels.add(rs.getLabel());
						columnProperties
								.add(new StringBuilder(labelTable[7]).append(rs.getLabel())
										.toString());
					}
				}

			} else {
				Iterator<SubTest> s = test.getSubtests().iterator();

				while (s.hasNext()) {
					Iterator<ResultType> ir = s.next().getResulttypes().iterator();

					while (ir.hasNext()) {
						ResultType rs = ir.next();

						if (! columnLabels.contains(rs.getLabel())) {
							columnLabels.add(rs.getLabel());
							columnProperties.add(
									new StringBuilder(labelTable[7]).append(rs.getLabel())
											.toString());
						}
					}
				}
			}
		}
	}



	/**
	 * Appends one column per variable of the named subtest that is set at run time, with a
	 * property built from the test, subtest and variable labels. Unlike result columns, duplicate
	 * labels are not filtered, and nothing is added when no subtest has the label.
	 */
	public void addVariableColumns(Test test,String subtestLabel) {
		if(test != null && subtestLabel != null) {
			SubTest selectedSubTest = LIHelperBtTests.getSubTest(test, subtestLabel);
			if(selectedSubTest != null) {
				Iterator<Variable> varloop = selectedSubTest.getVariables().iterator();
				while(varloop.hasNext()) {
					Variable var = varloop.next();
					if (var.isSetAtRunTime()) {
						columnLabels.add(var.getLabel());
						columnProperties.add(LIHelperBtTests.generateRuntimeVariableColumnLabel(test.getLabel(), subtestLabel, var.getLabel()));
					}
				}
			}
		}
	}



	/**
	 * Labels and properties come from two separate collections and are paired by position, so both
	 * must have the same size and order or every later column gets the wrong property.
	 */
	public void addStaticColumns() {
		columnLabels.addAll(singleDetailedProperties);
		columnProperties.addAll(primaryProperties);
	}

	private void addBaseColumns() {
		// labels
		columnLabels.addAll(detailedProperties);

		// properties
		columnProperties.addAll(BtColumnPropertyAccessor.secondaryProperties);

	}

	@Override
	public Object getDataValue(AreaBtStrip rowObject, int columnIndex)
	{

		// common information for patient and control

		Object tempObj = null;

		// A null row gives a null cell rather than the not-available marker.
		if (rowObject == null) {
			return null;
		}

		Patient patient = null;

		// patient stays null for control, cutoff and any other strips, so columns 6 to 9 show the
		// not-available marker for them.
		if (rowObject instanceof AreaBtStripPatient)
		{
			// patient
			patient = ((AreaBtStripPatient)rowObject).getPatient();
		}

		switch (columnIndex) {

		// 0 sample

		case 0:
			if (rowObject instanceof AreaBtStripPatient) {
				tempObj = ((AreaBtStripPatient)rowObject).getSample();
			} else {
				tempObj = ColumnPropertyConstants.CELL_NOT_AVAILABLE;
			}
			break;

		// 1 sample type

		case 1:
			// The kind of strip is mapped to one of the DetailedStripTable constants. A control
			// whose type is neither positive nor negative, or any other strip kind, leaves the
			// cell null.
			if (rowObject instanceof AreaBtStripPatient) {
				tempObj = DetailedStripTable.COLUMN_TEST;
			} else if (rowObject instanceof AreaBtStripControl) {

				if (((AreaBtStripControl)rowObject).getControlType() == ControlType.POSITIVE){
					tempObj = DetailedStripTable.COLUMN_VARIABLE;
				} else if (((AreaBtStripControl)rowObject).getControlType() == ControlType.NEGATIVE) {
					tempObj = DetailedStripTable.COLUMN_RESULT;
				}
			} else if (rowObject instanceof AreaBtStripCutoff) {
				tempObj = DetailedStripTable.COLUMN_SUBTEST;
			} else {
				tempObj = null;
			}
			break;

		// 2 test set

		case 2:
			// The cell text is the test label followed directly by the version, and String.valueOf
			// turns a null label into the text null. A strip without a test gets an empty string,
			// not the marker.
			if (rowObject.getTest() != null) {
				tempObj = new StringBuilder(
						String.valueOf(rowObject.getTest().getLabel())).append("").append(
						rowObject.getTest().getVersion()).toString();
			} else {
				tempObj=new String();
			}

			break;

		// 3 subtest

		case 3:
			// The subtest value is returned as it stands, and an empty string stands for a missing
			// one.
			if (rowObject.getSubTest() != null) {
				tempObj = rowObject.getSubTest();
			} else {
				tempObj=new String();
			}

			break;

		// 4 strip

		case 4:
			// The whole strip is returned as the cell value rather than one of its properties.
			tempObj = rowObject;
			break;

		// 5 strip charge

		case 5:
			tempObj = rowObject.getCharge();
			break;

		// 6 patient name

		case 6:
			if (patient == null) {
				tempObj = ColumnPropertyConstants.CELL_NOT_AVAILABLE;
			}
			else {
				tempObj = patient.getName();
			}
			break;

			// 7 patient surname

		case 7:
			if (patient == null) {
				tempObj = ColumnPropertyConstants.CELL_NOT_AVAILABLE;
			}
			else {
				tempObj = patient.getSurName();
			}
			break;

			// 8 patient birthday

		case 8:
			if (patient == null) {
				tempObj = ColumnPropertyConstants.CELL_NOT_AVAILABLE;
			}
			else {
				tempObj = patient.getBirthday();
			}
			break;

			// 9 patient id

		case 9:
			if (patient == null) {
				tempObj = ColumnPropertyConstants.CELL_NOT_AVAILABLE;
			}
			else {
				tempObj = patient.getId();
			}
			break;

		// 10 comment

		case 10:
			tempObj = rowObject.getComment();
			break;

		default:
			// Later columns are resolved through their label and property, and a null result
			// becomes the not-available marker, so these cells are never null.
			tempObj = getCellValue(rowObject, columnIndex);

			if (tempObj == null) {
				tempObj = ColumnPropertyConstants.CELL_NOT_AVAILABLE;
			}

			break;
		}

		return tempObj;
	}

	/**
	 * Dispatches on the prefix of the column property, while the label at the same index names the
	 * result type or variable to match. Band properties return a list, result properties return
	 * the first matching Result or null, and variable properties return a string or the marker.
	 * Any other property gives null. columnIndex must lie within both lists.
	 */
	private Object getCellValue(AreaBtStrip rowObject, int columnIndex)
	{
			String thisLabel = columnLabels.get(columnIndex);
			String thisProperty = columnProperties.get(columnIndex);

			if (thisProperty.startsWith(labelTable[10])) {
				return getBandResults(thisProperty, rowObject);
			}

			if (thisProperty.startsWith(labelTable[6]))
			{
				if (rowObject.getTest() != null && rowObject.getResults() != null) {
					Iterator<Result> r = rowObject.getResults().iterator();
					while (r.hasNext()) {
						final Result result = r.next();
						// A result matches only when its result type is contained in a SubTest and
						// has the column label, and the first match in list order wins.
						if (result.getResultresulttype().eContainer() instanceof SubTest && result.getResultresulttype().getLabel().equals(thisLabel))	{
							return result;
						}
					}
				}
				return (null);
			}

			//runtime variables should be depicted (thisLabel) instead of the formula (thisProperty)
			if (thisProperty.startsWith(labelTable[9])) {
				// Only analysis strips that have a test are searched, and all other strips show
				// the marker.
				if (rowObject instanceof AreaBtStripAnalysis && rowObject.getTest() != null) {
					Iterator<SubTest> subTestIterator = rowObject.getTest().getSubtests().iterator();
					while (subTestIterator.hasNext())
					{
						SubTest subtest = subTestIterator.next();
						if (subtest.getLabel().equals(rowObject.getSubTest()))
						{
							Iterator<Variable> variableIterator = subtest.getVariables().iterator();
VARIABLELOOP:				while (variableIterator.hasNext())
							{
								Variable variable = variableIterator.next();
								if (variable.getLabel().equals(thisLabel) && variable.isSetAtRunTime())
								{
									//check if this cell's value is dependent and if so set the cell value to the dependent value
									if (variable.getFormula().startsWith(labelTable[8]))
									{
										// For a dependent formula, the formula is split into its
										// possible values. If the strip already stores a variable
										// with this label whose formula is one of those values,
										// that stored value is shown.
										String[] vars = splitFormula(variable.getFormula());
										Iterator<Variable> varit = rowObject.getVariables().iterator();
										while (varit.hasNext()) {
											Variable var = varit.next();
											if (variable.getLabel().equals(var.getLabel())) {
												int matchedVarIndex = Arrays.asList(vars).indexOf(var.getFormula());
												if (var.getFormula() != null && matchedVarIndex > -1 && matchedVarIndex < vars.length) {
													return vars[Arrays.asList(vars).indexOf(var.getFormula())];
												}
											}
										}
										// If not, the first possible value is written to the strip
										// through a SetVariableCommand and then shown, so reading
										// a cell can change the model. With no values, the search
										// moves on to the next variable of the subtest.
										if (vars.length > 0)
										{
											CommandExecutor.execute2(new SetVariableCommand(variable.getLabel(), vars[0], rowObject));
											return vars[0];
										}
										continue VARIABLELOOP;
									}
									else if (variable.getFormula().startsWith("") && variable.getFormula().endsWith(""))
									{
										// This branch shows the formula without its first and last
										// character, and the next branch shows it unchanged.
										return variable.getFormula().substring(1,variable.getFormula().length()-1);
									}
									else
									{
										return variable.getFormula();
									}
								}
							}
						}
					}
					// fall back to the variables stored on the strip itself
					Iterator<Variable> stripVariableIterator = rowObject.getVariables().iterator();
					while (stripVariableIterator.hasNext()) {
						Variable stripVariable = stripVariableIterator.next();
						// The first strip variable whose label equals the column label supplies
						// its formula. If there is none, the not-available marker is returned.
						if (stripVariable.getLabel().equals(thisLabel)) {
							return stripVariable.getFormula();
						}
					}
				}
				return ColumnPropertyConstants.CELL_NOT_AVAILABLE; // a default cell placeholder
			}
		return (null);
	}



	/**
	 * Removes labelTable[11] and labelTable[12] from the formula and then splits the rest.
	 * replaceAll treats these entries as regular expressions, so any special characters in them
	 * act as regex syntax. The formula must not be null.
	 */
	public String[] splitFormula(String formula) {
		formula = formula.replaceAll(labelTable[11], new String());
		formula = formula.replaceAll(labelTable[12], new String());
		return formula.replaceAll("", new String()).split("");
	}

	/**
	 * Builds one LIBandResult per qualifying band, in band order, with a text that depends on
	 * which labelTable entry the label equals. An unknown label gives an empty list, never null.
	 * Only bands that LIHelperBtBands reports as visible are included, and every mode except plain
	 * intensity also leaves out cutoff bands.
	 */
	public static List<LIBandResult> getBandResults(String label, AreaBtStrip rowObject) {
		List<LIBandResult> list = new ArrayList<LIBandResult>();
		// band result
		EList<AreaBtBand> bands = rowObject.getBands();
		if (label.equals(labelTable[1]))
		{
			// intensity of every visible band
			int i = 0;
			// Each intensity is rounded to a whole number, e.g. 12.6 becomes 13.
			while (i < bands.size()) {
				if (LIHelperBtBands.isBandVisible(bands.get(i)))
					list.add(new LIBandResult(bands.get(i), new StringBuilder(
							"").append(Math.round(bands.get(i).getIntensity()))
							.append("").toString()));
				i++;
			}
			return list;
		}
		// absolute difference to the cutoff
		else if (label.equals(labelTable[4]))
		{
			int i = 0;
			while (i < bands.size()) {
				// Both values are rounded before subtracting, e.g. intensity 80.4 and cutoff 50.6
				// give 80 - 51 = 29.
				if ((! (bands.get(i) instanceof AreaBtBandCutoff))
						&& LIHelperBtBands.isBandVisible(bands.get(i)))
					list.add(new LIBandResult(
							bands.get(i),
							new StringBuilder("")
									.append(
											Math.round(bands.get(i)
													.getIntensity())
													- Math.round(bands.get(i)
															.getCutoffIntensity()))
									.append("").toString()));
				i++;
			}
			return list;
		}
		// relative difference to the cutoff in percent
		else if (label.equals(labelTable[0]))
		{
			int i = 0;
			while (i < bands.size()) {
				// Bands with a cutoff of zero are left out. The rounded intensity is divided by
				// the rounded cutoff as a double, e.g. 150 and 100 give round(1.5 * 100 - 100) =
				// 50, followed by labelTable[2].
				if ((! (bands.get(i) instanceof AreaBtBandCutoff))
						&& LIHelperBtBands.isBandVisible(bands.get(i))
						&& bands.get(i).getCutoffIntensity() != 0)
					list
							.add(new LIBandResult(
									bands.get(i),
									new StringBuilder(
											"")
											.append(
													Math
															.round((double) Math
																	.round(bands.get(i)
																			.getIntensity())
																	/ Math
																			.round(bands.get(i)
																					.getCutoffIntensity())
																	* 100
																	- 100))
											.append(labelTable[2]).toString()));
				i++;
			}
			return list;
		}

		// bands with intensity >= cutoff intensity (absolute difference)
		else if (label.equals(labelTable[3]))
		{
			int i = 0;
			while (i < bands.size()) {
				// The text is the same as the absolute difference but is limited to bands whose
				// intensity reaches the cutoff. Rounding keeps that order, so the value is never
				// negative, e.g. 49.6 against 49.5 gives 50 - 50 = 0.
				if ((! (bands.get(i) instanceof AreaBtBandCutoff))
						&& LIHelperBtBands.isBandVisible(bands.get(i))
						&& (bands.get(i).getIntensity() >= bands.get(i)
								.getCutoffIntensity()))
					list.add(new LIBandResult(
							bands.get(i),
							new StringBuilder("")
									.append(
											Math.round(bands.get(i)
													.getIntensity())
													- Math.round(bands.get(i)
															.getCutoffIntensity()))
									.append("").toString()));
				i++;
			}
			return list;
		}
		// bands with intensity >= cutoff intensity (relative difference)
		else if (label.equals(labelTable[5]))
		{
			int i = 0;
			while (i < bands.size()) {
				// The relative mode is limited to bands at or above their cutoff, e.g. 120 against
				// 100 gives 20 followed by labelTable[2], while 90 against 100 is left out.
				if ((!(bands.get(i) instanceof AreaBtBandCutoff))
						&& LIHelperBtBands.isBandVisible(bands.get(i))
						&& bands.get(i).getCutoffIntensity() != 0
						&& (bands.get(i).getIntensity() >= bands.get(i)
								.getCutoffIntensity()))
					list
							.add(new LIBandResult(
									bands.get(i),
									new StringBuilder(
											"")
											.append(
													Math
															.round((double) Math
																	.round(bands.get(i)
																			.getIntensity())
																	/ Math
																			.round(bands.get(i)
																					.getCutoffIntensity())
																	* 100
																	- 100))
											.append(labelTable[2]).toString()));
				i++;
			}
			return list;
		}

		return list;

	}



	/**
	 * The body is empty, so edits made through the table are discarded.
	 */
	@Override
	public void setDataValue(AreaBtStrip rowObject, int columnIndex, Object newValue) {
	}

	/**
	 * finds the first result column whose property contains the given label.
	 * @param columnLabel the label to search for
	 * @return the column index, or -1 if no column matches
	 */
	public int findColumnIndex(String columnLabel) {
		// find first column containing substring
		for (int i = 0; i < columnProperties.size(); i++) {
			// Only properties starting with labelTable[6] are checked, and the label may occur
			// anywhere in the rest, so a short label can match a longer one. The lowest index
			// wins.
			if (columnProperties.get(i).startsWith(labelTable[6])) {
				if (columnProperties.get(i).substring(labelTable[6].length()).contains(columnLabel)) {
					return i;
				}
			}
		}
		return -1;
	}

	/**
	 * Holds the prefixes and labels used to build and recognise column properties. It is filled
	 * once in the static block below and read by fixed index throughout the class.
	 */
	private static final String[] labelTable;
	static {
		// the labels are stored XOR-encoded and decoded once when the class is loaded
		String[] encoded = { "", "", "", "", "", "", "", "", "", "", "", "", "" };
		labelTable = new String[encoded.length];
		for (int index = 0; index < encoded.length; index++) {
			char[] chars = encoded[index].toCharArray();
			for (int pos = 0; pos < chars.length; pos++) {
				int mask;
				// The mask repeats every five characters, so equal characters are changed
				// differently depending on their position.
				switch (pos % 5) {
				case 0:
					mask = 89;
					break;
				case 1:
					mask = 94;
					break;
				case 2:
					mask = 36;
					break;
				case 3:
					mask = 85;
					break;
				default:
					mask = 21;
					break;
				}
				chars[pos] = (char) (chars[pos] ^ mask);
			}
			// Interning lets equal entries share one instance.
			labelTable[index] = new String(chars).intern();
		}
	}
}
