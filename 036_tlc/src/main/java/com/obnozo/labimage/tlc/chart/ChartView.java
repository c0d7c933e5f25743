/*
 * Shows the profiles of selected 1D lanes as a JFreeChart line chart with zoom and pan, two scroll
 * sliders and a lane overview strip, stacked in a vertical sash. Workbench selections flow through
 * selectionChanged into filterSelection and updateSelection. These turn lanes into chart inputs,
 * optionally rebuild the chart via createChart, flag the selected peak bands and call
 * rebuildAnnotations to draw region, edge, peak and background markers. Range events from the
 * chart canvas reposition the sliders and store pan anchors, and the slider selection listeners
 * then pan the plot relative to those anchors. EMF post-commit changes, workflow context
 * activations and the maximize preference feed back into the same update path.
 */
package com.obnozo.labimage.tlc.chart;

import com.obnozo.labimage.core.charting.external.view.ILIChartingContributer;
import com.obnozo.labimage.core.charting.external.view.LIAbstractChartFigure;
import com.obnozo.labimage.core.charting.external.view.LIChartInput;
import com.obnozo.labimage.core.charting.external.view.LIChartingView;
import com.obnozo.labimage.core.diagram.external.core.edit.commands.LICommandDeleteEditPart;
import com.obnozo.labimage.core.diagram.external.core.ui.editor.LIDiagramEditor;
import com.obnozo.labimage.core.diagram.external.core.ui.editor.LIEditorUtil;
import com.obnozo.labimage.core.diagram.external.core.util.LIExportImagePlus;
import com.obnozo.labimage.core.diagram.external.lm.LICMManager;
import com.obnozo.labimage.core.helper.external.LICanvasToImage;
import com.obnozo.labimage.core.model.datamodelBasics.Img;
import com.obnozo.labimage.core.model.datamodelProject.Area;
import com.obnozo.labimage.core.workflow.external.state.ILIWorkflowListener;
import com.obnozo.labimage.core.workflow.external.state.LIWorkflowSelectionState;
import com.obnozo.labimage.tlc.Activator;
import com.obnozo.labimage.tlc.ProjectImageUtil;
import com.obnozo.labimage.tlc.chart2.ChartSelectionFigure;
import com.obnozo.labimage.tlc.edit.parts.AreaGrimaceLineEditPart;
import com.obnozo.labimage.tlc.edit.parts.Lane1DEditPart;
import com.obnozo.labimage.tlc.edit.parts.PeakBandEditPart;
import com.obnozo.labimage.tlc.edit.parts.RfLineEditPart;
import com.obnozo.labimage.tlc.edit.parts.RoiEditPart;
import com.obnozo.labimage.tlc.editor.OutlineDiagramEditor;
import com.obnozo.labimage.tlc.external.Messages;
import com.obnozo.labimage.tlc.nobf.data.specialization.AreaTypeTlcUtils;

import datamodelTlc.AreaTlcRun;
import datamodelTlc.ProjectTlc;

import ij.ImagePlus;
import ij.measure.Calibration;

import java.awt.Color;
import java.io.File;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.TreeMap;

import org.eclipse.core.commands.State;
import org.eclipse.draw2d.ColorConstants;
import org.eclipse.emf.common.command.Command;
import org.eclipse.emf.common.notify.Notification;
import org.eclipse.emf.common.util.EList;
import org.eclipse.emf.transaction.RecordingCommand;
import org.eclipse.emf.transaction.ResourceSetChangeEvent;
import org.eclipse.emf.workspace.impl.EMFOperationTransaction;
import org.eclipse.gef.EditPart;
import org.eclipse.gmf.runtime.diagram.ui.editparts.DiagramEditPart;
import org.eclipse.gmf.runtime.notation.Node;
import org.eclipse.gmf.runtime.notation.impl.NodeImpl;
import org.eclipse.jface.preference.IPreferenceStore;
import org.eclipse.jface.viewers.ISelection;
import org.eclipse.jface.viewers.StructuredSelection;
import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.SashForm;
import org.eclipse.swt.custom.ScrolledComposite;
import org.eclipse.swt.events.ControlAdapter;
import org.eclipse.swt.events.ControlEvent;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.layout.FillLayout;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Listener;
import org.eclipse.swt.widgets.Slider;
import org.eclipse.ui.IActionBars;
import org.eclipse.ui.IWorkbenchPage;
import org.eclipse.ui.IWorkbenchPart;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.commands.ICommandService;
import org.eclipse.ui.views.properties.IPropertySheetPage;
import org.eclipse.ui.views.properties.tabbed.ITabbedPropertySheetPageContributor;
import org.eclipse.ui.views.properties.tabbed.TabbedPropertySheetPage;
import org.jfree.chart.ChartFactory;
import org.jfree.chart.JFreeChart;
import org.jfree.chart.annotations.AbstractXYAnnotation;
import org.jfree.chart.axis.ValueAxis;
import org.jfree.chart.block.BlockBorder;
import org.jfree.chart.plot.PlotOrientation;
import org.jfree.chart.plot.XYPlot;
import org.jfree.chart.renderer.xy.XYLineAndShapeRenderer;
import org.jfree.data.xy.XYDataset;
import org.jfree.ui.RectangleEdge;
import org.jfree.ui.RectangleInsets;

/**
 * The Class ChartView.
 */
public class ChartView extends LIChartingView implements ITabbedPropertySheetPageContributor, ILIWorkflowListener {

	/** Lane area panel. */
	protected static final int PANEL_SIZE = 40;

	/**  spacing between canvas and overview. */
	protected static final int SPACING = 5;

	/** The Constant VIEW_ID. */
	public static final String VIEW_ID = unmask("", 120, 27, 55, 54, 41); //$NON-NLS-1$

	/** The Constant PREF_MAXIMIZE_ON_SELECTION. */
	public static final String PREF_MAXIMIZE_ON_SELECTION = unmask("", 120, 27, 55, 54, 41); //$NON-NLS-1$

	/** The Constant SECONDARY_VIEW_ID. */
	public static final String SECONDARY_VIEW_ID = unmask("", 120, 27, 55, 54, 41); //$NON-NLS-1$

	/** The Constant PREF_LEGEND_VISIBLE. */
	public static final String PREF_LEGEND_VISIBLE = unmask("", 120, 27, 55, 54, 41); //$NON-NLS-1$

	/** The Constant PREF_KEY_GRID. */
	public static final String PREF_KEY_GRID = unmask("", 120, 27, 55, 54, 41); //$NON-NLS-1$

