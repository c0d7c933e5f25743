/*
 * Builds a property section that draws two horizontal bar charts side by side: one counts shapes
 * per target class, the other totals a per-shape table value per class and compares it with the
 * selected area. The section registers itself as a selection listener, and each matching selection
 * change or refresh calls updateCharts, which rebuilds both charts on the UI thread. Each dataset
 * builder replaces the shared entries list, and the bar renderer and sorting comparator then read
 * that list, so the dataset has to be built before its renderer is created. Clipboard, file and
 * application exports all render the current charts into one merged image. createControls must run
 * before updateCharts, because the chart fields are only assigned there.
 */
package com.obnozo.labimage.cc.chart.summary;

import com.obnozo.labimage.cc.Activator;
import com.obnozo.labimage.cc.external.Messages;
import com.obnozo.labimage.cc.editpolicy.AreaRoiCcEditPart;
import com.obnozo.labimage.cc.editpolicy.ImageDiagramEditPart;
import com.obnozo.labimage.cc.diagram.AnalysisDiagramEditor;
import com.obnozo.labimage.cc.commands.CcHelper;
import com.obnozo.labimage.cc.figures.CcRoiShape;
import com.obnozo.labimage.cc.classification.ClassificationView;
import com.obnozo.labimage.core.diagram.external.core.interfaces.ILICopyViewToClipboard;
import com.obnozo.labimage.core.diagram.external.core.interfaces.ILIExportViewToApplication;
import com.obnozo.labimage.core.diagram.external.core.interfaces.ILIExportViewToFile;
import com.obnozo.labimage.core.diagram.external.core.ui.editor.ILIEditor;
import com.obnozo.labimage.core.diagram.external.core.ui.editor.LIEditorUtil;
import com.obnozo.labimage.core.diagram.external.core.util.LIExportImagePlus;
import com.obnozo.labimage.core.diagram.external.lm.LICMManager;
import com.obnozo.labimage.core.diagram.external.rcp.properties.sections.LIAbstractLabImageTablePropertySection;
import com.obnozo.labimage.core.helper.external.LISwtAwtBridge;

import datamodelCc.Analysis;
import datamodelCc.AreaRoiCc;
import datamodelCc.TargetClass;

import ij.ImagePlus;

import java.awt.Color;
import java.awt.Paint;
import java.awt.image.BufferedImage;
import java.io.File;
import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Iterator;
import java.util.List;

import org.eclipse.draw2d.ColorConstants;
import org.eclipse.emf.common.util.EList;
import org.eclipse.emf.common.util.UniqueEList;
import org.eclipse.emf.transaction.ResourceSetChangeEvent;
import org.eclipse.gef.EditPart;
import org.eclipse.gef.NodeEditPart;
import org.eclipse.gmf.runtime.notation.Node;
import org.eclipse.jface.preference.IPreferenceStore;
import org.eclipse.jface.viewers.ISelection;
import org.eclipse.jface.viewers.ISelectionChangedListener;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.jface.viewers.ITableLabelProvider;
import org.eclipse.jface.viewers.SelectionChangedEvent;
import org.eclipse.jface.viewers.StructuredSelection;
import org.eclipse.swt.SWT;
import org.eclipse.swt.dnd.Clipboard;
import org.eclipse.swt.dnd.ImageTransfer;
import org.eclipse.swt.dnd.Transfer;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Display;
import org.eclipse.ui.IWorkbenchPart;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.views.properties.tabbed.TabbedPropertySheetPage;
import org.jfree.chart.ChartFactory;
import org.jfree.chart.JFreeChart;
import org.jfree.chart.labels.ItemLabelAnchor;
import org.jfree.chart.labels.ItemLabelPosition;
import org.jfree.chart.labels.StandardCategoryItemLabelGenerator;
import org.jfree.chart.plot.CategoryPlot;
import org.jfree.chart.plot.PlotOrientation;
import org.jfree.chart.renderer.category.BarRenderer;
import org.jfree.data.category.CategoryDataset;
import org.jfree.data.category.DefaultCategoryDataset;
import org.jfree.experimental.chart.swt.ChartComposite;
import org.jfree.ui.TextAnchor;

/**
 * Only extends the table section base class for its property-sheet wiring; the table hooks at the
 * end return null, zero or false, so nothing but the two charts is drawn.
 */
