/*
 * Compares TLC projects side by side. The left panel shows one thumbnail per project for each run
 * crop, an optional merged preview and an intensity chart, stepped through run by run. The right
 * panel holds contributed sub-tabs plus a peak table and a project tree. A background worker crops
 * run regions from each project's image into ImageJ and SWT images kept per project, then builds
 * one chart dataset and merged preview per run index. Selecting this tab waits for that worker
 * before showing the current run. Property events re-run the worker, rebuild the layout for a new
 * project selection, refresh the tables, or send an export to the selected sub-tab.
 */
package com.obnozo.labimage.tlc.project.comparison;

import com.obnozo.labimage.core.helper.external.LISwtAwtBridge;
import com.obnozo.labimage.core.model.datamodelProject.Area;
import com.obnozo.labimage.core.model.datamodelProject.Coordinate;
import com.obnozo.labimage.core.model.datamodelProject.Project;
import com.obnozo.labimage.tlc.Activator;
import com.obnozo.labimage.tlc.ProjectImageUtil;
import com.obnozo.labimage.tlc.external.ILIProjectComparisonTlcAnalysisTab;
import com.obnozo.labimage.tlc.external.Messages;
import com.obnozo.labimage.tlc.project.comparison.external.ILIProjectComparisonTableExporter;
import com.obnozo.labimage.tlc.project.comparison.external.LIAbstractProjectComparisonTabSash;
import com.obnozo.labimage.tlc.project.comparison.external.LIAbstractProjectComparisonTable;
import com.obnozo.labimage.tlc.project.comparison.external.LIDialogProjectComparison;

import datamodelTlc.AreaTlcPeak;
import datamodelTlc.AreaTlcRoi;
import datamodelTlc.AreaTlcRun;
import datamodelTlc.ProjectTlc;

import ij.ImagePlus;
import ij.process.ImageProcessor;

import java.awt.Color;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;

import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IConfigurationElement;
import org.eclipse.core.runtime.Platform;
import org.eclipse.draw2d.ColorConstants;
import org.eclipse.emf.common.util.EList;
import org.eclipse.jface.dialogs.Dialog;
import org.eclipse.jface.resource.JFaceResources;
import org.eclipse.jface.util.PropertyChangeEvent;
import org.eclipse.jface.viewers.TableViewer;
import org.eclipse.jface.viewers.TreeViewer;
import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.StackLayout;
import org.eclipse.swt.events.DisposeEvent;
import org.eclipse.swt.events.DisposeListener;
import org.eclipse.swt.events.PaintEvent;
import org.eclipse.swt.events.PaintListener;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.graphics.GC;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.layout.FillLayout;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Canvas;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.TabFolder;
import org.eclipse.swt.widgets.TabItem;
import org.eclipse.ui.PlatformUI;
import org.jfree.chart.ChartFactory;
import org.jfree.chart.JFreeChart;
import org.jfree.chart.plot.PlotOrientation;
import org.jfree.chart.renderer.xy.XYLineAndShapeRenderer;
import org.jfree.data.xy.XYDataset;
import org.jfree.data.xy.XYSeries;
import org.jfree.data.xy.XYSeriesCollection;
import org.jfree.experimental.chart.swt.ChartComposite;
import org.jfree.ui.RectangleInsets;

/**
 * The maps keyed by Project are filled on the worker thread and read on the UI thread once the
 * worker has been joined.
 */
public class ProjectComparisonAnalysisTab extends LIAbstractProjectComparisonTabSash {
	public static boolean controlFlag;

	private HashMap<Project, Label> labelsByProject = new HashMap<>();
	private Label titleLabel;
	private HashMap<Project, ThumbnailCanvas> canvasesByProject = new HashMap<>();
	/**
	 * Cropped run images per project, in the order runs are met while walking ROI areas; index i
	 * in every list is the run position that currentIndex selects.
	 */
	HashMap<Project, ArrayList<Image>> imagesByProject = new HashMap<>();
	/**
	 * ImageJ counterparts of imagesByProject, in the same order; buildCharts and maxRunCount read
	 * these.
	 */
	HashMap<Project, ArrayList<ImagePlus>> imagePlusByProject = new HashMap<>();
	private ThumbnailCanvas previewCanvas;
	/**
	 * One merged preview per run index, built by buildCharts and shown only when the preference
	 * STRINGS[5] is on.
	 */
	ArrayList<Image> previewImages = new ArrayList<>();
	/**
	 * One dataset per run index, each with one series per project in the order of projects, which
	 * createChart relies on to match series colors.
	 */
	private ArrayList<XYSeriesCollection> seriesCollections = new ArrayList<>();
	private JFreeChart chart;
	private ChartComposite chartComposite;
	/**
	 * Run shown now; the previous and next buttons wrap it around at both ends.
	 */
	int currentIndex = 0;