	/** The Constant PREF_KEY_SHOW_POINTS. */
	public static final String PREF_KEY_SHOW_POINTS = unmask("", 120, 27, 55, 54, 41); //$NON-NLS-1$

	/** Preference key of the default export image format. */
	private static final String PREF_EXPORT_PNG_IMAGE_FORMAT = unmask("", 120, 27, 55, 54, 41); //$NON-NLS-1$

	/** The contributor id of the property sheet. */
	private static final String CONTRIBUTOR_ID = unmask("", 120, 27, 55, 54, 41); //$NON-NLS-1$

	/** Id of the toggle state of the chart commands. */
	private static final String COMMAND_STATE_ID = unmask("", 120, 27, 55, 54, 41); //$NON-NLS-1$

	/** Id of the command whose state decides the series index of the annotations. */
	private static final String ID_COMMAND_SERIES_TOGGLE = unmask("", 120, 27, 55, 54, 41); //$NON-NLS-1$

	/** Workflow context that keeps the overview hidden. */
	private static final String WKF_CONTEXT_CONFIG_TLC_MAXIMIZE_ON_SELECT = unmask("", 120, 27, 55, 54, 41); //$NON-NLS-1$

	/** Id of the pan action. */
	private static final String PAN_ACTION_ID = unmask("", 120, 27, 55, 54, 41); //$NON-NLS-1$

	/** Id of the reset action. */
	private static final String RESET_ACTION_ID = unmask("", 120, 27, 55, 54, 41); //$NON-NLS-1$

	/** Id of the zoom in action. */
	private static final String ZOOM_IN_ACTION_ID = unmask("", 120, 27, 55, 54, 41); //$NON-NLS-1$

	/** Id of the zoom out action. */
	private static final String ZOOM_OUT_ACTION_ID = unmask("", 120, 27, 55, 54, 41); //$NON-NLS-1$

	/** First workflow context for the range limit of the compare mode. */
	private static final String WKF_CONTEXT_CONFIG_TLC_1D = unmask("", 120, 27, 55, 54, 41); //$NON-NLS-1$

	/** Second workflow context for the range limit of the compare mode. */
	private static final String WKF_CONTEXT_CONFIG_CLASSIC_1D = unmask("", 120, 27, 55, 54, 41); //$NON-NLS-1$

	/** Id of the command whose state enables the range limit of the compare mode. */
	private static final String ID_COMMAND_COMPARE_ORIGINAL_TO_DENSITOMETRIC = unmask("", 120, 27, 55, 54, 41); //$NON-NLS-1$

	/** The chart canvas. */
	public AnnotatedChart chartCanvas;

	/** The range slider. */
	Slider rangeSlider;

	/** The domain slider. */
	Slider domainSlider;

	/** The domain pan anchor. */
	double domainPanAnchor = -1;

	/** The range pan anchor. */
	double rangePanAnchor = -1;

	/** The scrolled composite. */
	ScrolledComposite scrolledComposite;

	/** The overview canvas. */
	ChartOverlayCanvas overviewCanvas;

	/** The sash form. */
	private SashForm sashForm;

	/** The range upper bound. */
	double rangeUpperBound;

	/** The domain upper bound. */
	double domainUpperBound;

	/** The Constant INSET_LEFT. */
	public static final int INSET_LEFT = 8;

	/** The Constant INSET_RIGHT. */
	public static final int INSET_RIGHT = 8;

	/** The Constant INSET_TOP. */
	public static final int INSET_TOP = 30;

	/** The Constant INSET_BOTTOM. */
	public static final int INSET_BOTTOM = 4;

	/** The Constant CHART_WEIGHT. */
	private static final int CHART_WEIGHT = 85;

	/**
	 * Reveals a masked string constant by xor-ing each character with a repeating key.
	 */
	static String unmask(String masked, int key0, int key1, int key2, int key3, int key4) {
		// Each character at index i is xor-ed with the key chosen by i modulo 5, so indices 0 and
		// 5 use key0 and index 7 uses key2; the result is interned so equal constants share one
		// String instance.
		char[] chars = masked.toCharArray();
		for (int i = 0; i < chars.length; i++) {
			int key;
			switch (i % 5) {
			case 0:
				key = key0;
				break;
			case 1:
				key = key1;
				break;
			case 2:
				key = key2;
				break;
			case 3:
				key = key3;
				break;
			default:
				key = key4;
				break;
			}
			chars[i] = (char) (chars[i] ^ key);
		}
		return new String(chars).intern();
	}

	/**
	 * Instantiates a new chart view.
	 */
	public ChartView() {
		// Registration happens in the constructor, before createPartControl builds any widget, and
		// is removed again in dispose.
		LIWorkflowSelectionState.getInstance().addWorkflowListener(this);
	}

	/**
	 * Gets the chart canvas.
	 *
	 * @return the chart canvas
	 */
	public AnnotatedChart getChartCanvas() {
		return chartCanvas;
	}

	/* (non-Javadoc)
	 * @see com.obnozo.labimage.core.charting.external.view.LIChartingView#canExport2App()
	 */
	@Override
	public boolean canExport2App() {
		// Export to another application is offered only when the license manager reports the
		// feature with these identifiers as licensed; the clipboard and file checks below ask for
		// the same identifiers.
		return LICMManager.getInstance().isFeatureLicensed(100827L, 440L, 0);
	}

	/* (non-Javadoc)
	 * @see com.obnozo.labimage.core.charting.external.view.LIChartingView#canExport2Clipboard()
	 */
	@Override
	public boolean canExport2Clipboard() {
		// Same license check as canExport2App.
		return LICMManager.getInstance().isFeatureLicensed(100827L, 440L, 0);
	}

	/* (non-Javadoc)
	 * @see com.obnozo.labimage.core.charting.external.view.LIChartingView#canExport2File()
	 */
	@Override
	public boolean canExport2File() {
		// Same license check as canExport2App.
		return LICMManager.getInstance().isFeatureLicensed(100827L, 440L, 0);
	}

