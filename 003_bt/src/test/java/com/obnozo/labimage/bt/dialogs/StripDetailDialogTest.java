package com.obnozo.labimage.bt.dialogs;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import ca.odell.glazedlists.BasicEventList;
import ca.odell.glazedlists.SortedList;

import com.obnozo.labimage.bt.dialogs.external.LIDialogBtStripDetailed;
import com.obnozo.labimage.bt.editor.BtMultipageEditor;
import com.obnozo.labimage.bt.handlers.EditorFixture;
import com.obnozo.labimage.bt.helper.external.LIHelperBtBands;
import com.obnozo.labimage.bt.nattable.PersistentNatTable;
import com.obnozo.labimage.bt.nattable.detailed.columns.DetailedStripTable;
import com.obnozo.labimage.bt.testeditor.datamodelbttest.DatamodelbttestFactory;
import com.obnozo.labimage.bt.testeditor.datamodelbttest.Interval;
import com.obnozo.labimage.bt.testeditor.datamodelbttest.Positioning;
import com.obnozo.labimage.bt.testeditor.datamodelbttest.Step;
import com.obnozo.labimage.bt.testeditor.datamodelbttest.SubTest;
import com.obnozo.labimage.core.diagram.external.core.ui.editor.LIEditorUtil;
import com.obnozo.labimage.core.model.datamodelProject.Project;

import datamodelbt.AreaBtBand;
import datamodelbt.AreaBtBandCutoff;
import datamodelbt.AreaBtStrip;
import datamodelbt.AreaBtStripCutoff;
import datamodelbt.AreaBtStripPatient;
import datamodelbt.DatamodelbtFactory;
import datamodelbt.ProjectBt;

import java.awt.Color;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import org.eclipse.emf.common.util.URI;
import org.eclipse.emf.ecore.resource.Resource;
import org.eclipse.emf.ecore.resource.impl.ResourceImpl;
import org.eclipse.emf.transaction.RecordingCommand;
import org.eclipse.emf.transaction.TransactionalEditingDomain;
import org.eclipse.jface.dialogs.IDialogConstants;
import org.eclipse.nebula.widgets.nattable.ui.NatEventData;
import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.CTabFolder;
import org.eclipse.swt.events.MouseEvent;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Spinner;
import org.eclipse.swt.widgets.Text;
import org.jfree.experimental.chart.swt.ChartComposite;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/**
 * The strip detail dialog, opened as a manufacturer plug-in opens it: on the mouse event of a row of the blot editor's
 * strip table.
 */
class StripDetailDialogTest {

	/**
	 * The editor fills in what the dialog asks of an editor: the editing domain, the project, all
	 * strip tables and the active table.
	 */
	static class Editor extends BtMultipageEditor {
		ProjectBt project;
		Table table;
		Table other;

		@Override
		public TransactionalEditingDomain getEditingDomain() {
			return EditorFixture.DOMAIN;
		}

		@Override
		public Project getProject() {
			return project;
		}

		@Override
		public List<PersistentNatTable> getAlreadyCreatedNattables() {
			// With no second table, the list holds only the main table; otherwise it holds the
			// main table followed by the other one.
			return other == null ? Collections.<PersistentNatTable>singletonList(table) : Arrays.<PersistentNatTable>asList(table, other);
		}

		@Override
		public PersistentNatTable getActiveTable() {
			return table;
		}

		/**
		 * Left empty, so the dialog's calls to update the status line do nothing.
		 */
		@Override
		public void updateStatusline() {
		}
	}

	/**
	 * The three null constructor arguments are never used by the overrides, which serve the rows
	 * from the field.
	 */
	static class Table extends DetailedStripTable {
		SortedList<AreaBtStrip> rows;

		Table() {
			super(null, null, null);
		}

		@Override
		public SortedList<AreaBtStrip> getStrips2() {
			return rows;
		}

		@Override
		public String getLabel2() {
			return "strips";
		}

		@Override
		public int getRowIndexByPosition(int rowPosition) {
			// Row position equals row index, so the row given to the mouse event is the index into
			// rows.
			return rowPosition;
		}
	}

	/** A second strip table of the editor, shown in the dialog's second tab. */
	static class OtherTable extends Table {
		@Override
		public String getLabel2() {
			return "other strips";
		}
	}

	@BeforeAll
	static void platform() throws Exception {
		EditorFixture.platform();
	}

	@AfterEach
	void close() {
		LIEditorUtil.setLastEditor(null);
	}

	private static AreaBtBand band(double rf, int intensity) {
		AreaBtBand band = DatamodelbtFactory.eINSTANCE.createAreaBtBand();
		band.setRf(rf);
		band.setIntensity(intensity);
		// Every band gets a cutoff intensity of 50, which the default colour and symbol of the
		// last test are computed against.
		band.setCutoffIntensity(50);
		return band;
	}

	/** Opens the dialog on the given row of a strip table of these strips, as the table's mouse event opens it. */
	private static LIDialogBtStripDetailed open(ProjectBt project, int row) throws Exception {
		return open(project, row, null);
	}