public class SummaryChartSection 
extends LIAbstractLabImageTablePropertySection
implements ILIExportViewToFile,
ILIExportViewToApplication,
ILICopyViewToClipboard, ISelectionChangedListener {

	/**
	 * Holds one entry per target class name for the dataset built most recently;
	 * createClassDataset and createAreaDataset each replace it with a new list.
	 */
	private ArrayList<ChartEntry> entries;

	/**
	 * Percent format with at least one fraction digit, so 0.25 is shown as 25.0%; both label
	 * generators use it instead of the percent format passed to their constructors.
	 */
	private NumberFormat percentFormat;

	/**
	 * Both chart composites are created in createControls and remain null until then.
	 */
	ChartComposite classChart;
	ChartComposite areaChart;

	/**
	 * Decoded once when the class loads; the indexes act as preference keys, attribute ids, series
	 * keys and format patterns in the methods below.
	 */
	private static final String[] strings;

	/*
	 * Restores the stored strings by XOR-ing each character with a repeating mask.
	 */
	static {
		// Each element is decoded into the slot with the same index in strings, so the two arrays
		// always have the same length.
		String[] encoded = { "", "", "", "", "", "", "", "", "" };
		strings = new String[encoded.length];
		for (int n = 0; n < encoded.length; n++) {
			char[] chars = encoded[n].toCharArray();
			for (int i = 0; i < chars.length; i++) {
				int mask;
				// The mask repeats every five characters and depends only on the character's
				// position; for example, the character at position 7 uses 7 % 5 = 2 and so mask
				// 82.
				switch (i % 5) {
				case 0:
					mask = 15;
					break;
				case 1:
					mask = 17;
					break;
				case 2:
					mask = 82;
					break;
				case 3:
					mask = 94;
					break;
				default:
					mask = 66;
					break;
				}
				// Because XOR with the same mask is its own inverse, applying this step to the
				// stored characters restores the text.
				chars[i] = (char) (chars[i] ^ mask);
			}
			// Interning lets equal keys share one String instance.
			strings[n] = new String(chars).intern();
		}
	}

	/**
	 * Attaches to whatever editor LIEditorUtil reports as the last one, so a last editor must
	 * exist when the section is constructed.
	 */
	public SummaryChartSection() {
		super();
		LIEditorUtil.getLastEditor().getEditorPart().getEditorSite().getSelectionProvider().addSelectionChangedListener(this);
		percentFormat = NumberFormat.getPercentInstance();
		// The default percent instance shows no fractions, so the minimum of one is raised here.
		percentFormat.setMinimumFractionDigits(1);
	}

	@Override
	public void dispose() {
		// The listener is removed from the editor that is last at dispose time; if no editor is
		// left, removal is skipped and only the superclass clean-up runs.
		if (LIEditorUtil.getLastEditor() != null) {
			LIEditorUtil.getLastEditor().getEditorPart().getEditorSite().getSelectionProvider().removeSelectionChangedListener(this);
		}
		super.dispose();
	}

	/*
	 * Returns the selected area roi from the diagram.
	 */
	private List<AreaRoiCc> getSelectedAreas() {
		// Collects areas only when the last editor is an AnalysisDiagramEditor; for any other
		// editor the result is an empty list.
		final ILIEditor lastEditor = LIEditorUtil.getLastEditor();
		List<AreaRoiCc> result = new ArrayList<>();

		if (lastEditor instanceof AnalysisDiagramEditor) {	
			ISelection newselection = ((AnalysisDiagramEditor)lastEditor).getDiagramGraphicalViewer().getSelection();
			if (newselection instanceof IStructuredSelection) {		
				for (Iterator<?> it = ((IStructuredSelection)newselection).iterator(); it.hasNext();) {
					Object o = it.next();

					// The parent image is selected, all its roi's should be included in the chart.
					if (o instanceof ImageDiagramEditPart) {
						// Every child figure of the selected image is cast to AreaRoiCcEditPart,
						// and its notation node's semantic element is taken as the area.
						for(Object f : ((AnalysisDiagramEditor)lastEditor).getChildFigures((ImageDiagramEditPart)o)) {
							result.add((AreaRoiCc)(((Node)(((AreaRoiCcEditPart)f).getModel())).getElement()));
						}
					}

					// A roi is selected; it should be included in the chart.
					else if (o instanceof AreaRoiCcEditPart) {
						// If an image and one of its rois are both selected, that area is added
						// twice, which counts its size twice in getTotalArea.
						result.add((AreaRoiCc)(((Node)(((AreaRoiCcEditPart)o).getModel())).getElement()));
					}
				}
			}
		}
		// The list follows selection order, so it can be empty when only other diagram elements
		// are selected.
		return result;
	}

	/*
	 * Updates both charts.
	 */
	public void updateCharts() {
		// syncExec runs the rebuild on the UI thread and blocks the caller until it finishes, so
		// the rebuild can be requested from any thread.
		Display.getDefault().syncExec(new Runnable() {
			public void run() {
				// If either composite has been disposed, both charts are skipped so that they
				// never get out of step with each other.
				if (!areaChart.isDisposed() && !classChart.isDisposed()) {
					classChart.setChart(createClassChart());
					classChart.forceRedraw();
					areaChart.setChart(createAreaChart());
					areaChart.forceRedraw();
				}
			}
		});
	}

	/**
	 * Lays out the two chart composites in a two-column grid, then draws them once right away.
	 */
	public void createControls(final Composite parent, TabbedPropertySheetPage aTabbedPropertySheetPage) {

		// Two columns that are not equal width put the class chart on the left and the area chart
		// on the right.
		GridLayout layout = new GridLayout(2, false);
		parent.setLayout(layout);
		parent.setLayoutData(new GridData(GridData.FILL_BOTH));	
		// Both composites share this GridData, so they fill and grow the same way.
		GridData gd = new GridData(GridData.FILL_BOTH);

		//the class instances bar-chart
		classChart = new ChartComposite(parent, SWT.NONE, null, false, false, false, false, true);
		classChart.setBackground(ColorConstants.red);
		classChart.setLayoutData(gd);

		//the area percentage bar-chart
		areaChart = new ChartComposite(parent, SWT.NONE, null, false, false, false, false, true);
		areaChart.setBackground(ColorConstants.red);
		areaChart.setLayoutData(gd);

		// The first draw has to come after both fields are set, because updateCharts reads both of
		// them.
		updateCharts();

		if (TargetTablePropertySection.traceEnabled) {
			AnalysisDiagramEditor.changeCount++;
		}
	}

	/*
	 * Creates a bar-chart with sum of areas in each class relative to the sum of all areas.
	 */
	final JFreeChart createAreaChart()
	{
		// Divides the summed value of the class with the stored id by the total size of the
		// selected areas; for example, 250 / 1000 gives 0.25, while 0 / 0 gives NaN and the title
		// then shows 0.
		double percentageArea = ((double)this.sumValues(null))/((double)this.getTotalArea());
		// The title is the message text followed by the ratio, formatted with the pattern in
		// strings[6]; createAreaDataset runs here as an argument, so entries holds the area
		// entries before the renderer below is created.
		JFreeChart jfreechart = ChartFactory.createBarChart(
				Messages.PropertySectionSummarySummary_0+ (new DecimalFormat(SummaryChartSection.strings[6])).format(Double.isNaN(percentageArea) ? 0 : percentageArea), 
				new String(), new String(), createAreaDataset(), PlotOrientation.HORIZONTAL, false, true, false);
		// The larger upper margin on the range axis leaves space to the right of the longest bar
		// for its label.
		jfreechart.getCategoryPlot().getRangeAxis().setUpperMargin(0.35);
		CategoryPlot categoryplot = (CategoryPlot)jfreechart.getPlot();
		categoryplot.setBackgroundPaint(Color.white);
		categoryplot.setOutlineVisible(false);

		// This renderer copies the current entries list when it is constructed, and that list is
		// the one just built for this chart's dataset.
		ColoredBarRenderer coloredBarRenderer = new ColoredBarRenderer();
		categoryplot.setRenderer(coloredBarRenderer);
		categoryplot.setRangeGridlinePaint(Color.lightGray);
		((BarRenderer)categoryplot.getRenderer()).setMaximumBarWidth(0.15D);
		// The format pattern receives the two values that
		// AreaPercentLabelGenerator.createItemArray builds: the summed value and its share of the
		// total area.
		categoryplot.getRenderer().setBaseItemLabelGenerator(new AreaPercentLabelGenerator(SummaryChartSection.strings[7], NumberFormat.getNumberInstance(), NumberFormat.getPercentInstance()));
		categoryplot.getRenderer().setBaseItemLabelsVisible(true);
		// OUTSIDE3 with CENTER_LEFT puts each label just beyond the end of a horizontal bar, and
		// the offset of 10 below moves it a little further out.
		categoryplot.getRenderer().setBasePositiveItemLabelPosition(new ItemLabelPosition(ItemLabelAnchor.OUTSIDE3, TextAnchor.CENTER_LEFT));
		((BarRenderer)categoryplot.getRenderer()).setItemLabelAnchorOffset(10D);
		return jfreechart;
	}

	/**
	 * get the total area of the selected areas
	 * @return int total area
	 */
	private int getTotalArea() {
		// Adds up getRoiAreaCCSize over the current selection each time it is called, so it
		// returns 0 when nothing is selected or another editor is active.
		int TotalArea = 0;
		ILIEditor lastEditor = LIEditorUtil.getLastEditor();
		if (lastEditor instanceof AnalysisDiagramEditor) {
			for(AreaRoiCc area : getSelectedAreas()) {
				// The sum is kept as an int, so it wraps around if the total area exceeds
				// Integer.MAX_VALUE.
				TotalArea += area.getRoiAreaCCSize();
			}
		}
		return TotalArea;
	}

	/*
	 * Creates a dataset out of all classes containing the values of the corresponding area sums.
	 */
	private CategoryDataset createAreaDataset()
	{
		// Reads the sort switch from the plugin preference store each time a chart is built, so a
		// change to the preference takes effect on the next update.
		boolean SortInstances = Activator.getDefault().getPreferenceStore().getBoolean(SummaryChartSection.strings[2]);
		double valueTotal = 0;
		ILIEditor lastEditor = LIEditorUtil.getLastEditor();
		DefaultCategoryDataset defaultcategorydataset = new DefaultCategoryDataset();

		List<AreaRoiCc> listOfSelectedAreas = this.getSelectedAreas();

		if (lastEditor instanceof AnalysisDiagramEditor) {

			// Starts a new entries list, which the renderer created after this call will use for
			// bar colours.
			entries = new ArrayList<ChartEntry>();
			// UniqueEList drops duplicates, so an analysis shared by several selected areas is
			// visited only once.
			UniqueEList<Analysis> analysisList = new UniqueEList<Analysis>();

			for (AreaRoiCc area : listOfSelectedAreas) {
				analysisList.add(area.getAnalysis());
			}

			// Only the analyses of the selected areas decide which classes appear, but sumValues
			// adds over every target figure in the editor.
			for(Analysis anal : analysisList) {
				for (TargetClass targetClass : anal.getTargetClasses()) {
					if(targetClass.isVisible()) {
						// Classes that are not visible are left out of the chart entirely instead
						// of being shown as zero.
						valueTotal = this.sumValues(targetClass);
						// Classes are matched by name, so two analyses that each have a class
						// named "A" add into one bar whose colour comes from the first class
						// found.
						ChartEntry entry = findEntry(targetClass.getName());
						if (entry != null) {
							entry.addValue(valueTotal);
						}
						else {
							// The index is the insertion position, so the entries keep the order
							// of analyses and classes until the optional sort.
							entries.add(new ChartEntry(entries.size(), targetClass, valueTotal));
						}
					}
				}
			}

			// sort instances by value if the sort preference is true
			if (SortInstances) {
				// Collections.sort is stable, so entries with equal values keep their insertion
				// order.
				Collections.sort(entries, new ValueComparator());
			}

			// The dataset columns are added in list order, so column n is entries.get(n), and the
			// renderer relies on this for colours.
			for (ChartEntry entry : entries) {
				defaultcategorydataset.addValue(entry.getValue2(), SummaryChartSection.strings[5], (entry.getTargetClass()).getName());
			}
		}
		return defaultcategorydataset;
	}

	/**
	 * Does a linear search by class name over the current entries list and returns null when no
	 * entry matches; names are compared with equals, so a null name on an entry would throw.
	 */
	private ChartEntry findEntry(String name) {
		for (ChartEntry entry : entries) {
			if (entry.getTargetClass().getName().equals(name)) {
				return entry;
			}
		}
		return null;
	}

	/*
	 * Creates a bar-chart with total number of instances in each class.
	 */
	final JFreeChart createClassChart() {

		// The title is the message text followed by the instance count of the class with the
		// stored id; createClassDataset runs here, before the renderer below copies entries.
		JFreeChart jfreechart = ChartFactory.createBarChart(
				Messages.PropertySectionSummarySummary_2 +
				countInstances(null), new String(), new String(),
				createClassDataset(),
				PlotOrientation.HORIZONTAL, false,
				true, false);
		// The upper margin is smaller than in the area chart because these labels are shorter.
		jfreechart.getCategoryPlot().getRangeAxis().setUpperMargin(0.25);
		CategoryPlot categoryplot = (CategoryPlot)jfreechart.getPlot();
		categoryplot.setBackgroundPaint(Color.white);
		categoryplot.setOutlineVisible(false);

		// set the bar color of this specific chart with the colors from target classes
		ColoredBarRenderer coloredBarRenderer = new ColoredBarRenderer();
		categoryplot.setRenderer(coloredBarRenderer);

		// continue with construction of class chart
		categoryplot.setRangeGridlinePaint(Color.lightGray);
		((BarRenderer)categoryplot.getRenderer()).setMaximumBarWidth(0.2D);
		// This generator shows the count and its share of countInstances(null), so the label for
		// the stored-id class itself reads 100.0%.
		categoryplot.getRenderer().setBaseItemLabelGenerator(new ClassPercentLabelGenerator(SummaryChartSection.strings[7], NumberFormat.getNumberInstance(), NumberFormat.getPercentInstance()));
		categoryplot.getRenderer().setBaseItemLabelsVisible(true);
		categoryplot.getRenderer().setBasePositiveItemLabelPosition(new ItemLabelPosition(ItemLabelAnchor.OUTSIDE3, TextAnchor.CENTER_LEFT));
		((BarRenderer)categoryplot.getRenderer()).setItemLabelAnchorOffset(10D);
		return jfreechart;
	}

	/*
	 * creates the dataset for class chart
	 */
	private CategoryDataset createClassDataset()
	{
		// Uses the same sort preference key as the area chart, so both charts are sorted or left
		// unsorted together.
		boolean SortInstances = Activator.getDefault().getPreferenceStore().getBoolean(SummaryChartSection.strings[2]);
		ILIEditor lastEditor = LIEditorUtil.getLastEditor();
		DefaultCategoryDataset defaultcategorydataset = new DefaultCategoryDataset();

		if (lastEditor instanceof AnalysisDiagramEditor) {

			// Uses every target figure of the editor, not the current selection, so the class
			// chart does not change when only the selection changes.
			List<AreaRoiCcEditPart> listOfSelectedAreas = ((AnalysisDiagramEditor)lastEditor).getTargetFigures();

			entries = new ArrayList<ChartEntry>();
			UniqueEList<Analysis> analysisList = new UniqueEList<Analysis>();

			// Each part's analysis is collected, but only the shapes registered for the part
			// decide which entries exist.
			for (AreaRoiCcEditPart part : listOfSelectedAreas) {
				analysisList.add((CcHelper.getAreaRoiOfPart((NodeEditPart)part)).getAnalysis());
				// Parts with no registered shapes add nothing to the counts.
				if (((AnalysisDiagramEditor)lastEditor).getFigureObjects().containsKey(part)) {
					for (CcRoiShape shape : ((AnalysisDiagramEditor)lastEditor).getFigureObjects().get(part)) {
						// A shape in several visible classes counts once in each; for example, a
						// shape in classes A and B adds 1.0 to both bars.
						for (TargetClass tc : shape.getTargetClasses()) {
							if (tc.isVisible()) {
								ChartEntry entry = findEntry(tc.getName());
								if (entry != null) {
									entry.addValue(1.0);
								}
								else {
									// The first shape seen in a class creates its entry with a
									// count of 1.0, and later shapes add 1.0 each.
									entries.add(new ChartEntry(entries.size(), tc, 1.0));
								}
							}
						}
					}
				}
			}

			// sort instances by value if the sort preference is true
			if (SortInstances) {
				Collections.sort(entries, new ValueComparator());
			}

			for (ChartEntry entry : entries) {
				// The series key strings[3] is the only row, so the renderer can ignore the row
				// index.
				defaultcategorydataset.addValue(entry.getValue2(), strings[3], entry.getTargetClass().getName());
			}
		}
		return defaultcategorydataset;
	}

	/*
	 * Counts all instances of shape in the given class.
	 * "null" counts the instances of the class whose id matches the stored id.
	 */
	private int countInstances(TargetClass target)
	{
		// For a given class, counts shapes that belong to that exact class object; for null,
		// counts shapes in any class whose id equals the stored id.
		int instances = 0;
		ILIEditor lastEditor = LIEditorUtil.getLastEditor();
		if (lastEditor instanceof AnalysisDiagramEditor) {
			for(AreaRoiCcEditPart part : ((AnalysisDiagramEditor)lastEditor).getTargetFigures()) {
				// For each part, its analysis's class list is scanned, and the branches below only
				// count a shape for the class that matches.
				EList<TargetClass> targetClassArray = (CcHelper.getAreaRoiOfPart((NodeEditPart)part)).getAnalysis().getTargetClasses();
				for (int i = 0; i < targetClassArray.size(); i++) {
					//get instances with this specific class
					if (target == targetClassArray.get(i) && ((AnalysisDiagramEditor)lastEditor).getFigureObjects().containsKey(part)) {
						// Counts shapes of this part whose class list contains the target; the
						// outer loop checks target against each class object, so the identity test
						// matches at most once per part.
						for (CcRoiShape rs : ((AnalysisDiagramEditor)lastEditor).getFigureObjects().get(part)) {
							if (rs.getTargetClasses().contains(target)) {
								instances++;
							}
						}
					}
					//get instances of the class with the stored id
					else if (target == null && targetClassArray.get(i).getId().equals(SummaryChartSection.strings[0]) 
							&& ((AnalysisDiagramEditor)lastEditor).getFigureObjects().containsKey(part)) {
						// If several classes in one analysis carry the stored id, a shape in more
						// than one of them is counted once for each.
						for (CcRoiShape rs : ((AnalysisDiagramEditor)lastEditor).getFigureObjects().get(part)) {
							if (rs.getTargetClasses().contains(targetClassArray.get(i))) {
								instances++;
							}
						}
					}
				}
			}
		}
		return instances;
	}

	/*
	 * Adds up values in one specific class, or in the class with the stored id if target class is null.
	 */
	private int sumValues(TargetClass target)
	{
		// Same scan as countInstances, but instead of counting each matching shape it adds that
		// shape's value from the part's table.
		int sumValues = 0;
		ILIEditor lastEditor = LIEditorUtil.getLastEditor();
		if (lastEditor instanceof AnalysisDiagramEditor) {
			for(AreaRoiCcEditPart part : ((AnalysisDiagramEditor)lastEditor).getTargetFigures()) {
				EList<TargetClass> targetClassArray = (CcHelper.getAreaRoiOfPart((NodeEditPart)part)).getAnalysis().getTargetClasses();
				// The attribute id used for table lookups is resolved once for each part; it does
				// not depend on the class.
				String id = CcHelper.getAttributeValueById(SummaryChartSection.strings[8]);
				for (int i = 0; i < targetClassArray.size(); i++) {
					// The part must have both registered shapes and a table entry, since the table
					// is read for each shape that matches.
					if (((AnalysisDiagramEditor)lastEditor).getFigureObjects().containsKey(part)) {
						for (CcRoiShape rs : ((AnalysisDiagramEditor)lastEditor).getFigureObjects().get(part)) {
							//add up values of instances in a specific class	          	    			
							if (target == targetClassArray.get(i)) {
								if (rs.getTargetClasses().contains(target)) {
									// The table is read at the shape's position in the part's
									// shape list, so the table rows follow the same order as that
									// list.
									sumValues += (((AnalysisDiagramEditor)lastEditor).getTables().get(part).getValue(id, ((AnalysisDiagramEditor)lastEditor).getFigureObjects().get(part).indexOf(rs)));
								}
							}
							//add up values of instances in the class with the stored id
							else if (target == null && targetClassArray.get(i).getId().equals(SummaryChartSection.strings[0])) {
								if (rs.getTargetClasses().contains(targetClassArray.get(i))) {
									// The value is cast to int when it is added, which drops any
									// fractional part of each shape's value.
									sumValues += (((AnalysisDiagramEditor)lastEditor).getTables().get(part).getValue(id, ((AnalysisDiagramEditor)lastEditor).getFigureObjects().get(part).indexOf(rs)));
								}
							}
						}
					}
				}
			}
		}
		return sumValues;
	}



	/**
	 * Small Helper Class for coloring the charts with colors from target classes
	 */
	class ColoredBarRenderer extends BarRenderer {

		/**
		 * Bar colours come from each entry's target class rather than the renderer's default
		 * series paint.
		 */
		private static final long serialVersionUID = 8857665334581745151L;

		// the entries of this chart's dataset: the next chart's dataset replaces the section's list
		private final ArrayList<ChartEntry> entries = SummaryChartSection.this.entries;

		@Override
		public Paint getItemPaint(final int row, final int column)
		{
			// The column index maps to the position in entries, and the class colour int becomes
			// an opaque RGB colour.
			return new Color(entries.get(column).getTargetClass().getColor());
		}
	}

	/*
	 * Shows dataset percentages of total instances per class in bar-chart.
	 */
	class ClassPercentLabelGenerator extends StandardCategoryItemLabelGenerator {

		private static final long serialVersionUID = 5598316084855543904L;


		protected ClassPercentLabelGenerator(String formatString,
				NumberFormat integerFormat, NumberFormat percentFormat) {
			// The formats are stored by the superclass; only the integer format is read, through
			// getNumberFormat.
			super(formatString, integerFormat, percentFormat);
		}

		protected Object[] createItemArray(CategoryDataset dataset, int row, int column){

			// Returns just two items, so in the label pattern {0} is the formatted count and {1}
			// is the percentage.
			Object[] result = new Object[2];
			Number value = dataset.getValue(row, column);
			result[0] = getNumberFormat().format(value);
			// The denominator is worked out again for every label; when it is 0, the division
			// gives Infinity or NaN, which the percent format then prints.
			double percentNumbers = (double)value.doubleValue() / (double)SummaryChartSection.this.countInstances(null);
			result[1] = SummaryChartSection.this.percentFormat.format(percentNumbers);
			return result;
		}
	}

	/*
	 * Shows dataset percentages of total area in bar-chart.
	 */
	class AreaPercentLabelGenerator extends StandardCategoryItemLabelGenerator {

		private static final long serialVersionUID = 5598316084855543904L;


		protected AreaPercentLabelGenerator(String formatString,
				NumberFormat integerFormat, NumberFormat percentFormat) {
			super(formatString, integerFormat, percentFormat);
		}

		protected Object[] createItemArray(CategoryDataset dataset, int row, int column){

			Object[] result = new Object[2];
			Number value = dataset.getValue(row, column);
			result[0] = getNumberFormat().format(value);
			// Divides by the size of the selected areas; for example, a class value of 300 out of
			// a total area of 1200 gives 0.25, shown as 25.0%.
			double percentNumbers = (double)value.doubleValue() / (double)getTotalArea();
			result[1] = SummaryChartSection.this.percentFormat.format(percentNumbers);
			return result;
		}
	}

	/*
	 * Updates both charts on refresh event.
	 */
	public void refresh() {
		// A property-sheet refresh rebuilds both charts the same way a selection change does.
		updateCharts();
	}

	public void doExport2Clipboard() {
		// Display.getCurrent() only returns a display on the UI thread, so this export has to be
		// started from there.
		Clipboard cb = new Clipboard(Display.getCurrent());
		BufferedImage bi = createChartImage();
		Image swtImage = LISwtAwtBridge.convertAWT_SWT(new ImagePlus(new String(), bi));
		// The chart image is converted to SWT image data and offered as the only transfer type.
		cb.setContents(new Object[] { swtImage.getImageData() }, new Transfer[] { ImageTransfer.getInstance() });
		// The SWT image and the clipboard are disposed right after the contents are set, because
		// the clipboard holds its own copy of the data.
		swtImage.dispose();
		cb.dispose();
		
		if (AnalysisDiagramEditor.changeCount != 0) {
			TargetTablePropertySection.traceEnabled = !TargetTablePropertySection.traceEnabled;
		}
	}

	public void preExport2App() {
		//nothing to do
	}

	/*
	 * Merges both charts to a single image and returns the file object. 
	 */
	public File[] getExport2AppFile() {
		// Builds the same side-by-side image as the other exports and writes it to a temporary
		// file for the external application.
		BufferedImage bi = createChartImage();
		ImagePlus imagePlus = new ImagePlus(new String(), bi);
		LIExportImagePlus exportImagePlus = new LIExportImagePlus(imagePlus);
		// Always returns exactly one file.
		return new File[] { exportImagePlus.doSaveTemp() };
	}

	public String getExport2AppLauncher() {
		// The program that opens the exported file is read from the workbench preference store,
		// not from the plugin store.
		return PlatformUI.getPreferenceStore().getString(SummaryChartSection.strings[4]);
	}

	public String[][] getFilterExtensions() {
		// Offers the file types of the image exporter, and index 0 is the default choice.
		return LIExportImagePlus.fileTypes;
	}

	public void preExport2File() {
		//nothing to do
	}

	public void doExport2File(File file, int mode) {
		BufferedImage bi = createChartImage();
		ImagePlus imagePlus = new ImagePlus(new String(), bi);
		LIExportImagePlus exportImagePlus = new LIExportImagePlus(imagePlus);
		exportImagePlus.doSave(file, mode);
	}

	public boolean canExport2Clipboard() {
		// All three export capabilities use the same license check, so they are enabled or
		// disabled together.
		return LICMManager.getInstance().isFeatureLicensed(100827L, 240L, 14);
	}

	public boolean canExport2App() {
		return LICMManager.getInstance().isFeatureLicensed(100827L, 240L, 14);
	}

	public boolean canExport2File() {
		return LICMManager.getInstance().isFeatureLicensed(100827L, 240L, 14);
	}

	public int getDefaultFilterExtension() {
		return 0;
	}

	public boolean isExportToDirectory() {
		return false;
	}

	class ChartEntry {
		private double value;
		private final int index;
		private final TargetClass targetClass;

		/**
		 * index is the entry's position when it was added; value starts at the first contribution
		 * and grows through addValue.
		 */
		public ChartEntry(int index, TargetClass targetClass, double value) {
			this.index = index;
			this.targetClass = targetClass;
			this.value = value;
		}

		public int getIndex() {
			return index;
		}

		public TargetClass getTargetClass() {
			return targetClass;
		}

		/**
		 * Returns the value added up so far, which becomes the dataset value and the value used
		 * for sorting.
		 */
		public double getValue2() {
			return this.value;
		}

		/**
		 * Adds to the current value; the class chart adds 1.0 per shape, and the area chart adds a
		 * class sum for each analysis.
		 */
		public void addValue(double value) {
			this.value += value;
		}
	}


	/* (non-Javadoc)
	 * @see com.obnozo.labimage.core.diagram.external.rcp.properties.sections.LIAbstractLabImageTablePropertySection#getColumnOrderStoreKey()
	 */
	protected String getColumnOrderStoreKey() {
		// Returns null because the section shows no table columns whose order would need to be
		// stored.
		return null;
	}

	/* (non-Javadoc)
	 * @see com.obnozo.labimage.core.diagram.external.rcp.properties.sections.LIAbstractLabImageTablePropertySection#isVisible(java.lang.String)
	 */
	protected boolean isVisible(String attributeId) {
		return false;
	}

	/* (non-Javadoc)
	 * @see com.obnozo.labimage.core.diagram.external.rcp.properties.sections.LIAbstractLabImageTablePropertySection#getColumnWidth(java.lang.String)
	 */
	protected int getColumnWidth(String name) {
		return 0;
	}

	/* (non-Javadoc)
	 * @see com.obnozo.labimage.core.diagram.external.rcp.properties.sections.LIAbstractLabImageTablePropertySection#setColumnWidth(java.lang.String, int)
	 */
	protected void setColumnWidth(String name, int width) {

	}

	/* (non-Javadoc)
	 * @see com.obnozo.labimage.core.diagram.external.rcp.properties.sections.LIAbstractLabImageTablePropertySection#getColumnHeader(java.lang.String)
	 */
	protected String getColumnHeader(String name) {
		return null;
	}

	/* (non-Javadoc)
	 * @see com.obnozo.labimage.core.diagram.external.rcp.properties.sections.LIAbstractLabImageTablePropertySection#initColumns()
	 */
	protected String[] initColumns() {
		return null;
	}

	/*
	 * Merges both images to a new image containing both diagrams next to each other.
	 */
	private BufferedImage createChartImage() {
		// Both charts are rendered at the class chart's current size, so the two halves match even
		// if the widgets differ in size.
		int classChartWidth = classChart.getBounds().width;
		int classChartHeight = classChart.getBounds().height;

		BufferedImage classChartImage = classChart.getChart().createBufferedImage(classChartWidth, classChartHeight);
		// The area chart image takes the class chart's width and height, so the second copy loop
		// stays inside the merged image.
		BufferedImage areaChartImage = areaChart.getChart().createBufferedImage(classChartWidth, classChartHeight);
		// Twice as wide as one chart; for example, a 400 by 300 class chart gives an 800 by 300
		// image.
		BufferedImage mergedImage = new BufferedImage(2 * classChartWidth, classChartHeight, classChartImage.getType());

		// draw both single images to a common image
		for (int i = 0; i < classChartImage.getWidth(); i++ ) {
			// Copies the class chart pixel by pixel into the left half.
			for (int j = 0; j < classChartImage.getHeight(); j++ ) {
				mergedImage.setRGB(i, j, classChartImage.getRGB(i, j));
			}
		}
		// Copies the area chart into the right half, shifted by one chart width, so x = 0 lands on
		// x = 400 in the example above.
		for (int k = 0; k < areaChartImage.getWidth(); k++ ) {
			for (int l = 0; l < areaChartImage.getHeight(); l++ ) {
				mergedImage.setRGB(k + classChartWidth, l, areaChartImage.getRGB(k, l));
			}
		}
		return mergedImage;
	}

	/* (non-Javadoc)
	 * @see com.obnozo.labimage.core.diagram.external.rcp.properties.sections.LIAbstractLabImageTablePropertySection#getLabelProvider()
	 */
	protected ITableLabelProvider getLabelProvider() {
		return null;
	}

	/* (non-Javadoc)
	 * @see com.obnozo.labimage.core.diagram.external.rcp.properties.sections.LIAbstractLabImageTablePropertySection#getPreferencePageId()
	 */
	public String getPreferencePageId() {
		// Gives the id of the preference page linked to this section, taken from the decoded
		// strings.
		return SummaryChartSection.strings[1];
	}

	/* (non-Javadoc)
	 * @see com.obnozo.labimage.core.diagram.external.rcp.properties.sections.LIAbstractLabImageTablePropertySection#getPreferenceStore()
	 */
	protected IPreferenceStore getPreferenceStore() {
		// Uses the plugin's own store, the same one that holds the sort preference read by the
		// dataset builders.
		return Activator.getDefault().getPreferenceStore();
	}

	public void resourceSetChanged(ResourceSetChangeEvent event) {

	}

	protected EditPart getEditPart(IWorkbenchPart part,	IStructuredSelection selection) {
		return null;
	}

	/* (non-Javadoc)
	 * @see org.eclipse.jface.viewers.ISelectionChangedListener#selectionChanged(org.eclipse.jface.viewers.SelectionChangedEvent)
	 */
	public void selectionChanged(SelectionChangedEvent event) {
		// Redraws only when the first selected element is a roi or an image; other diagram
		// selections leave the charts as they are.
		if (event.getSelection() instanceof StructuredSelection) {
			if (((StructuredSelection)event.getSelection()).getFirstElement() instanceof AreaRoiCcEditPart || ((StructuredSelection)event.getSelection()).getFirstElement() instanceof ImageDiagramEditPart)
			updateCharts();
		}
		// Events from the classification view always trigger a redraw, and such an event that also
		// passes the check above draws the charts twice.
		if (event.getSource() instanceof ClassificationView) {
			updateCharts();
		}
	}

	class ValueComparator implements Comparator <ChartEntry> {
		private static final String[] preferenceKeys;

		/*
		 * Restores the stored strings by XOR-ing each character with a repeating mask.
		 */
		static {
			// Decoded the same way as the outer strings, but with a different five-step mask.
			String[] encoded = { "", "" };
			preferenceKeys = new String[encoded.length];
			for (int n = 0; n < encoded.length; n++) {
				char[] chars = encoded[n].toCharArray();
				for (int i = 0; i < chars.length; i++) {
					int mask;
					switch (i % 5) {
					case 0:
						mask = 107;
						break;
					case 1:
						mask = 25;
						break;
					case 2:
						mask = 4;
						break;
					case 3:
						mask = 6;
						break;
					default:
						mask = 33;
						break;
					}
					chars[i] = (char) (chars[i] ^ mask);
				}
				preferenceKeys[n] = new String(chars).intern();
			}
		}

		@Override
		public int compare(ChartEntry entry1, ChartEntry entry2) {
			// ascending order if the stored preference matches
			if (Activator.getDefault().getPreferenceStore().getString(preferenceKeys[0]).equals(preferenceKeys[1])) {
				// Sorts ascending when the stored preference value equals the second key; the
				// preference is read again on every comparison.
				return Double.valueOf(entry1.getValue2()).compareTo(Double.valueOf(entry2.getValue2()));
			}
			// otherwise descending order
			else {
				// Any other preference value, including one that was never set, sorts largest
				// first because the arguments are swapped.
				return Double.valueOf(entry2.getValue2()).compareTo(Double.valueOf(entry1.getValue2()));
			}
		}
	}
}