	/**
	 * Refresh open view.
	 *
	 * @param elementTypeSwitched hints if this refresh was due to a click on the spacebar
	 */
	public static void refreshOpenView(boolean elementTypeSwitched) {
		// Re-activating the last diagram editor when it is visible makes it the active part before
		// the chart view re-reads the page selection.
		IWorkbenchPage page = PlatformUI.getWorkbench().getActiveWorkbenchWindow().getActivePage();
		if(PlatformUI.getWorkbench().getActiveWorkbenchWindow().getActivePage().isPartVisible(LIEditorUtil.getLastEditor().getWorkbenchPart())){
			PlatformUI.getWorkbench().getActiveWorkbenchWindow().getActivePage().activate(
					LIEditorUtil.getLastEditor().getWorkbenchPart());
		}
		// The view is found by id in the active page and nothing happens when it is not open; the
		// flag is passed on as the layout-rebuild flag of updateSelection, so a spacebar switch
		// rebuilds the chart.
		if(page != null) {
			ChartView view = ((ChartView)page.findView(ChartView.VIEW_ID));
			if(view != null) {
				view.applySelection(page.getSelection(), elementTypeSwitched);
			}
		}
	}

	/* (non-Javadoc)
	 * @see org.eclipse.ui.part.WorkbenchPart#setFocus()
	 */
	@Override
	public void setFocus() {
		// Delegates focus to the chart canvas created in createChartWidget.
		chartCanvas.setFocus();
	}

	/* (non-Javadoc)
	 * @see org.eclipse.ui.part.WorkbenchPart#getAdapter(java.lang.Class)
	 */
	@SuppressWarnings("unchecked")
	@Override
	public Object getAdapter(Class adapter){
		// Each request for a property sheet gets a new tabbed page, which uses getContributorId to
		// find its tabs.
		if(adapter == IPropertySheetPage.class){
			return new TabbedPropertySheetPage(this);
		} else {
			return super.getAdapter(adapter);
		}
	}

	/* (non-Javadoc)
	 * @see com.obnozo.labimage.core.charting.external.view.LIChartingView#createPartControl(org.eclipse.swt.widgets.Composite)
	 */
	@Override
	public void createPartControl(Composite parent) {
		// The superclass control setup runs first; the sash then stacks the plot container (chart
		// plus sliders) above the scrolled overview.
		super.createPartControl(parent);
		sashForm = new SashForm(parent, SWT.VERTICAL);

		// createChartWidget must precede createSliders because the slider listeners are registered
		// on chartCanvas.
		Composite plotContainer = createPlotContainer(sashForm);
		createChartWidget(plotContainer);
		createSliders(plotContainer);
		// An empty label fills the second grid column of the slider row, beside the domain slider
		// and under the vertical range slider, so the two-column grid stays aligned.
		new Label(plotContainer, SWT.NONE);

		//------- scrolled overview -------
		scrolledComposite = new ScrolledComposite(sashForm, SWT.V_SCROLL);

		Composite overviewContainer = new Composite(scrolledComposite, SWT.NONE);
		overviewContainer.setLayout(new FillLayout());

		// The overview and the chart canvas reference each other: the chart canvas is set as the
		// overview's controller, and the overview is handed to the chart canvas in return.
		overviewCanvas = new ChartOverlayCanvas(overviewContainer, SWT.NONE);
		overviewCanvas.setController(chartCanvas);
		chartCanvas.setOverviewCanvas(overviewCanvas);

		overviewCanvas.setBackground(ColorConstants.white);
		// Any resize of the overview re-renders it asynchronously with the current inputs, because
		// lane positions depend on the chart's data area.
		overviewCanvas.addControlListener(new ControlAdapter() {

			@Override
			public void controlResized(ControlEvent e) {
				scheduleOverviewRefresh(getInputs());
			};
		});
		scrolledComposite.setContent(overviewContainer);
		// The minimum size comes from the container's preferred size at creation;
		// scheduleOverviewRefresh later raises the minimum height to fit all lanes.
		scrolledComposite.setMinSize(overviewContainer.computeSize(SWT.DEFAULT, SWT.DEFAULT));
		scrolledComposite.setExpandHorizontal(true);
		scrolledComposite.setExpandVertical(true);
		scrolledComposite.setAlwaysShowScrollBars(false);
		// Weights 85 and 15 split the sash height between the plot container and the overview.
		sashForm.setWeights(new int [] {CHART_WEIGHT, 100 - CHART_WEIGHT});

		// Global zoom, reset and pan handlers are bound to this view's chart canvas, so workbench
		// actions with these ids act on this chart.
		IActionBars actionBars = getViewSite().getActionBars();
		actionBars.setGlobalActionHandler(ZOOM_IN_ACTION_ID, new ZoomInAction(chartCanvas));
		actionBars.setGlobalActionHandler(ZOOM_OUT_ACTION_ID, new ZoomOutAction(chartCanvas));
		actionBars.setGlobalActionHandler(RESET_ACTION_ID, new ResetAction(chartCanvas));
		actionBars.setGlobalActionHandler(PAN_ACTION_ID, new PanAction(chartCanvas));

		// show or hide the overview according to the preference
		updateMaximizedState();
	}

	/**
	 * Schedule overview refresh.
	 *
	 * @param inputs the inputs
	 */
	private void scheduleOverviewRefresh(final LIChartInput []inputs) {
		// Runs later on the UI thread so the chart has been laid out and its rendering info holds
		// the current data area; an overview disposed in the meantime is skipped.
		Display.getDefault().asyncExec(new Runnable() {

			@Override
			public void run() {
				if(overviewCanvas.isDisposed())
					return;
				// The data area's left edge and width are passed as a Point (x = offset, y =
				// width) so overview lanes line up with the plotted domain.
				double offset = chartCanvas.getRenderingInfo().getPlotInfo().getDataArea().getX();
				double laneArea = chartCanvas.getRenderingInfo().getPlotInfo().getDataArea().getWidth();
				overviewCanvas.setLanes(inputs);
				overviewCanvas.setLaneArea(new Point((int)offset, (int)laneArea));
				overviewCanvas.setChart(getChart());
				overviewCanvas.buildImage();
				// Each lane takes PANEL_SIZE plus SPACING pixels plus one trailing SPACING, e.g.
				// three inputs need 3 * (40 + 5) + 5 = 140 pixels before the scroll bar appears;
				// null inputs keep the previous minimum.
				if (inputs != null) {
					scrolledComposite.setMinHeight(inputs.length * (PANEL_SIZE + SPACING) + SPACING);
				}
			}
		});
	}