	private static LIDialogBtStripDetailed open(ProjectBt project, int row, Table other) throws Exception {
		Editor editor = EditorFixture.allocate(Editor.class);
		editor.project = project;
		editor.other = other;
		editor.table = EditorFixture.allocate(Table.class);
		// A SortedList with a null comparator keeps its source order, so rows follow the project's
		// strip order.
		editor.table.rows = new SortedList<AreaBtStrip>(new BasicEventList<AreaBtStrip>(), null);
		editor.table.rows.addAll(project.getStrips());
		LIEditorUtil.setLastEditor(editor);

		Event click = new Event();
		click.widget = new Shell(Display.getDefault());
		// The data names the table, column position 1 and the given row position.
		click.data = new NatEventData(editor.table, null, 1, row, null);
		LIDialogBtStripDetailed dialog = new LIDialogBtStripDetailed(new MouseEvent(click));
		// Without blocking, open returns at once, so the test can keep working on the dialog's
		// widgets.
		dialog.setBlockOnOpen(false);
		dialog.open();
		// readAndDispatch returns false once no event is pending, which ends the loop.
		while (Display.getDefault().readAndDispatch()) {
			// let the charts and labels paint
		}
		return dialog;
	}

	@Test
	void showsTheClickedRowsStripAndStoresItsComment() throws Exception {
		ProjectBt project = EditorFixture.open();
		// A first, empty strip takes row 0, so the strip under test sits at row 1.
		project.getStrips().add(DatamodelbtFactory.eINSTANCE.createAreaBtStripPatient());
		AreaBtStripPatient strip = DatamodelbtFactory.eINSTANCE.createAreaBtStripPatient();
		strip.setCharge("C-7");
		strip.setSample("S-3");
		strip.setComment("seen");
		strip.getBands().add(band(0.6, 80));
		strip.getBands().add(band(0.2, 40));
		project.getStrips().add(strip);

		LIDialogBtStripDetailed dialog = open(project, 1);
		List<String> labels = new ArrayList<String>();
		for (Label label : EditorFixture.find(dialog.getShell(), Label.class)) {
			labels.add(label.getText());
		}
		assertTrue(labels.contains("C-7") && labels.contains("S-3"), labels.toString());
		Text comment = EditorFixture.find(dialog.getShell(), Text.class).get(0);
		assertEquals("seen", comment.getText());
		ChartComposite chart = EditorFixture.find(dialog.getShell(), ChartComposite.class).get(0);
		// The strip has two bands, so the chart's first series has two items.
		assertEquals(2, chart.getChart().getXYPlot().getDataset().getItemCount(0));

		comment.setText("seen twice");
		// The comment is written back to the strip when the text field loses focus, so FocusOut is
		// sent by hand.
		comment.notifyListeners(SWT.FocusOut, new Event());
		assertEquals("seen twice", strip.getComment());
		dialog.close();
	}

	@Test
	void cutoffChangeOfARowIsAppliedOnCloseAndUndone() throws Exception {
		ProjectBt project = EditorFixture.open();
		com.obnozo.labimage.bt.testeditor.datamodelbttest.Test test = DatamodelbttestFactory.eINSTANCE.createTest();
		test.setLabel("Borrelia");
		test.setShortLabel("B");
		SubTest subTest = DatamodelbttestFactory.eINSTANCE.createSubTest();
		subTest.setLabel("IgG");
		subTest.setPositioning(Positioning.RELATIVE);
		test.getSubtests().add(subTest);
		AreaBtStripPatient strip = DatamodelbtFactory.eINSTANCE.createAreaBtStripPatient();
		AreaBtStripCutoff cutoff = DatamodelbtFactory.eINSTANCE.createAreaBtStripCutoff();
		AreaBtBandCutoff cutoffBand = DatamodelbtFactory.eINSTANCE.createAreaBtBandCutoff();
		cutoff.getBands().add(cutoffBand);
		// The patient strip is added before the cutoff strip, so it is row 0, and both share the
		// test and subtest "IgG".
		for (AreaBtStrip curStrip : new AreaBtStrip[] { strip, cutoff }) {
			curStrip.setTest(test);
			curStrip.setSubTest("IgG");
			project.getStrips().add(curStrip);
		}
		// the editor's project lies in its editing domain, where its changes are recorded for undo
		EditorFixture.DOMAIN.getCommandStack().execute(new RecordingCommand(EditorFixture.DOMAIN) {
			@Override
			protected void doExecute() {
				Resource resource = new ResourceImpl(URI.createURI("project.bt"));
				EditorFixture.DOMAIN.getResourceSet().getResources().add(resource);
				resource.getContents().add(project);
			}
		});

		LIDialogBtStripDetailed dialog = open(project, 0);
		Spinner spinner = EditorFixture.find(dialog.getShell(), Spinner.class).get(0);
		// The spinner starts at the cutoff band's current change, 0.
		assertEquals(0, spinner.getSelection());
		spinner.setSelection(12);
		// Setting the selection from code sends no event, so the Selection listener is fired by
		// hand.
		spinner.notifyListeners(SWT.Selection, new Event());
		dialog.close();
		// The change reaches the cutoff band only on close, and it goes through the command stack,
		// as the undo below shows.
		assertEquals(12, cutoffBand.getChange());

		EditorFixture.DOMAIN.getCommandStack().undo();
		// Undoing the last command restores the change of 0.
		assertEquals(0, cutoffBand.getChange());
	}

