/*
 * Provides the base for an Eclipse view that shows a JFreeChart built from an array of chart
 * inputs and can export that chart to the clipboard, to a file or to another application.
 * Subclasses build the chart in createChart and can build the data with createDataset, which reads
 * the inputs and records each series' position so that getColor can find the paint the renderer
 * gave it. In createPartControl the view joins the workbench as selection provider and as
 * selection and part listener, and it leaves again in dispose. When a part sends a selection and
 * that part is an editor, the view starts listening to the editor's editing domain; closing the
 * part stops it, and subclasses react to model changes in resourceSetChanged.
 */
package com.obnozo.labimage.core.charting.b;

import com.obnozo.labimage.core.charting.external.LIChartCanvas;
import com.obnozo.labimage.core.charting.external.view.ILIChartingContributer;
import com.obnozo.labimage.core.charting.external.view.LIChartInput;
import com.obnozo.labimage.core.charting.external.view.LIEmptyChartInput;
import com.obnozo.labimage.core.diagram.external.core.interfaces.ILICopyViewToClipboard;
import com.obnozo.labimage.core.diagram.external.core.interfaces.ILIExportViewToApplication;
import com.obnozo.labimage.core.diagram.external.core.interfaces.ILIExportViewToFile;
import com.obnozo.labimage.core.diagram.external.core.ui.editor.ILIEditor;
import com.obnozo.labimage.core.diagram.external.core.util.LIExportImagePlus;
import com.obnozo.labimage.core.helper.external.LISwtAwtBridge;

import ij.ImagePlus;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;

import org.eclipse.emf.common.command.Command;
import org.eclipse.emf.ecore.resource.Resource;
import org.eclipse.emf.transaction.NotificationFilter;
import org.eclipse.emf.transaction.ResourceSetChangeEvent;
import org.eclipse.emf.transaction.ResourceSetListener;
import org.eclipse.emf.transaction.RollbackException;
import org.eclipse.jface.viewers.ISelection;
import org.eclipse.jface.viewers.ISelectionChangedListener;
import org.eclipse.jface.viewers.ISelectionProvider;
import org.eclipse.jface.viewers.SelectionChangedEvent;
import org.eclipse.jface.viewers.StructuredSelection;
import org.eclipse.swt.dnd.Clipboard;
import org.eclipse.swt.dnd.ImageTransfer;
import org.eclipse.swt.dnd.Transfer;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Display;
import org.eclipse.ui.IPartListener;
import org.eclipse.ui.ISelectionListener;
import org.eclipse.ui.IWorkbenchPart;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.part.ViewPart;
import org.jfree.chart.JFreeChart;
import org.jfree.data.xy.XYDataset;
import org.jfree.data.xy.XYSeries;
import org.jfree.data.xy.XYSeriesCollection;

public abstract class AbstractChartPart extends ViewPart implements ISelectionProvider, ISelectionListener, ILIExportViewToFile, ILIExportViewToApplication, ILICopyViewToClipboard, IPartListener, ResourceSetListener {
	private LIChartInput[] inputs;
	private LIChartCanvas chartCanvas;
	private JFreeChart chart;
	private SelectionChangedHelper selectionChangedHelper = new SelectionChangedHelper();
	/**
	 * Maps every series added by the last createDataset call to its position in the dataset, which
	 * is the series index the plot's renderer uses; it stays null until createDataset first runs.
	 */
	private HashMap<XYSeries, Integer> seriesIndex;
	private static final Color FALLBACK_COLOR = new Color(255,85,85);
	
	/**
	 * Holds the first resource of each editor that this view listens to, so that one editing
	 * domain never gets the listener twice.
	 */
	private ArrayList<Resource> editingResources = new ArrayList<Resource>();
	private static final String LAUNCHER_PREF_KEY = "".intern();
	
	@Override
	public void createPartControl(Composite parent) {
		// getSite() is null when the part is built outside the workbench; then nothing is
		// registered, and dispose skips removal in the same way.
		if (getSite()!=null) {
			getSite().setSelectionProvider(this);
			getSite().getWorkbenchWindow().getSelectionService().addSelectionListener(this);
			getSite().getWorkbenchWindow().getPartService().addPartListener(this);
		}
	}
	
	@Override
	public void addSelectionChangedListener(ISelectionChangedListener listener) {
		selectionChangedHelper.addSelectionChangedListener(listener);
	}
	
	private void fireSelectionChanged(SelectionChangedEvent e) {
			selectionChangedHelper.fireSelectionChanged(e);
	}