	/**
	 * Creates the plot container.
	 * add a gridlayout to the parent
	 * the Margin and spacing is 0 in fault.
	 *
	 * @param parent the parent Composite
	 * @return the new Composite
	 */
	private Composite createPlotContainer(Composite parent) {
		// Two columns hold the chart and the vertical range slider on the first row, and the
		// domain slider and a filler label on the second; zero margins and spacing keep the
		// sliders flush against the chart.
		Composite plotContainer = new Composite(parent, SWT.NONE);
		GridLayout layout = new GridLayout(2, false);
		layout.horizontalSpacing = 0;
		layout.verticalSpacing = 0;
		layout.marginWidth = 0;
		layout.marginHeight = 0;
		plotContainer.setLayout(layout);
		return plotContainer;
	}

	/**
	 * Creates the chart widget.
	 *
	 * @param parent the parent
	 */
	private void createChartWidget(Composite parent) {
		// The canvas takes the chart built by createChart and this view, and fills all spare space
		// of its grid cell.
		chartCanvas = new AnnotatedChart(parent, SWT.NONE, createChart(), false, false, false, false, false, this);
		GridData data = new GridData(SWT.FILL, SWT.FILL, true, true);
		chartCanvas.setLayoutData(data);
		chartCanvas.setInteractive(true);
	}

	/**
	 * Creates the sliders.
	 *
	 * @param parent the parent
	 */
	private void createSliders(Composite parent) {

		// The vertical range slider stays disabled until the canvas fires a ChartRangeEvent; a
		// null event disables it again.
		rangeSlider = new Slider(parent, SWT.VERTICAL);
		chartCanvas.addListener(AnnotatedChart.RANGE_EVENT, new Listener() {

			/** The id of the view to update. */
			private final String viewId = unmask("", 46, 98, 93, 55, 58); //$NON-NLS-1$

			@Override
			public void handleEvent(Event event) {
				// The visible range interval is mapped to slider units of rangeUpperBound,
				// measured down from the upper bound because a vertical slider counts from the
				// top. Example: upper bound 100 with values 80 and 40 gives thumb 40 and selection
				// 100 - 60 - 20 = 20.
				if (event instanceof ChartRangeEvent) {
					rangeSlider.setEnabled(true);
					double upperY = ((ChartRangeEvent) event).getX2();
					double lowerY = ((ChartRangeEvent) event).getY2();
					double percentageUpper = upperY / rangeUpperBound;
					double percentageLower = lowerY / rangeUpperBound;
					int thumb = (int) (rangeUpperBound * (Math.abs(percentageUpper-percentageLower)));
					int selection = (int) rangeUpperBound - (int) (rangeUpperBound * ((percentageUpper+percentageLower)/2)) - (thumb/2);
					// The anchor is set on the view found under viewId, so a later drag pans
					// relative to this position rather than an older one.
					updateRangePan(selection);
					rangeSlider.setMinimum(0);
					rangeSlider.setMaximum((int)rangeUpperBound);
					rangeSlider.setSelection(selection);
					rangeSlider.setThumb(thumb);
					return;
				}
				// Only a null event disables the slider; other non-range events leave it
				// unchanged.
				if (event == null) {
					rangeSlider.setEnabled(false);
				}
			}

			/**
			 * Update range pan.
			 *
			 * @param i the i
			 */
			private void updateRangePan(int i) {
				// The view is looked up by id in the active page; when no such view is open the
				// anchor stays as it was.
				IWorkbenchPage page = PlatformUI.getWorkbench().getActiveWorkbenchWindow().getActivePage();
				ChartView aView = (ChartView) page.findView(viewId);
				if(aView != null) {
					aView.setRangePanAnchor(i);
				}
			}
		});
		GridData sliderData = new GridData(SWT.LEFT, SWT.FILL, false, true);
		rangeSlider.setLayoutData(sliderData);
		rangeSlider.setEnabled(false);

		domainSlider = new Slider(parent, SWT.NONE);
		chartCanvas.addListener(AnnotatedChart.RANGE_EVENT, new Listener() {

			/** The id of the view to update. */
			private final String viewId = unmask("", 125, 106, 68, 56, 90); //$NON-NLS-1$

			@Override
			public void handleEvent(Event event) {
				// Same mapping for the domain, but slider units come from the first input lane's
				// height when present, otherwise from domainUpperBound. Example: upper bound 200,
				// visible 50 to 150 and lane height 400 give thumb 200 and selection 200 - 100 =
				// 100.
				if (event instanceof ChartRangeEvent) {
					domainSlider.setEnabled(true);
					double left = ((ChartRangeEvent) event).getX1();
					double right = ((ChartRangeEvent) event).getY1();
					double percentageLeft = left / domainUpperBound;
					double percentageRight = right / domainUpperBound;
					int maximum = (int)domainUpperBound;
					// The cast expects the first input's edit part to be a Lane1DEditPart, which
					// holds for inputs built in updateSelection from the lanes that
					// filterSelection returns.
					if (getInputs() != null && getInputs()[0] != null) {
						maximum = ((Lane1DEditPart) getInputs()[0].getEditPart()).getSize().height;
					}
					int thumb = (int) (maximum * (Math.abs(percentageLeft-percentageRight)));
					int selection = (int) (maximum * (percentageLeft+percentageRight)/2) - (thumb/2);
					updateDomainPan(selection);
					domainSlider.setMinimum(0);
					domainSlider.setMaximum(maximum);
					domainSlider.setSelection(selection);
					domainSlider.setThumb(thumb);
					return;
				}
				if (event == null) {
					domainSlider.setEnabled(false);
				}
			}

			/**
			 * Update domain pan.
			 *
			 * @param i the i
			 */
			private void updateDomainPan(int i) {
				// Same lookup as updateRangePan, for the domain anchor.
				IWorkbenchPage page = PlatformUI.getWorkbench().getActiveWorkbenchWindow().getActivePage();
				ChartView aView = (ChartView) page.findView(viewId);
				if(aView != null) {
					aView.setDomainPanAnchor(i);
				}
			}
		});
		GridData sliderData2 = new GridData(SWT.FILL, SWT.CENTER, true, false);
		domainSlider.setLayoutData(sliderData2);
		domainSlider.setEnabled(false);

		// Dragging pans by the movement relative to the thumb: percent = (selection - anchor) /
		// thumb, e.g. moving from 100 to 120 with thumb 200 pans the domain by 0.1 of its length.
		// While the anchor is -1 the first move only records it.
		domainSlider.addSelectionListener(new SelectionAdapter() {
			@Override
			public void widgetSelected(SelectionEvent e) {
				double select = domainSlider.getSelection();
				double fromSlider = (double) domainSlider.getSelection() / (double) domainSlider.getMaximum();
				double toSlider = ((double) domainSlider.getSelection() + domainSlider.getThumb()) / (double) domainSlider.getMaximum();
				if (domainPanAnchor != -1) {
					double percent = (select - domainPanAnchor) / ((toSlider-fromSlider) * domainSlider.getMaximum());
					getChart().getXYPlot().panDomainAxes(percent, null, null);
				}
				// The anchor is always updated, so the next event pans only by the new difference.
				domainPanAnchor = select;
				chartCanvas.redrawChart();
			}
		});
		rangeSlider.addSelectionListener(new SelectionAdapter() {
			@Override
			public void widgetSelected(SelectionEvent e) {
				double select = rangeSlider.getSelection();
				double fromSlider = (double) rangeSlider.getSelection() / (double) rangeSlider.getMaximum();
				double toSlider = ((double) rangeSlider.getSelection() + rangeSlider.getThumb()) / (double) rangeSlider.getMaximum();
				if (rangePanAnchor != -1) {
					// The sign is flipped because a larger vertical slider selection lies further
					// down, while a larger range value lies higher on the chart.
					double percent = - (select - rangePanAnchor) / ((toSlider-fromSlider) * rangeSlider.getMaximum());
					getChart().getXYPlot().panRangeAxes(percent, null, null);
				}
				rangePanAnchor = select;
				chartCanvas.redrawChart();
			}
		});
	}