	private TabFolder tabFolder;
	private TabItem tableTab;
	private TabItem treeTab;
	private TableViewer tableViewer;
	TreeViewer treeViewer;
	
	List<Project> projects;
	private Composite container;
	/**
	 * Latest background image builder; it is joined before a run is shown so the maps above are
	 * complete.
	 */
	Thread worker;
	boolean dataReady = true;
	private List<ILIProjectComparisonTlcAnalysisTab> analysisTabs = new ArrayList<>();

	private static final String[] STRINGS;

	// Decodes the obfuscated string constants (XOR with a five-value key).
	static {
		String[] encoded = { "", "", "", "", "", "", "", "", "", "", "", "", "" };
		STRINGS = new String[encoded.length];
		for (int index = 0; index < encoded.length; index++) {
			char[] chars = encoded[index].toCharArray();
			for (int i = 0; i < chars.length; i++) {
				int key;
				switch (i % 5) {
				case 0:
					key = 7;
					break;
				case 1:
					key = 35;
					break;
				case 2:
					key = 6;
					break;
				case 3:
					key = 51;
					break;
				default:
					key = 25;
					break;
				}
				chars[i] = (char) (chars[i] ^ key);
			}
			STRINGS[index] = new String(chars).intern();
		}
	}
	
	/*
	 * Generic Property Change Methods
	 */

	@Override
	public void propertyChange(PropertyChangeEvent event) {
		// Each branch matches the property against one STRINGS constant; a change whose source is
		// a Project reloads the images on a new worker.
		if (event.getProperty() != null && event.getProperty().equals(STRINGS[12])) {
			if (event.getSource() instanceof Project) {
				startWorker();
				dataReady = true;
			}
		}
		else if (event.getProperty() != null && event.getProperty().equals(STRINGS[9])) {
			// Recreates the table and tree tabs and resets the peak table to run 0.
			populateTables();
			updatePeaks(0);
			refreshTree();
		}
		else if (event.getProperty() != null && event.getProperty().equals(STRINGS[11])) {
			startWorker();
			dataReady = true;
		}
		else if (event.getProperty() != null && event.getProperty().equals(STRINGS[8])) {
			// Export reacts only when the event targets this tab's own item; the selected
			// sub-tab's text picks the table by name, and the loop stops at the first match.
			if (event.getSource() instanceof TabItem && event.getSource().equals(getItem())) {
				for (LIAbstractProjectComparisonTable table : getTables()) {
					if (table.getName().equals(tabFolder.getItem(tabFolder.getSelectionIndex()).getText())) {
						// With exactly one exporter in the table id's list the export runs at
						// once; with several the user picks one in ExportChoiceDialog; with an
						// empty list nothing happens.
						if (LIDialogProjectComparison.getInstance().getRegistry().getProjectComparisonTableExporters().get(table.getId()).size() == 1) {
							LIDialogProjectComparison.getInstance().getRegistry().getProjectComparisonTableExporters().get(table.getId()).get(0).exportData(table);
						}
						if (LIDialogProjectComparison.getInstance().getRegistry().getProjectComparisonTableExporters().get(table.getId()).size() > 1) {
							new ExportChoiceDialog(table).open();
						}
						break;
					}
				}
				// A contributed tab exports itself when its tab item is the selected one.
				for (ILIProjectComparisonTlcAnalysisTab tab : analysisTabs) {
					if (tab.getTab() == tabFolder.getItem(tabFolder.getSelectionIndex())) {
						tab.export();
						break;
					}
				}
			}
		}
		else if (event.getProperty() != null  && event.getProperty().equals(STRINGS[10])) {
			// The source is a map from project to a selected flag; walking its keys keeps that
			// map's order, which later fixes layout columns and chart series colors.
			List<Project> projectSelectionTemp = new ArrayList<Project>();
			for (Project project : ((LinkedHashMap<Project, Boolean>) event.getSource()).keySet()) {
				if (((HashMap<Project, Boolean>) event.getSource()).get(project)) {
					projectSelectionTemp.add(project);
				}
			}
			projects  = projectSelectionTemp;
			updatePeaks(0);
			refreshTree();
			// Images reload in the background while the layout is rebuilt at once; they appear
			// when the tab is next selected and showRun runs.
			startWorker();
			rebuildLayout();
		}
		// The superclass gets every event as well, after the handling above.
		super.propertyChange(event);
	}

	
	/**
	 * Returns false when any TLC project has no areas or has an ROI area without children; non-TLC
	 * projects and an empty list give true. On false, rebuildLayout and the selection handler skip
	 * their work.
	 */
	final boolean hasAnalysisData() {
		for (Project project : projects) {
			if (project instanceof ProjectTlc) {
				if (((ProjectTlc) project).getAreas().isEmpty()) return false;
				for (Area area : ((ProjectTlc) project).getAreas()) {
					if (area instanceof AreaTlcRoi && ((AreaTlcRoi)area).getChildren().isEmpty()) return false;
				}
			}
		}
		return true;
	}
	