	@Override
	public ISelection getSelection() {
		// The selection is rebuilt from the current inputs on each call from the edit part of
		// every input that has one; when no input has an edit part the method returns null, not an
		// empty selection.
		ArrayList<Object> selectedElements = new ArrayList<Object>();
		if (inputs!=null) {
			for (int i=0; i<inputs.length; i++) {
				if (inputs[i]!=null && inputs[i].getEditPart()!=null)
					selectedElements.add(inputs[i].getEditPart());
			}
		}
		if (selectedElements.size()>0)
			return new StructuredSelection(selectedElements);
		else
			return null;
	}

	@Override
	public void removeSelectionChangedListener(ISelectionChangedListener listener) {
		selectionChangedHelper.removeSelectionChangedListener(listener);
	}
	
	@Override
	public void setSelection(ISelection selection) {
		// The given selection is not stored; it is only passed on to the listeners, and
		// getSelection still takes its answer from the inputs.
		fireSelectionChanged(new SelectionChangedEvent(this, selection));
	}
	
	protected abstract JFreeChart createChart();
	
	/**
	 * Accepts only a non-empty selection in which every element is an ILIChartingContributer; for
	 * example {contributer, contributer} gives true, while {} or {contributer, String} gives
	 * false.
	 */
	protected boolean checkSelection(StructuredSelection selection) {
		Object[] o = selection.toArray();
		if (o.length==0)
			return false;
		for (int i=0; i<o.length; i++) {
			if (!(o[i] instanceof ILIChartingContributer)) {
				return false;
			}
		}
		return true;
	}

	
	protected XYDataset createDataset() {
		// A new map is made on each call, so indices from an earlier dataset never remain.
		seriesIndex = new HashMap<XYSeries, Integer>();
		XYSeriesCollection dataset = new XYSeriesCollection();
		// The local array hides the field; reading it through getInputs means an overriding
		// getInputs takes effect here.
		LIChartInput[] inputs = this.getInputs();
		if (inputs != null && inputs.length > 0) {
			for (int k = 0; k < inputs.length; k++) {
				// Null inputs and empty inputs are skipped and take no index.
				if (inputs[k] == null || inputs[k] instanceof LIEmptyChartInput)
					continue;
				XYSeries[] series = inputs[k].getXySeries();
				if (series != null) {
					for (int i = 0; i < series.length; i++) {
						if (series[i] != null) {
							dataset.addSeries(series[i]);
							// The index is the map's size before the put, so series are numbered
							// 0, 1, 2 in the order they are added; an input with series a and b,
							// then an empty input, then one with c, gives a→0, b→1, c→2.
							seriesIndex.put(series[i], seriesIndex.size());
						}
					}
				}
			}
		} 
		return dataset;
	}

	@Override
	public void setFocus() {
	}
	
	public void doExport2Clipboard() {
		// Display.getCurrent() returns null off the UI thread, so this method must run on the UI
		// thread.
		Clipboard clipboard = new Clipboard(Display.getCurrent());
		// Each of the three exports renders the chart at 500 by 500 pixels, so setChart must have
		// been called before any of them.
		BufferedImage image = chart.createBufferedImage(500, 500, null);
		Image chartImage = LISwtAwtBridge.convertAWT_SWT(new ImagePlus("", image));
		// Only the copied ImageData goes onto the clipboard, which is why the SWT image and the
		// clipboard can be disposed straight after.
		clipboard.setContents(new Object[] { chartImage.getImageData() }, new Transfer[] {ImageTransfer.getInstance() });
		chartImage.dispose();
		clipboard.dispose();
	}

	public boolean canExport2Clipboard() {
		return true;
	}
	
	public void doExport2File(File file, int format) {
		BufferedImage image = chart.createBufferedImage(500, 500, null);
		ImagePlus imagePlus = new ImagePlus("", image);
		LIExportImagePlus export = new LIExportImagePlus(imagePlus);
		export.doSave(file, format);
	}

	public String[][] getFilterExtensions() {
		return LIExportImagePlus.fileTypes;
	}

	public boolean canExport2File() {
		return true;
	}

	public void preExport2File() {
	}

	public void preExport2App() {
	}
	
	/**
	 * saves the chart image as a temporary file for the export to an application
	 */
	public File[] getExport2AppFile() {
		BufferedImage image = chart.createBufferedImage(500, 500, null);
		ImagePlus imagePlus = new ImagePlus("", image);
		LIExportImagePlus export = new LIExportImagePlus(imagePlus);
		return new File[] { export.doSaveTemp() };
	}

	/**
	 * @return the launcher application from the preference store
	 */
	public String getExport2AppLauncher() {
		return PlatformUI.getPreferenceStore().getString(LAUNCHER_PREF_KEY);
	}
	