	/* (non-Javadoc)
	 * @see com.obnozo.labimage.core.charting.external.view.LIChartingView#createChart()
	 */
	@Override
	protected JFreeChart createChart() {
		// A fresh line chart is built around the dataset and stored with setChart before it is
		// configured, so every getChart call below refers to the new chart.
		XYDataset dataset = createDataset();
		//    JFreeChart object
		setChart(ChartFactory.createXYLineChart("", Messages.ChartView1D_xAxisDefaultLabel, Messages.ChartView1D_yAxisDefaultLabel, //$NON-NLS-1$
				dataset, PlotOrientation.VERTICAL, true, true, false));

		// A zero upper margin makes the domain axis end at the last data value.
		getChart().getXYPlot().getDomainAxis().setUpperMargin(0);
		// Legend visibility is read from the plugin preference each time the chart is built, so a
		// changed preference takes effect on the next rebuild.
		IPreferenceStore store = Activator.getDefault().getPreferenceStore();
		//    Show Legend and place it over the ChartBox
		getChart().getLegend().setVisible(store.getBoolean(PREF_LEGEND_VISIBLE));
		getChart().getLegend().setPosition(RectangleEdge.TOP);
		getChart().getLegend().setFrame(BlockBorder.NONE);
		XYPlot plot = getChart().getXYPlot();
		plot.setNoDataMessage(Messages.DialogMessage_noDataAvailable);
		plot.setBackgroundPaint(Color.white);
		plot.setDomainGridlinePaint(Color.lightGray);
		plot.setRangeGridlinePaint(Color.lightGray);
		plot.setInsets(new RectangleInsets(INSET_TOP, INSET_LEFT, INSET_BOTTOM, INSET_RIGHT));
		// The renderer is configured series by series below and installed on the plot only at the
		// end of the method.
		XYLineAndShapeRenderer renderer = new XYLineAndShapeRenderer();
		LIChartInput []chartInputs = getInputs();
		if (chartInputs != null) {
			// An empty input array returns null before the renderer, range limit and panning are
			// set; null inputs skip straight to those common settings.
			if (chartInputs.length == 0) return null;
			// Axis labels and title come from the first input only.
			if (chartInputs[0] != null) {
				plot.getDomainAxis().setLabel(chartInputs[0].getXAxisName());
				plot.getRangeAxis().setLabel(chartInputs[0].getYAxisName());
				getChart().setTitle(chartInputs[0].getPlotTitle());
				// Renderer series indices are counted across all inputs and skip null series.
				// Example: two series in the first input and three in the second with the middle
				// one null give indices 0 to 3.
				int newcount = 0;
				for(int i = 0; i < chartInputs.length; i++) {
					for(int j = 0; j < chartInputs[i].getXySeries().length; j++) {
						if(chartInputs[i].getXySeries()[j] != null) {
							renderer.setSeriesShapesVisible(newcount, chartInputs[i].getShowPoints()[j]);
							renderer.setSeriesShapesFilled(newcount, chartInputs[i].getPointsFilled()[j]);
							renderer.setSeriesVisibleInLegend(newcount, chartInputs[i].getShowInLegend()[j], false);
							renderer.setSeriesLinesVisible(newcount, chartInputs[i].getShowLines()[j]);
							newcount++;
						}
					}
					// Each input's subtitles are appended to the chart's existing subtitles.
					List titles = getChart().getSubtitles();
					for(Iterator iter = chartInputs[i].getSubtitles().iterator(); iter.hasNext(); ) {
						titles.add(iter.next());
					}
					getChart().setSubtitles(titles);
				}
			}
		}

		// In compare mode, with a 1D workflow context active and a TLC project with a second image
		// in the outline editor, the range axis is capped at the calibrated maximum pixel value.
		ICommandService commandService = (ICommandService) PlatformUI.getWorkbench().getActiveWorkbenchWindow().getService(ICommandService.class);

		if((Boolean)((State) commandService.getCommand(ID_COMMAND_COMPARE_ORIGINAL_TO_DENSITOMETRIC).getState(COMMAND_STATE_ID)).getValue() &&
				(LIWorkflowSelectionState.getInstance().isActivated(WKF_CONTEXT_CONFIG_TLC_1D) ||
						(LIWorkflowSelectionState.getInstance().isActivated(WKF_CONTEXT_CONFIG_CLASSIC_1D))) &&
						LIEditorUtil.getLastEditor() instanceof OutlineDiagramEditor &&
						LIEditorUtil.getLastEditor().getProject() instanceof ProjectTlc &&
						ProjectImageUtil.getSecondImagePlus(LIEditorUtil.getLastEditor().getProject()) != null) {
			Calibration cal = ProjectImageUtil.getSecondImagePlus(LIEditorUtil.getLastEditor().getProject()).getCalibration();

			// A 16-bit second image caps the axis at the calibrated value of 65535, any other bit
			// depth at that of 255.
			if(ProjectImageUtil.getSecondImagePlus(LIEditorUtil.getLastEditor().getProject()).getBitDepth() == 16) {
				plot.getRangeAxis().setUpperBound(cal.getCValue(65535));
			} else {
				plot.getRangeAxis().setUpperBound(cal.getCValue(255));
			}
		}

		// Both axes are made pannable so the panDomainAxes and panRangeAxes calls of the slider
		// listeners take effect.
		plot.setDomainPannable(true);
		plot.setRangePannable(true);
		plot.setRenderer(renderer);
		return getChart();
	}

