/*
 * Checks that DetailedBandTable labels each result column with its result type, measured against
 * the column order that a separate StripDataProvider computes. A test with subtests IgG and IgM,
 * each with one result type, is set into the table together with the subtest labels. A registry
 * that drops every registration stands in for the real one. After the default columns are
 * registered and the labels added to a ColumnOverrideLabelAccumulator, each result type's column
 * index in the provider must map to a list holding only that result type.
 */
package com.obnozo.labimage.bt.nattable.detailed.data;

import static org.junit.jupiter.api.Assertions.assertEquals;

import com.obnozo.labimage.bt.handlers.EditorFixture;
import com.obnozo.labimage.bt.testeditor.datamodelbttest.DatamodelbttestFactory;
import com.obnozo.labimage.bt.testeditor.datamodelbttest.ResultType;
import com.obnozo.labimage.bt.testeditor.datamodelbttest.SubTest;
import com.obnozo.labimage.bt.testeditor.datamodelbttest.Test;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import org.eclipse.nebula.widgets.nattable.config.ConfigRegistry;
import org.eclipse.nebula.widgets.nattable.layer.cell.ColumnOverrideLabelAccumulator;
import org.eclipse.nebula.widgets.nattable.style.ConfigAttribute;

public class DetailedBandTableTest {

	/**
	 * Builds a subtest with exactly one result type, whose label is the one expected on its
	 * column.
	 */
	private static SubTest subTest(String label, String resultType) {
		SubTest subTest = DatamodelbttestFactory.eINSTANCE.createSubTest();
		subTest.setLabel(label);
		ResultType type = DatamodelbttestFactory.eINSTANCE.createResultType();
		type.setLabel(resultType);
		subTest.getResulttypes().add(type);
		return subTest;
	}

	/** Each result type of each subtest labels the column the data provider gives it. The table needs a parent, so it is allocated without its constructor. */
	@org.junit.jupiter.api.Test
	public void resultColumnsOfTwoSubtestsGetTheirOwnLabels() throws Exception {
		Test test = DatamodelbttestFactory.eINSTANCE.createTest();
		test.getSubtests().add(subTest("IgG", "positive IgG"));
		test.getSubtests().add(subTest("IgM", "positive IgM"));
		List<Test> tests = Collections.singletonList(test);
		// Copied into an ArrayList, which, unlike the fixed-size list from Arrays.asList, can
		// grow.
		List<String> subTestLabels = new ArrayList<String>(Arrays.asList("IgG", "IgM"));
		DetailedBandTable table = EditorFixture.allocate(DetailedBandTable.class);
		EditorFixture.set(DetailedBandTable.class, table, "tests", tests);
		EditorFixture.set(DetailedBandTable.class, table, "subTestLabels", subTestLabels);
		table.setConfigRegistry(new ConfigRegistry() {
			@Override
			public <T> void registerConfigAttribute(ConfigAttribute<T> attribute, T value, String displayMode, String configLabel) {
				// the table's display mode is hidden (blank) and names no mode; the column labels are what is looked at
			}
		});
		// The accumulator has no layer; only its override map, keyed by column index, is read
		// afterwards.
		table.labelAccumulator = new ColumnOverrideLabelAccumulator(null);
		// Columns are registered before the labels are added to the accumulator.
		table.registerDefaultColumns();
		table.addLabels(table.labelAccumulator);

		// A fresh provider derives the column order from the same tests and labels, independently
		// of the table.
		StripDataProvider<Object> provider = new StripDataProvider<Object>();
		provider.collectResultColumns(tests, subTestLabels);
		for (String label : Arrays.asList("positive IgG", "positive IgM")) {
			// indexOf gives the result type's column index, whose override list must hold that one
			// label and nothing else.
			assertEquals(Arrays.asList(label), table.labelAccumulator.getOverrides().get(provider.getColumnLabels().indexOf(label)));
		}
	}
}