	/**
	 * chart exports are not written into a directory
	 */
	public boolean isExportToDirectory() {
		return false;
	}

	public boolean canExport2App() {
		return true;
	}
	
	@Override
	public void dispose() {
		if (getSite() != null) {
			getSite().getWorkbenchWindow().getSelectionService().removeSelectionListener(this);
			getSite().setSelectionProvider(null);
			getSite().getWorkbenchWindow().getPartService().removePartListener(this);
		}
		super.dispose();
	}
	
	/*************************************************************************
	 * Interface methods for IPartListener 
	 *************************************************************************/
	public void partActivated(IWorkbenchPart part) {
	}

	public void partBroughtToTop(IWorkbenchPart part) {
	}

	public void partClosed(IWorkbenchPart part) {
		// Closing a part removes the editing-domain listener, but only if this view had added one
		// for that part.
		unregisterEditor(part);
	}

	public void partDeactivated(IWorkbenchPart part) {	}

	public void partOpened(IWorkbenchPart part) {}
	
	private void registerEditor(IWorkbenchPart part) {
		if (part instanceof ILIEditor) {
			// An editor is identified by the first resource of its resource set, so its resource
			// set must not be empty; registering again for the same resource does nothing, and
			// repeated selections do not stack listeners.
			Resource resource = ((ILIEditor) part).getEditingDomain().getResourceSet().getResources().get(0);
			if (!editingResources.contains(resource)) {
				((ILIEditor) part).getEditingDomain().addResourceSetListener(this);
				editingResources.add(resource);
			}
		}
	}
	
	private void unregisterEditor(IWorkbenchPart part) {
		if (part instanceof ILIEditor) {
			Resource resource = ((ILIEditor) part).getEditingDomain().getResourceSet().getResources().get(0);
			if (editingResources.contains(resource)) {
				((ILIEditor) part).getEditingDomain().removeResourceSetListener(this);
				editingResources.remove(resource);
			}
		}
	}
	
	/*************************************************************************
	 * Interface methods for ResourceSetListener 
	 *************************************************************************/
	
	public Command transactionAboutToCommit(ResourceSetChangeEvent e) throws RollbackException {return null;}

	/**
	 * Called after each committed transaction in every editing domain this view has registered
	 * with; subclasses update the chart here.
	 */
	public abstract void resourceSetChanged(ResourceSetChangeEvent e);

	public boolean isAggregatePrecommitListener() {return false;}

	/**
	 * With both only-flags false, the listener is called before commit (transactionAboutToCommit,
	 * which adds no trigger command) and after commit.
	 */
	public boolean isPostcommitOnly() {return false;}

	public boolean isPrecommitOnly() {return false;}
	
	public NotificationFilter getFilter() {return null;}

	/*************************************************************************
	 * Methods 
	 *************************************************************************/
	
	/**
	 * Filters the given selection
	 */
	protected abstract Object[] filterSelection(Object[] selection);
	
	/*************************************************************************
	 * Interface methods for ISelectionListener 
	 *************************************************************************/
	
	public void selectionChanged(IWorkbenchPart part, ISelection selection) {
		// The selection itself is never read; a selection from a part only serves to hook that
		// part up when it is an editor.
		registerEditor(part);
	}
	
	/**
	 * returns the color of the series as it was defined inside the chart,
	 * or a fallback color if none is available
	 */
	public Color getColor(XYSeries series) {
		try {
			// If createDataset has not run, if the chart, plot or renderer is null, or if the
			// series is unknown so that the null index is unboxed to int, a NullPointerException
			// is thrown and caught, and the result is FALLBACK_COLOR.
			Integer index = seriesIndex.get(series);
			Color c = (Color) getChart().getXYPlot().getRenderer().getSeriesPaint(index);
			// A renderer with no paint set for that index returns null, which also falls back.
			if (c != null)
				return c;
			else
				return FALLBACK_COLOR;
		} catch (NullPointerException e) {
			return FALLBACK_COLOR;
		}
	}
	
	/*************************************************************************
	 * Getter and Setter
	 *************************************************************************/
	public LIChartInput[] getInputs() {
		return inputs;
	}

	public void setInputs(LIChartInput[] inputs) {
		this.inputs = inputs;
	}

	public LIChartCanvas getChartCanvas() {
		return chartCanvas;
	}

	public void setChartCanvas(LIChartCanvas chartCanvas) {
		this.chartCanvas = chartCanvas;
	}

	public JFreeChart getChart() {
		return chart;
	}

	public void setChart(JFreeChart chart) {
		this.chart = chart;
	}
	
}