	/* (non-Javadoc)
	 * @see org.eclipse.emf.transaction.ResourceSetListener#resourceSetChanged(org.eclipse.emf.transaction.ResourceSetChangeEvent)
	 */
	@SuppressWarnings("unchecked")
	@Override
	public void resourceSetChanged(ResourceSetChangeEvent event) {
		// Only transactions run through EMF operations expose the command that tells what changed;
		// other transactions are ignored.
		if(event.getTransaction() instanceof EMFOperationTransaction) {
			Command command = ((EMFOperationTransaction) event.getTransaction()).getCommand();

			// Deleting a peak band removes its figure from the first input that holds it, sets the
			// current selection again to notify listeners, and redraws without rebuilding the
			// layout; deleting any other edit part does nothing here.
			if(command instanceof LICommandDeleteEditPart) {
				EditPart editPart = ((LICommandDeleteEditPart)command).getEditPart();
				if(editPart instanceof PeakBandEditPart) {
					LIChartInput []chartInputs = getInputs();
					if(chartInputs != null) {
						for(int i = 0; i < chartInputs.length; i++) {
							if(chartInputs[i].removeChartFigure((PeakBandEditPart)editPart) != null) {

								ISelection selection = getSite().getSelectionProvider().getSelection();
								getSite().getSelectionProvider().setSelection(selection);
								updateSelection(new Object[0], false);
								return;
							}
						}
					}
				}
				return;
			}

			// A ChartUpdateCommand only refreshes flags and annotations on the current layout.
			if(command instanceof ChartUpdateCommand) {
				updateSelection(new Object[0], false);
				return;
			}

			// After the OD calibration command, each notification from an Img marks all 1D lanes
			// as manipulated and refreshes the open view with a layout rebuild, so several Img
			// notifications repeat this.
			if(	command instanceof RecordingCommand &&  // after an OD calibration of an image, mark all 1D lanes as manipulated and refresh
					command.getLabel().equals(com.obnozo.labimage.core.preprocessing.commands.external.Messages.SizeCalibrationDialog_applyODCommandName)		) {
				for(Iterator<Notification> iter = event.getNotifications().iterator(); iter.hasNext(); ) {
					if(iter.next().getNotifier() instanceof Img) {
						AreaTypeTlcUtils.setAllNodeEditPartsLane1dAsManipulated(true);
						refreshOpenView(true);
					}
				}
			}
		}
	}

	/* (non-Javadoc)
	 * @see org.eclipse.emf.transaction.ResourceSetListener#isPostcommitOnly()
	 */
	@Override
	public boolean isPostcommitOnly() {
		// Post-commit only means resourceSetChanged sees completed changes and is not called
		// inside the transaction.
		return true;
	}

	/* (non-Javadoc)
	 * @see org.eclipse.ui.views.properties.tabbed.ITabbedPropertySheetPageContributor#getContributorId()
	 */
	@Override
	public String getContributorId() {
		// Ties the tabbed property sheet created in getAdapter to its contributed tabs.
		return CONTRIBUTOR_ID;
	}

	/* (non-Javadoc)
	 * @see com.obnozo.labimage.core.charting.external.view.LIChartingView#checkSelection(org.eclipse.jface.viewers.StructuredSelection)
	 */
	@Override
	protected boolean checkSelection(StructuredSelection structuredSelection) {
		// Only the first element is checked: a selection starting with a lane or a peak band is
		// accepted, whatever follows.
		if (!(structuredSelection.getFirstElement() instanceof Lane1DEditPart) && !(structuredSelection.getFirstElement() instanceof PeakBandEditPart)) {
			return false;
		}
		return true;
	}

	/* (non-Javadoc)
	 * @see com.obnozo.labimage.core.charting.external.view.LIChartingView#filterSelection(java.lang.Object[])
	 */
	@Override
	protected Object[] filterSelection(Object[] _objects) {
		// result keeps the order of first appearance and collector records the lanes already
		// taken, so each lane appears once; a child of a lane contributes its parent, a lane is
		// added itself, and anything else is dropped. Example: two children of lane A and lane B
		// give [A, B].
		ArrayList<Object> result = new ArrayList<Object>();
		ArrayList<Object> collector = new ArrayList<Object>();
		for (int i = 0; i < _objects.length; i++) {
			if(_objects[i] instanceof EditPart) {
				EditPart editPart = ((EditPart)_objects[i]).getParent();

				if(editPart instanceof Lane1DEditPart) { //if its at least one ChildEditPart selected, take its ParentEditPart once.
					if(collector.contains(editPart)) continue; //only takes each thing once.
					collector.add(editPart);
					result.add(editPart);
					continue;
				}
				// A lane already added through one of its children is not added again.
				if(collector.contains(_objects[i])) continue;
				if(_objects[i] instanceof Lane1DEditPart) {
					collector.add(_objects[i]);
					result.add(_objects[i]);
				}
			}
		}
		return result.toArray();
	}

	/**
	 * Gets the figure edit parts.
	 *
	 * @param selection the selection
	 * @return the figure edit parts
	 */
	protected ArrayList<PeakBandEditPart> getFigureEditParts(Object[] selection) {
		// Picks the peak bands out of the raw selection; a null selection yields an empty list.
		ArrayList<PeakBandEditPart> result = new ArrayList<PeakBandEditPart>();
		if (selection != null) {
			for (int i = 0; i < selection.length; i++) {
				if (selection[i] instanceof PeakBandEditPart) {
					result.add((PeakBandEditPart) selection[i]);
				}
			}
		}
		return result;
	}

	/**
	 * Shows the overview below the chart when true, otherwise only the chart.
	 *
	 * @param maximized whether the overview is shown
	 */
	public void setMaximized(boolean maximized) {
		// True clears the maximized control, so chart and overview share the sash; false maximizes
		// the plot container and hides the overview.
		if (maximized) {
			sashForm.setMaximizedControl(null);
			return;
		}
		sashForm.setMaximizedControl(chartCanvas.getParent());
	}