	private void rebuildLayout() {
		if (!hasAnalysisData()) return;
		// First grid row: one name label per project, an optional preview heading, then the title.
		// Second row: one thumbnail per project, the optional preview canvas, then the chart. With
		// 3 projects and the preview on, the grid has 5 columns.
		Composite overlay = new Composite(container, SWT.NONE);
		if (Activator.getDefault().getPreferenceStore().getBoolean(STRINGS[5])) {
			overlay.setLayout(new GridLayout(projects.size() + 2, false));
		}
		else {
			overlay.setLayout(new GridLayout(projects.size() + 1, false));
		}
		// Disposing each old canvas also disposes the image and color last set on it; the map
		// entries are overwritten per project below.
		for (ThumbnailCanvas canvas : canvasesByProject.values()) {
			canvas.dispose();
		}
		for (Project project : projects) {
			Label label = new Label(overlay, SWT.LEFT);
			label.setLayoutData(new GridData(SWT.FILL, SWT.FILL, false, false));
			labelsByProject.put(project, label);
		}
		if (Activator.getDefault().getPreferenceStore().getBoolean(STRINGS[5])) {
			Label label = new Label(overlay, SWT.CENTER);
			label.setLayoutData(new GridData(SWT.FILL, SWT.FILL, false, false));
			label.setText(Messages.ProjectComparisonTabOverlay_1);
		}
		titleLabel = new Label(overlay, SWT.CENTER);
		titleLabel.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, false));
		titleLabel.setFont(JFaceResources.getBannerFont());
		for (int i = 0; i < projects.size(); i++) {
			ThumbnailCanvas thumbnail = new ThumbnailCanvas(overlay, SWT.NONE);
			thumbnail.setLayoutData(new GridData(SWT.FILL, SWT.FILL, false, true));
			canvasesByProject.put(projects.get(i), thumbnail);
		}
		if (Activator.getDefault().getPreferenceStore().getBoolean(STRINGS[5])) {
			previewCanvas = new ThumbnailCanvas(overlay, SWT.NONE);
			previewCanvas.setLayoutData(new GridData(SWT.FILL, SWT.FILL, false, true));
		}
		chartComposite = new ChartComposite(overlay, SWT.NONE);
		chartComposite.setLayoutData(new GridData(GridData.FILL_BOTH));
		Composite buttons = new Composite(overlay, SWT.NONE);
		buttons.setLayout(new FillLayout());
		// The button row spans projects.size() + 2 columns, the full width when the preview column
		// is present.
		buttons.setLayoutData(new GridData(SWT.END, SWT.END, true, false, projects.size() + 2, 1));
		Button previous = new Button(buttons, SWT.PUSH);
		previous.setText(JFaceResources.getString(STRINGS[7]));
		previous.addSelectionListener(new SelectionAdapter() {
			@Override
			public void widgetSelected(SelectionEvent e) {
				// Stepping back from run 0 wraps to the last run; maxRunCount gives the smallest
				// non-empty run count, so with 3 and 4 runs the index wraps to 2.
				if (currentIndex == 0) {
					currentIndex = maxRunCount()-1;
				}
				else {
					currentIndex--;
				}
				showRun(currentIndex);
			}
		});
		Button next = new Button(buttons, SWT.PUSH);
		next.setText(JFaceResources.getString(STRINGS[6]));
		next.addSelectionListener(new SelectionAdapter() {
			@Override
			public void widgetSelected(SelectionEvent e) {
				// Stepping forward past the last common run wraps to 0.
				if (currentIndex == maxRunCount()-1) {
					currentIndex = 0;
				}
				else {
					currentIndex++;
				}
				showRun(currentIndex);
			}
		});
		// The new overlay replaces the stack's top control, and the previous one is disposed first
		// so repeated rebuilds do not pile up composites.
		if (((StackLayout) container.getLayout()).topControl != null && !((StackLayout) container.getLayout()).topControl.isDisposed()) {
			((StackLayout) container.getLayout()).topControl.dispose();
		}
		((StackLayout) container.getLayout()).topControl = overlay;
		container.layout();
	}

	private void startWorker() {
		// Off the UI thread, crops every AreaTlcRun of every ROI area out of each project's image,
		// stores the crops under that project, then calls buildCharts.
		worker = new Thread(new Runnable() {
			@Override
			public void run() {
				for (int i = 0; i < projects.size(); i++) {
					ArrayList<ImagePlus> plus = new ArrayList<>();
					ArrayList<Image> images = new ArrayList<>();
					ImagePlus img = ProjectImageUtil.getThirdImagePlus(projects.get(i));
					for (Area area : projects.get(i).getAreas()) {
						if (area instanceof AreaTlcRoi) {
							for (Area areaRun : area.getChildren()) {
								if (areaRun instanceof AreaTlcRun) {
									EList<Coordinate> coords = areaRun.getCoordinates();
									// Only runs with exactly four corners whose first two share an
									// x value are cropped; skipped runs leave no entry, so list
									// indices count cropped runs only.
									if (coords == null || coords.size() != 4 || coords.get(0).getX() != coords.get(1).getX()) {
										continue;
									}
									// Working on a duplicate leaves the shared source processor
									// free of the ROI and crop.
									final ImageProcessor imgPro = img.getProcessor().duplicate();
									// Corner 0 is the top left, corner 1 gives the height and
									// corner 2 the width: corners (10,20), (10,80) and (40,80)
									// give a 30 by 60 crop at (10,20).
									imgPro.setRoi(
											coords.get(0).getX(), 
											coords.get(0).getY(), 
											coords.get(2).getX() - coords.get(0).getX(), 
											coords.get(1).getY() - coords.get(0).getY()
											);
									ImageProcessor croppedImgPro = imgPro.crop().convertToRGB();
									ImagePlus imp = new ImagePlus(new String(), croppedImgPro);
									// Each crop is kept twice: as an ImageJ image for the charts
									// and as an SWT image for the thumbnails.
									plus.add(imp);
									images.add(LISwtAwtBridge.convertAWT_SWT(imp));
								}
							}
						}
					}
					// A project's lists are replaced whole, only after all its runs are done.
					imagePlusByProject.put(projects.get(i), plus);
					imagesByProject.put(projects.get(i), images);
				}
				// Charts and previews are rebuilt on this same worker thread after every project
				// is loaded.
				buildCharts();
			}
		});
		worker.start();
	}
	
	@Override
	public void createLeftPanel(Composite parent) {
		// When the left panel goes away, every still undisposed SWT image in the project lists and
		// previews is freed, together with the project color resources.
		parent.addDisposeListener(new DisposeListener() {
			@Override
			public void widgetDisposed(DisposeEvent e) {
				for (ArrayList<Image> images : imagesByProject.values()) {
					for (Image image : images) {
						if (image != null && !image.isDisposed()) {
							image.dispose();
						}
					}
				}
				for (Image image : previewImages) {
					if (image != null && !image.isDisposed()) {
						image.dispose();
					}
				}
				ProjectColors.getInstance().disposeResources();
			}
		});
		// The first project list comes from the dialog's registry; a later selection event
		// replaces it.
		projects = LIDialogProjectComparison.getInstance().getRegistry().getProjects();
		// The panel itself becomes the stack container whose top control rebuildLayout swaps.
		parent.setLayout(new StackLayout());
		parent.setLayoutData(new GridData(GridData.FILL_BOTH));
		container = parent;
		getItem().getParent().addSelectionListener(new SelectionAdapter() {
			@Override
			public void widgetSelected(SelectionEvent e) {
				// Before showRun reads the maps and datasets, a running worker is joined; the join
				// blocks the UI thread while it waits.
				if (e.item == getItem() && dataReady) {
					if (worker != null && worker.isAlive()) {
						try {
							worker.join();
						} catch (InterruptedException e1) {
							e1.printStackTrace();
						}
					}
					if (hasAnalysisData()) {
						showRun(currentIndex);
					}
				}
			}
		});
		// Image loading starts before the layout is built; showRun is not called here but on tab
		// selection.
		startWorker();
		rebuildLayout();
	}

	@Override
	public void createRightPanel(Composite parent) {
		parent.setLayout(new GridLayout());
		// Sub-tabs contributed through the extension registry come first, in registry order,
		// followed by the table and tree tabs.
		tabFolder = new TabFolder(parent, SWT.NONE);
		tabFolder.setLayoutData(new GridData(GridData.FILL_BOTH));
		for (IConfigurationElement e : Platform.getExtensionRegistry().getConfigurationElementsFor(STRINGS[3], STRINGS[2])) {
			try {
				if (e.getName().equals(STRINGS[1])) {
					// A contribution whose creation fails is reported and skipped, and the rest
					// still load.
					final ILIProjectComparisonTlcAnalysisTab tab = (ILIProjectComparisonTlcAnalysisTab) e.createExecutableExtension(STRINGS[0]);
					analysisTabs.add(tab);
					tab.createTabItem(tabFolder);
					// Each contributed tab refreshes whenever this comparison tab is selected.
					getItem().getParent().addSelectionListener(new SelectionAdapter() {
						@Override
						public void widgetSelected(SelectionEvent e) {
							if (e.item == getItem()) {
								tab.update();
							}
						}
					});
				}
			} catch (CoreException e1) {
				e1.printStackTrace();
			}
		}
		tableTab = new TabItem(tabFolder, SWT.NULL);
		treeTab = new TabItem(tabFolder, SWT.NULL);
		// After this call tableViewer and treeViewer exist, which updatePeaks and refreshTree
		// depend on.
		populateTables();
	}

	/**
	 * For each run index below maxRunCount, takes every project's image at that index, makes one
	 * intensity series named after the project and merges the images into one preview. Both lists
	 * are rebuilt from scratch, so index i in each matches run i. When maxRunCount returns -1 the
	 * loop does nothing and both lists stay empty.
	 */
	final void buildCharts() {
		seriesCollections.clear();
		previewImages.clear();
		for (int i = 0; i < maxRunCount(); i++) {
			List<XYSeries> seriesList = new ArrayList<XYSeries>();
			HashMap<Project, ImagePlus> projectImages = new HashMap<>();
			for (Project project : projects) {
				projectImages.put(project, imagePlusByProject.get(project).get(i));
				seriesList.add(ComparisonUtils.createIntensitySeries(imagePlusByProject.get(project).get(i).getProcessor(), project.getName()));
			}
			// With no projects the map is empty and no preview is added for that index.
			if (!projectImages.isEmpty()) previewImages.add(LISwtAwtBridge.convertAWT_SWT(ComparisonUtils.mergeProjectImages(projects, projectImages)));
			XYSeriesCollection collection = new XYSeriesCollection();
			for (XYSeries series : seriesList) collection.addSeries(series);
			seriesCollections.add(collection);
		}
	}

	/**
	 * Returns the smallest list size among projects that have at least one image, or -1 when none
	 * has any. Sizes 3, 5 and 2 set the value to 3, skip 5, then set 2.
	 */
	final int maxRunCount() {
		int maxValue = -1;
		for (Project project : projects) {
			if (imagePlusByProject.get(project) != null && imagePlusByProject.get(project).size() > 0  
					&& (maxValue == -1 || maxValue > 0 && imagePlusByProject.get(project).size() <= maxValue)) {
				maxValue = imagePlusByProject.get(project).size();
			}
		}
		return maxValue;
	}
	
	/**
	 * A horizontal orientation puts the domain axis upright; it is inverted so larger domain
	 * values sit lower, and both axes are hidden with zero insets so only the curves show.
	 */
	private JFreeChart createChart(final XYDataset dataset) {
		final JFreeChart result = ChartFactory.createXYLineChart(null, null, null, dataset, PlotOrientation.HORIZONTAL, false, false, false);
		result.getXYPlot().getDomainAxis().setInverted(true);
		result.getXYPlot().getDomainAxis().setVisible(false);
		result.getXYPlot().getRangeAxis().setVisible(false);
		result.getXYPlot().getRangeAxis().setInverted(false);
		result.getXYPlot().getDomainAxis().setUpperMargin(0);
		result.getXYPlot().setInsets(new RectangleInsets(0, 0, 0, 0));
		result.getXYPlot().setAxisOffset(new RectangleInsets(0, 0, 1, 1));
		result.setBackgroundPaint(Color.white);
		XYLineAndShapeRenderer renderer = new XYLineAndShapeRenderer();
		renderer.setAutoPopulateSeriesStroke(false);
		// Series i gets project i's color, which matches because buildCharts adds series in the
		// order of projects; shapes are hidden so only lines are drawn.
		for (int i = 0; i < projects.size(); i++) {
			renderer.setSeriesPaint(i, ProjectColors.getInstance().getAwtColor(projects.get(i)));
			renderer.setSeriesShapesVisible(i, false);
		}
		result.getXYPlot().setRenderer(renderer);
		return result;
	}

	private void showChart(int index) {
		// Without datasets an empty chart is still set, so the composite drops any previous plot.
		if (seriesCollections != null && seriesCollections.size() > 0) {
			chart = createChart(seriesCollections.get(index));
			chartComposite.setChart(chart);
			chartComposite.forceRedraw();
		}
		else {
			chart = createChart(new XYSeriesCollection());
			chartComposite.setChart(chart);
			chartComposite.forceRedraw();
		}
	}
	
	/**
	 * Updates every part for one run: name labels cut to their width, thumbnails framed in project
	 * colors, run title, peak table, optional preview and chart. The index must be below
	 * maxRunCount, which the buttons keep.
	 */
	private void showRun(int index) {
		for (Project project : projects) {
			labelsByProject.get(project).setText(truncateLabel(project.getName(), labelsByProject.get(project)));
			canvasesByProject.get(project).setImage(imagesByProject.get(project).get(index), ProjectColors.getInstance().getSwtColor(project));
		}
		titleLabel.setText(getRun(index).getName());
		updatePeaks(index);
		if (Activator.getDefault().getPreferenceStore().getBoolean(STRINGS[5])) {
			previewCanvas.setImage(previewImages.get(index), null);
		}
		showChart(index);
	}

	/**
	 * Only TLC projects are searched, and only AreaTlcRun children of ROI areas are counted; the
	 * first ROI in order with enough runs wins. With ROIs of 2 and 5 runs, index 3 comes from the
	 * second. Returns null when no ROI has that many.
	 */
	private AreaTlcRun getRun(int runIndex) {
		for (Project project : projects) {
			if (project instanceof ProjectTlc) {
				for (Area area : project.getAreas()) {
					for (int i = 0; i < area.getChildren().size(); i++) {
						if (area instanceof AreaTlcRoi) {
							int runCounter = 0;
							for (Area run : area.getChildren()) {
								if (run instanceof AreaTlcRun) {
									if (runCounter == runIndex) {
										return (AreaTlcRun) run;
									}
									runCounter++;
								}
							}
						}
					}
				}
			}
		}
		return null;
	}

	/**
	 * Grows a prefix one character at a time while prefix plus the STRINGS[4] suffix still fits
	 * the control's width, then appends the suffix. A text that fits whole still gets the suffix;
	 * if not even an empty prefix fits, the full text is returned.
	 */
	private String truncateLabel(String text, Control control) {
		String truncatedText = new String();
		String suffix = STRINGS[4];
		// The GC measures text in the control's font and is disposed before returning.
		GC gc = new GC(control);
		int totalWidth = control.getBounds().width;
		int suffixWidth = gc.textExtent(suffix).x;
		for (int i = 0; i < text.length(); i++) {
			if (gc.textExtent(truncatedText).x + suffixWidth < totalWidth) {
				truncatedText += text.charAt(i);
			}
			else {
				break;
			}
		}
		gc.dispose();
		if (truncatedText.length() == 0) return text;
		return truncatedText + suffix;
	}

	/**
	 * Each table gets a new composite in the tab folder: a ComparisonTable fills tableTab, and a
	 * ProjectComparisonTable fills treeTab with collapse and expand buttons. Calling this again
	 * makes new viewers and sets them as the tabs' controls.
	 */
	private void populateTables() {
		for (LIAbstractProjectComparisonTable table : getTables()) {
			Composite tableContainer = new Composite(tabFolder, SWT.NONE);
			tableContainer.setLayout(new GridLayout());
			if (table instanceof ComparisonTable) {
				tableTab.setText(table.getName());
				tableViewer = (TableViewer) table.createColumnViewer(tableContainer);
				tableTab.setControl(tableContainer);
				updatePeaks(0);
			}
			if (table instanceof ProjectComparisonTable) {
				treeTab.setText(table.getName());
				treeViewer = (TreeViewer) table.createColumnViewer(tableContainer);
				treeTab.setControl(tableContainer);
				refreshTree();
				Composite treeButtonContainer = new Composite(tableContainer, SWT.NONE);
				treeButtonContainer.setLayoutData(new GridData(SWT.END, SWT.FILL, true, false));
				treeButtonContainer.setLayout(new GridLayout(2, true));
				Button treeCollapse = new Button(treeButtonContainer, SWT.PUSH);
				treeCollapse.setLayoutData(new GridData(GridData.FILL_BOTH));
				treeCollapse.setText(Messages.ProjectComparisonTabAnalysis_3);
				treeCollapse.addSelectionListener(new SelectionAdapter() {
					@Override
					public void widgetSelected(SelectionEvent e) {
						treeViewer.collapseAll();
					}
				});
				Button treeExpand = new Button(treeButtonContainer, SWT.PUSH);
				treeExpand.setLayoutData(new GridData(GridData.FILL_BOTH));
				treeExpand.setText(Messages.ProjectComparisonTabAnalysis_4);
				treeExpand.addSelectionListener(new SelectionAdapter() {
					@Override
					public void widgetSelected(SelectionEvent e) {
						treeViewer.expandAll();
					}
				});
			}
		}
	}

	/**
	 * Lists the peaks of the runIndex-th run of every ROI in every project, counting only
	 * AreaTlcRun children, and makes them the table input. For index 1 each ROI adds the peaks of
	 * its second run, and ROIs with fewer runs add nothing. Does nothing while the viewer is
	 * missing or disposed.
	 */
	private void updatePeaks(int runIndex) {
		if (tableViewer == null || tableViewer.getTable().isDisposed()) return;
		List<Area> list = new ArrayList<>();
		for (Project project : projects) {
			for (Area area : project.getAreas()) {
				if (area instanceof AreaTlcRoi) {
					int runCounter = 0;
					for (Area run : area.getChildren()) {
						if (run instanceof AreaTlcRun) {
							if (runCounter == runIndex) {
								for (Area peak : run.getChildren()) {
									if (peak instanceof AreaTlcPeak) {
										list.add((AreaTlcPeak) peak);
									}
								}
							}
							runCounter++;
						}
					}
				}
			}
		}
		tableViewer.setInput(list);
	}

	/**
	 * The project list becomes the tree input, opened two levels deep; treeViewer must already be
	 * set by populateTables.
	 */
	private void refreshTree() {
		treeViewer.setInput(projects);
		treeViewer.expandToLevel(2);
	}


	@Override
	public String getTitle() {
		return Messages.ProjectComparisonTabAnalysis_1;
	}


	@Override
	public int[] defaultWeights() {
		// Weights 1 and 2, so the second part gets twice the share of the first.
		int[] weights = new int [2];
		weights[0] = 1;
		weights[1] = 2;
		return weights;
	}

	/*
	 * Classes
	 */

	class ThumbnailCanvas extends Canvas {

		private Image image;
		/**
		 * Frame color; setImage keeps it when given null, so the preview canvas falls back to
		 * black.
		 */
		private org.eclipse.swt.graphics.Color foregroundColor;
		private int lineWidth = 2;

		public void setImage(Image image, org.eclipse.swt.graphics.Color color) {
			this.image = image;
			if (color != null) this.foregroundColor = color;
			redraw();
		}

		public ThumbnailCanvas(Composite parent, int style) {
			// Double buffering avoids flicker when an image is redrawn.
			super(parent, style | SWT.DOUBLE_BUFFERED);
			addPaintListener(new PaintListener() {
				@Override
				public void paintControl(PaintEvent e) {
					if (image != null && !image.isDisposed()) {
						int widthImg = image.getBounds().width;
						int heightImg = image.getBounds().height;
						// The whole image is stretched to the canvas size without keeping its
						// aspect ratio.
						e.gc.drawImage(image, 0, 0, widthImg, heightImg, 0, 0, getBounds().width, getBounds().height);
						if (foregroundColor == null) foregroundColor = ColorConstants.black;
						e.gc.setLineWidth(lineWidth);
						e.gc.setForeground(foregroundColor);
						e.gc.drawRectangle(0, 0, getBounds().width, getBounds().height);
						// A pure white frame gets a dashed black line over it so that it still
						// shows.
						if (foregroundColor.getBlue() == 255 && foregroundColor.getGreen() == 255 && foregroundColor.getRed() == 255) {
							e.gc.setLineStyle(SWT.LINE_DASH);
							e.gc.setForeground(ColorConstants.black);
							e.gc.drawRectangle(0, 0, getBounds().width, getBounds().height);
						}
					}
					else {
						// Without an image the placeholder is centered by halving its extent: on a
						// 200 wide canvas an 80 wide text starts at x 60.
						e.gc.drawString(Messages.ProjectComparisonTabAnalysis_2, getBounds().width / 2 - e.gc.textExtent(Messages.ProjectComparisonTabAnalysis_2).x / 2, getBounds().height / 2 - e.gc.textExtent(Messages.ProjectComparisonTabAnalysis_2).y / 2, true);
					}
				}
			});
		}

		@Override
		public void dispose() {
			if (image != null && !image.isDisposed()) image.dispose();
			if (foregroundColor != null && !foregroundColor.isDisposed()) foregroundColor.dispose();
			super.dispose();
		}
	}

	/**
	 * Lists one button per exporter registered for the table's id; pressing one exports the table
	 * and closes the dialog.
	 */
	class ExportChoiceDialog extends Dialog {

		private final LIAbstractProjectComparisonTable table;

		protected ExportChoiceDialog(LIAbstractProjectComparisonTable table) {
			// Parented to the workbench's active shell.
			super(PlatformUI.getWorkbench().getDisplay().getActiveShell());
			this.table = table;
		}

		@Override
		protected void configureShell(Shell newShell) {
			super.configureShell(newShell);
			newShell.setText(Messages.ProjectComparisonTabOverview_12);
		}

		@Override
		protected Control createButtonBar(Composite parent) {
			// With no button bar the dialog closes only through an exporter button or the window
			// controls.
			return null; //no OK/Cancel buttons for this dialog
		}

		@Override
		protected Control createDialogArea(Composite parent) {
			Composite dialogComposite = (Composite) super.createDialogArea(parent);
			(new Label(dialogComposite, SWT.NONE)).setText(Messages.ProjectComparisonTab1dAnalysis_0);
			for (final ILIProjectComparisonTableExporter exporter : LIDialogProjectComparison.getInstance().getRegistry().getProjectComparisonTableExporters().get(table.getId())) {
				Button button = new Button(dialogComposite, SWT.NONE);
				button.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));
				button.setText(exporter.getName());
				button.addSelectionListener(new SelectionAdapter() {
					@Override
					public void widgetSelected(SelectionEvent e) {
						exporter.exportData(table);
						close();
					}
				});
			}
			return dialogComposite;
		}
	}
}