	@Test
	void cutoffChangeGoesToTheEditedRowWhenMovingToTheNextOrToAnotherTable() throws Exception {
		ProjectBt project = EditorFixture.open();
		com.obnozo.labimage.bt.testeditor.datamodelbttest.Test test = DatamodelbttestFactory.eINSTANCE.createTest();
		List<AreaBtBandCutoff> cutoffBands = new ArrayList<AreaBtBandCutoff>();
		for (String subTest : new String[] { "IgG", "IgM" }) {
			AreaBtStripPatient strip = DatamodelbtFactory.eINSTANCE.createAreaBtStripPatient();
			strip.setTest(test);
			strip.setSubTest(subTest);
			AreaBtStripCutoff cutoff = DatamodelbtFactory.eINSTANCE.createAreaBtStripCutoff();
			cutoff.setTest(test);
			cutoff.setSubTest(subTest);
			cutoffBands.add(DatamodelbtFactory.eINSTANCE.createAreaBtBandCutoff());
			cutoff.getBands().add(cutoffBands.get(cutoffBands.size() - 1));
			// the patient rows first: the IgM row follows the IgG row
			project.getStrips().add(cutoffBands.size() - 1, strip);
			project.getStrips().add(cutoff);
		}

		LIDialogBtStripDetailed dialog = open(project, 0);
		Spinner spinner = EditorFixture.find(dialog.getShell(), Spinner.class).get(0);
		spinner.setSelection(12);
		spinner.notifyListeners(SWT.Selection, new Event());
		EditorFixture.press(dialog.getShell(), IDialogConstants.NEXT_ID);
		// Moving to the next row applies the edit to the IgG cutoff band of the row that was
		// edited, not to the IgM row now shown.
		assertEquals(12, cutoffBands.get(0).getChange());
		assertEquals(0, cutoffBands.get(1).getChange());
		dialog.close();

		// the same edit, then the other table's tab is chosen and the dialog closed there
		cutoffBands.get(0).setChange(0);
		Table other = EditorFixture.allocate(OtherTable.class);
		other.rows = new SortedList<AreaBtStrip>(new BasicEventList<AreaBtStrip>(), null);
		// The other table shows only the IgM patient strip, at index 1 of the project.
		other.rows.add(project.getStrips().get(1));
		dialog = open(project, 0, other);
		spinner = EditorFixture.find(dialog.getShell(), Spinner.class).get(0);
		spinner.setSelection(12);
		spinner.notifyListeners(SWT.Selection, new Event());
		CTabFolder tabs = EditorFixture.find(dialog.getShell(), CTabFolder.class).get(0);
		// Choosing the second tab from code sends no event either, so Selection is fired by hand.
		tabs.setSelection(1);
		tabs.notifyListeners(SWT.Selection, new Event());
		dialog.close();
		// After the switch to the other table's tab and the close, the change still goes to the
		// IgG row that was edited.
		assertEquals(12, cutoffBands.get(0).getChange());
		assertEquals(0, cutoffBands.get(1).getChange());
	}

	@Test
	void barsAndLabelsFollowTheBandsByRfInTheirIntervalsColourAndSymbol() {
		AreaBtStripPatient strip = DatamodelbtFactory.eINSTANCE.createAreaBtStripPatient();
		AreaBtBand late = band(0.7, 20);
		AreaBtBand early = band(0.1, 90);
		Interval interval = DatamodelbttestFactory.eINSTANCE.createInterval();
		interval.setSymbol("++");
		interval.setColor(com.obnozo.labimage.bt.testeditor.datamodelbttest.Color.RED);
		Step step = DatamodelbttestFactory.eINSTANCE.createStep();
		step.setStepinterval(interval);
		// Only the late band has a step, and the step's interval gives it the colour red and the
		// symbol "++".
		late.setStep(step);
		strip.getBands().add(late);
		strip.getBands().add(early);

		StripBarRenderer renderer = new StripBarRenderer(strip);
		StripItemLabelGenerator labels = new StripItemLabelGenerator(strip);
		// the series sorts the bands by Rf: the early band is the first item
		assertEquals(LIHelperBtBands.getDefaultColorAWT(90, 50), renderer.getItemPaint(0, 0));
		// Its label is the default symbol for the same two numbers.
		assertEquals(LIHelperBtBands.getDefaultSymbol(90, 50), labels.generateLabel(null, 0, 0));
		// The late band's colour comes from its interval, red.
		assertEquals(Color.red, renderer.getItemPaint(0, 1));
		// The late band's label is its interval's symbol.
		assertEquals("++", labels.generateLabel(null, 0, 1));
		// The strip has only two bands, so item 2 has no label.
		assertNull(labels.generateLabel(null, 0, 2));
	}
}