	/* (non-Javadoc)
	 * @see org.eclipse.ui.part.WorkbenchPart#dispose()
	 */
	@Override
	public void dispose() {
		// Removes the workflow listener added in the constructor before the superclass disposes
		// the view.
		LIWorkflowSelectionState.getInstance().removeWorkflowListener(this);
		super.dispose();
	}

	/**
	 * Apply selection.
	 *
	 * @param selection the selection
	 * @param elementTriesSwitched hints if it was a click on the spacebar
	 */
	private void applySelection(ISelection selection, boolean elementTriesSwitched) {
		// A null selection becomes an empty array; any other selection must be a
		// StructuredSelection for the cast.
		Object []objects = new Object[0];
		if(selection != null) {
			objects = ((StructuredSelection)selection).toArray();
		}
		updateSelection(objects, elementTriesSwitched);
	}

	/* (non-Javadoc)
	 * @see com.obnozo.labimage.core.charting.external.view.LIChartingView#selectionChanged(org.eclipse.ui.IWorkbenchPart, org.eclipse.jface.viewers.ISelection)
	 */
	@Override
	public void selectionChanged(IWorkbenchPart part, ISelection selection) {
		// Superclass handling runs first; only diagram editors and charting views are processed
		// further.
		super.selectionChanged(part, selection);

		if(part instanceof LIDiagramEditor || part instanceof LIChartingView) {
			StructuredSelection structSel = ((StructuredSelection) selection);
			// a selection of other diagram elements clears the chart
			for(Object o : structSel.toArray()) {
				// A diagram, ROI, Rf line or grimace line element clears inputs and dataset and
				// rebuilds an empty chart; the method returns at the first such element even when
				// no chart exists.
				if ((o instanceof DiagramEditPart) || (o instanceof RoiEditPart) || (o instanceof RfLineEditPart) || (o instanceof AreaGrimaceLineEditPart)) {
					if(getChart() != null) {
						setInputs(null);
						getChart().getXYPlot().setDataset(null);
						updateSelection(new Object[0], true);
						scheduleOverviewRefresh(getInputs());
					}
					return ;
				}
			}
			// Only selections from this view or the outline editor change the shown lanes; other
			// diagram editors and charting views only reach the maximize update below.
			if(part == this || (part instanceof OutlineDiagramEditor)) {
				Object[] allSelected = structSel.toArray();
				Object []objects = filterSelection(allSelected);
				boolean elementTypeSwitched = false;
				// elementTypeSwitched ends true only when the filtered selection has as many lanes
				// as there are inputs and each lane is already an input, and then the layout is
				// kept. Example: inputs A and B with a child of B and lane A selected keep it,
				// while A and C rebuild it.
				if (getInputs() != null && getInputs().length > 0 && getInputs().length == objects.length) {
					// the layout is only rebuilt if a selected lane is not shown yet
					for(Object o : objects) {
						elementTypeSwitched = false;
						if(o instanceof EditPart) { //work only on editparts
							for(LIChartInput input : getInputs()) {
								if(input != null && input.getEditPart() != null) {
									if(input.getEditPart().equals((EditPart) o) ) {
										elementTypeSwitched = true;
									}
								}
							}
						}
						if (!elementTypeSwitched) {
							break;
						}
					}
				}
				// The unfiltered selection is passed so updateSelection can still find the peak
				// bands to highlight.
				updateSelection(allSelected, elementTypeSwitched == false);
			}
			// Whenever the maximize preference is on, the overview image is rebuilt after the
			// overview is shown or hidden.
			if (updateMaximizedState()) {
				overviewCanvas.buildImage();
			}
		}
	}

	/**
	 * Update selection.
	 *
	 * @param selection the selection
	 * @param isLayoutNew the is layout new
	 */
	private void updateSelection(Object[] selection, boolean isLayoutNew) {
		// Peak bands are collected before filterSelection, which drops them in favour of their
		// lanes.
		ArrayList<PeakBandEditPart> parts = getFigureEditParts(selection);
		selection = filterSelection(selection);
		// An empty filtered selection keeps the previous inputs; otherwise one chart input is
		// taken from each lane.
		if (selection.length > 0) {
			setInputs(new LIChartInput [selection.length]);
			for (int i = 0; i < selection.length; i++) {
				getInputs()[i] = ((ILIChartingContributer)selection[i]).getChartInput();
			}
		}
		// A rebuild recreates the chart and stores the axis upper bounds that the slider listeners
		// use to turn ranges into slider units; the overview gets a clone of the domain axis, and
		// a failing clone leaves its previous axis in place.
		if (isLayoutNew) {
			setChart(createChart());
			chartCanvas.restoreView();
			rangeUpperBound = getChart().getXYPlot().getRangeAxis().getUpperBound();
			domainUpperBound = getChart().getXYPlot().getDomainAxis().getUpperBound();
			try {
				overviewCanvas.setValueAxis((ValueAxis)getChart().getXYPlot().getDomainAxis().clone());
			}
			catch (Exception e) {}
		}
		// Every chart figure is marked selected exactly when its edit part is among the selected
		// peak bands, so bands that are no longer selected are cleared too.
		if (getInputs() != null && getChart() != null) {
			scheduleOverviewRefresh(getInputs());
			for (int i = 0; i < getInputs().length; i++) {
				LIChartInput input = getInputs()[i];
				if (input != null) {
					for (int j = 0; j < input.getChartFigures().length; j++) {
						ChartSelectionFigure figure = (ChartSelectionFigure)input.getChartFigures()[j];
						if (parts.contains(figure.getEditPart())) {
							figure.setSelected(true);
						}
						else {
							figure.setSelected(false);
						}
					}
				}
			}
		}
		// Annotations are rebuilt after the selection flags are set, then the canvas takes the
		// chart and repaints.
		rebuildAnnotations();
		chartCanvas.updateChart(getChart());
		chartCanvas.refreshChart();
	}

	/**
	 * Rebuild annotations.
	 */
	public void rebuildAnnotations() {
		// For each figure of each input a region, a start line, an end line and a peak marker are
		// added on the input's series; the peak marker uses the range axis upper bound at rebuild
		// time.
		chartCanvas.clearAnnotations();
		if (getInputs() != null && getChart() != null) {
			for (int i = 0; i < getInputs().length; i++) {
				LIChartInput input = getInputs()[i];
				if (input != null) {
					for (int j = 0; j < input.getChartFigures().length; j++) {
						ChartSelectionFigure figure = (ChartSelectionFigure)input.getChartFigures()[j];
						int series = i;
						// The series toggle state is read for every figure; when it is off, input
						// i uses series 2 * i (the third input draws on series 4), otherwise
						// series i.
						State buttonState = ((ICommandService)PlatformUI.getWorkbench().getActiveWorkbenchWindow().getService(ICommandService.class)).getCommand(ID_COMMAND_SERIES_TOGGLE).getState(COMMAND_STATE_ID);
						if(!(Boolean)buttonState.getValue())
							series *= 2;
						// The tooltip shows the area name, which needs the figure's edit part
						// model to be a NodeImpl whose element is an Area.
						String areaName = ((Area)((NodeImpl)figure.getEditPart().getModel()).getElement()).getName();
						ChartRegionShape region = new ChartRegionShape(figure, series);
						region.setToolTipText(areaName);
						LineMarker startLine = new LineMarker(figure, 0, series);
						startLine.setToolTipText(areaName);
						LineMarker endLine = new LineMarker(figure, 1, series);
						endLine.setToolTipText(areaName);
						PeakMarker peak = new PeakMarker(figure, getChart().getXYPlot().getRangeAxis().getUpperBound(), series);
						peak.setToolTipText(areaName);
						chartCanvas.addAnnotations(figure, new AbstractXYAnnotation[] {region, startLine, endLine, peak});
					}
				}
				// Lanes whose background method equals 6 also get one marker per pair of
				// background parameters on series i + 1; with 8 parameters four markers are made
				// and the first and last are shown selected.
				if(input != null && (input.getEditPart() instanceof Lane1DEditPart)) {
					if( ((AreaTlcRun)((Node)input.getEditPart().getModel()).getElement()).getBackgroundMethod() == 6   ) {
						EList<?> bgParameter = ((AreaTlcRun)((Node)input.getEditPart().getModel()).getElement()).getBackgroundParameter();
						for(int j = 0; j < bgParameter.size()/2 ;j++) {
							// a figure for each background line marker
							LIAbstractChartFigure figure = new LIAbstractChartFigure() {

								/* (non-Javadoc)
								 * @see com.obnozo.labimage.core.charting.external.view.LIAbstractChartFigure#selectionChanged(org.eclipse.ui.IWorkbenchPart, org.eclipse.jface.viewers.ISelection)
								 */
								@Override
								public void selectionChanged(IWorkbenchPart part, ISelection selection) {
								}
							};
							// The anonymous figure has an empty selection handler and only carries
							// the lane's edit part for the marker.
							figure.setEditPart(input.getEditPart());
							MarkerAnnotation marker = new MarkerAnnotation(figure, j, i+1);
							if(j == 0 || j+1 == bgParameter.size()/2)
								marker.setSelected(true);
							chartCanvas.addAnnotations(figure, new AbstractXYAnnotation[] {marker});
						}
					}
				}
			}
		}
	}

	/**
	 * Sets the domain pan anchor.
	 *
	 * @param val the new domain pan anchor
	 */
	public void setDomainPanAnchor(double val) {
		// A value of -1 means no anchor, so the next domain slider move only records its position.
		domainPanAnchor = val;
	}

	/**
	 * Sets the range pan anchor.
	 *
	 * @param val the new range pan anchor
	 */
	public void setRangePanAnchor(double val) {
		// A value of -1 means no anchor, so the next range slider move only records its position.
		rangePanAnchor = val;
	}

	/**
	 * Sets the overview scale.
	 *
	 * @param scale the new overview scale
	 */
	public void setOverviewScale(double scale) {
		overviewCanvas.setScale(scale);
	}

	/**
	 * Shows or hides the overview according to the preference and the current workflow contexts.
	 *
	 * @return the value of the maximize on selection preference
	 */
	private boolean updateMaximizedState() {
		// The overview is hidden when the maximize context is active or the preference is off, and
		// shown otherwise. The return value is the preference alone, so selectionChanged rebuilds
		// the overview image whenever the preference is on, even when the context hides it.
		boolean maximizeOnSelection = Activator.getDefault().getPreferenceStore().getBoolean(PREF_MAXIMIZE_ON_SELECTION);
		TreeMap<?, ?> map = LIWorkflowSelectionState.getInstance().getCurrentContexts();
		if ((map != null && map.containsKey(WKF_CONTEXT_CONFIG_TLC_MAXIMIZE_ON_SELECT)) || !maximizeOnSelection) {
			setMaximized(false);
			return maximizeOnSelection;
		}
		setMaximized(true);
		return maximizeOnSelection;
	}

	/* (non-Javadoc)
	 * @see com.obnozo.labimage.core.workflow.external.state.ILIWorkflowListener#contextActivated(java.lang.String, boolean)
	 */
	@Override
	public void contextActivated(String contextId, boolean isActive) {
		// Deactivation is ignored; on activation the overview state is re-evaluated and the
		// current selection is reapplied with a layout rebuild, since active contexts decide the
		// range limit in createChart.
		if ( isActive) {
			updateMaximizedState();
			if (getSelection() != null) {
				applySelection(getSelection(), true);
			}
		}
	}

	/* (non-Javadoc)
	 * @see com.obnozo.labimage.core.charting.external.view.LIChartingView#doExport2File(java.io.File, int)
	 */
	@Override
	public void doExport2File(File file, int filterIndex) {
		// The chart canvas is rendered into an ImagePlus and saved in the format chosen by the
		// dialog's filter index.
		ImagePlus imagePlus = LICanvasToImage.canvasToImage(getChartCanvas());

		LIExportImagePlus export = new LIExportImagePlus(imagePlus);
		export.doSave(file, filterIndex);
	}

	/* (non-Javadoc)
	 * @see com.obnozo.labimage.core.charting.external.view.LIChartingView#getExport2AppFile()
	 */
	@Override
	public File[] getExport2AppFile() {
		// Renders the chart the same way as the file export and saves it to one temporary file,
		// returned as a single-element array.
		ImagePlus imagePlus = LICanvasToImage.canvasToImage(getChartCanvas());

		LIExportImagePlus export = new LIExportImagePlus(imagePlus);
		return new File[] {export.doSaveTemp()};
	}

	/* (non-Javadoc)
	 * @see com.obnozo.labimage.core.charting.external.view.LIChartingView#getDefaultFilterExtension()
	 */
	@Override
	public int getDefaultFilterExtension() {
		// The default export format index is read from the workbench-wide preference store, not
		// the plugin store that holds the chart preferences.
		return PlatformUI.getPreferenceStore().getInt(PREF_EXPORT_PNG_IMAGE_FORMAT);
	}

}
