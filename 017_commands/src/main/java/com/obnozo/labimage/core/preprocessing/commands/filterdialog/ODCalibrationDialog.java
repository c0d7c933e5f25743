/*
 * Builds an optical density calibration for one ImageJ image by fitting a curve through
 * pixel-value/OD pairs. The calibration is either a copy of the matching one found on the first
 * image of the last editor's project, or a new default. Its values list stores the points flat as
 * x0, y0, x1, y1 and so on. The package's listeners and actions use the package-visible fields and
 * call refitCurve, which fits with the combo's function, stores the coefficients and R squared,
 * and redraws the table and chart through updateChart. OK starts disabled and is enabled by a
 * later refit or by a reset that sees at least two points.
 */
package com.obnozo.labimage.core.preprocessing.commands.filterdialog;

import com.obnozo.labimage.core.calibration.external.LIContentProviderCalibration;
import com.obnozo.labimage.core.calibration.external.LIEditingSupportCalibration;
import com.obnozo.labimage.core.calibration.external.LIEventListenerRefresh;
import com.obnozo.labimage.core.calibration.external.LIHelperCalibration;
import com.obnozo.labimage.core.calibration.external.LIHelperFunction;
import com.obnozo.labimage.core.calibration.external.LILabelProviderCalibration;
import com.obnozo.labimage.core.charting.external.LIChartCanvas;
import com.obnozo.labimage.core.diagram.external.core.ui.editor.ILIEditor;
import com.obnozo.labimage.core.diagram.external.core.ui.editor.LIEditorUtil;
import com.obnozo.labimage.core.math.external.functions.IFunction;
import com.obnozo.labimage.core.math.external.functions.LIFunctionCubic;
import com.obnozo.labimage.core.math.external.functions.LIFunctionExponential;
import com.obnozo.labimage.core.math.external.functions.LIFunctionLinear;
import com.obnozo.labimage.core.math.external.functions.LIFunctionLogarithmic;
import com.obnozo.labimage.core.math.external.functions.LIFunctionPower;
import com.obnozo.labimage.core.math.external.functions.LIFunctionQuadratic;
import com.obnozo.labimage.core.math.external.functions.LIFunctionRodbard;
import com.obnozo.labimage.core.model.datamodelCalibration.Calibration;
import com.obnozo.labimage.core.model.datamodelCalibration.DatamodelCalibrationFactory;
import com.obnozo.labimage.core.model.datamodelCalibration.Function;
import com.obnozo.labimage.core.model.datamodelDevices.ExtendedImage;
import com.obnozo.labimage.core.preprocessing.commands.external.Messages;
import com.obnozo.labimage.core.preprocessing.commands.picking.PixelPickerTool;

import ij.ImagePlus;
import ij.measure.CurveFitter;

import java.awt.Color;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Iterator;
import java.util.Random;

import org.eclipse.emf.ecore.util.EcoreUtil;
import org.eclipse.gef.EditDomain;
import org.eclipse.gef.Tool;
import org.eclipse.jface.action.Action;
import org.eclipse.jface.action.MenuManager;
import org.eclipse.jface.dialogs.Dialog;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.jface.resource.JFaceResources;
import org.eclipse.jface.viewers.ColumnViewerEditorActivationStrategy;
import org.eclipse.jface.viewers.FocusCellOwnerDrawHighlighter;
import org.eclipse.jface.viewers.ISelection;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.jface.viewers.TableViewer;
import org.eclipse.jface.viewers.TableViewerColumn;
import org.eclipse.jface.viewers.TableViewerEditor;
import org.eclipse.jface.viewers.TableViewerFocusCellManager;
import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Text;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.plugin.AbstractUIPlugin;
import org.jfree.chart.ChartFactory;
import org.jfree.chart.JFreeChart;
import org.jfree.chart.axis.LogarithmicAxis;
import org.jfree.chart.axis.NumberAxis;
import org.jfree.chart.axis.ValueAxis;
import org.jfree.chart.block.BlockBorder;
import org.jfree.chart.plot.PlotOrientation;
import org.jfree.chart.plot.XYPlot;
import org.jfree.chart.renderer.xy.XYLineAndShapeRenderer;
import org.jfree.chart.title.TextTitle;
import org.jfree.data.xy.XYDataset;
import org.jfree.data.xy.XYSeries;
import org.jfree.data.xy.XYSeriesCollection;
import org.jfree.ui.HorizontalAlignment;
import org.jfree.ui.RectangleEdge;

/**
 * This dialog creates an optical density calibration by fitting a function to pixel values.
 */
public class ODCalibrationDialog extends Dialog
{
	// Strings are stored XOR-encoded and decoded when the class is loaded
	private static final int[] STRING_KEY = { 107, 22, 40, 44, 5 };
	/**
	 * Decoded once during class loading. Entry 0 is the R squared number format, entries 1 to 3
	 * locate and cache the picker button image, 4 is the default function id, 5 is the system
	 * property read for the user name, and 6 is the calibration type this dialog looks for and
	 * creates.
	 */
	private static final String[] STRINGS = { decode(""), decode(""), decode(""), decode(""), decode(""),
			decode(""), decode("") };
	
	/**
	 * A custom button id routed in buttonPressed; it must differ from the ids the base dialog uses
	 * for OK and Cancel.
	 */
	private static final int CLEAR_BUTTON_ID = 3;
	private TableViewer tableViewer;
	private LIChartCanvas chartCanvas;
	/**
	 * Bit depth of the image, fixed at construction; it sets the x range of the plotted curve in
	 * createDataset.
	 */
	private final int bitDepth;
	DeleteAction deleteAction;
	AddAction addAction;
	/**
	 * The working object edited by the table, combo and listeners. Import and reset replace the
	 * whole object, so code must read this field afresh rather than hold an older reference.
	 */
	Calibration calibration;
	Combo functionCombo;
	Text measurementYText;
	private Button toolButton;
	/**
	 * The tool that was active in the editor before the pixel picker was switched on; it is
	 * restored when the toggle is released or the dialog closes.
	 */
	private Tool savedTool;
	/**
	 * Goodness of the last fit; the value 0 is shown as not available in the chart subtitle.
	 */
	private double rSquared;
	private Button logXButton;
	private final DecimalFormat decimalFormat = new DecimalFormat(STRINGS[0]);
	private Button okButton;
	private LIEditingSupportCalibration pixelValueEditingSupport;
	private LIEditingSupportCalibration odEditingSupport;
	/**
	 * Registered with both column editing supports; each modelChanged call refits the curve.
	 */
	private LIEventListenerRefresh refreshListener = new LIEventListenerRefresh()
	{
		public void modelChanged()
		{
			refitCurve();
		}
	};
	/**
	 * Combo entries in display order. indexOf on this list maps a function name to a combo index
	 * and gives -1 for a name not listed.
	 */
	ArrayList<String> functionNames = new ArrayList<String>();
	/**
	 * Set to false by the first refitCurve call, whether or not it fits. Only that call skips
	 * enabling OK, and it comes from createButton while OK is being built.
	 */
	private boolean firstFit = true;
	private TableViewerColumn odColumn;
	private ImagePlus image;
	
	private static String decode(String encoded)
	{
		char[] chars = encoded.toCharArray();
		for (int i = 0; i < chars.length; i++)
		{
			// Character i is XORed with STRING_KEY[i % 5], so index 5 wraps back to STRING_KEY[0].
			// STRING_KEY is declared above STRINGS because static fields initialise in textual
			// order.
			chars[i] = (char) (chars[i] ^ STRING_KEY[i % STRING_KEY.length]);
		}
		return new String(chars).intern();
	}
	
	/**
	 * This action deletes the selected points from the table.
	 */
	public class DeleteAction extends Action
	{
		public void run()
		{
			ISelection selection = tableViewer.getSelection();
			if (!selection.isEmpty() && selection instanceof IStructuredSelection)
			{
				if (tableViewer != null && tableViewer.getTable().getSelectionIndices().length > 0)
				{
					int[] selectionIndices = tableViewer.getTable().getSelectionIndices();
					
					// Rows are removed from the highest selected index down, so earlier rows keep
					// their positions. For selected rows 1 and 3, the list loses indices 7 and 6,
					// then 3 and 2.
					for (int i = selectionIndices.length; i > 0; i--)
					{
						// The y value at 2r+1 goes first, so the x value still sits at 2r when it
						// is removed.
						calibration.getValues().remove(selectionIndices[i - 1] * 2 + 1);
						calibration.getValues().remove(selectionIndices[i - 1] * 2);
					}
					// The refit always refreshes the table, and it redraws the chart only when at
					// least two points remain.
					refitCurve();
				}
			}
		}
	}
	
	/**
	 * This action adds a new empty point 0|0 to the table.
	 */
	public class AddAction extends Action
	{
		public void run()
		{
			// Appends a 0|0 pair with no refit here, so the new point enters the fit on the next
			// refitCurve call.
			calibration.getValues().add(0.0);
			calibration.getValues().add(0.0);
			tableViewer.refresh();
		}
	}
	
	public ODCalibrationDialog(ImagePlus image)
	{
		// Parented to the workbench's active shell; the shell style asks for a title bar only.
		super(PlatformUI.getWorkbench().getDisplay().getActiveShell());
		setShellStyle(SWT.TITLE);
		this.image = image;
		this.bitDepth = this.image.getBitDepth();
		// The calibration and the function names must exist before any widget is built, because
		// the panel builders read both.
		calibration = loadCalibration();
		functionNames = getFunctionNames();
	}
	
	/**
	 * Built from fresh function instances. The list's order fixes the combo order, and index 0 is
	 * the entry resetCalibration selects.
	 */
	protected ArrayList<String> getFunctionNames()
	{
		ArrayList<String> functionNames = new ArrayList<String>();
		functionNames.add(new LIFunctionLinear().getName());
		functionNames.add(new LIFunctionQuadratic().getName());
		functionNames.add(new LIFunctionCubic().getName());
		functionNames.add(new LIFunctionLogarithmic().getName());
		functionNames.add(new LIFunctionPower().getName());
		functionNames.add(new LIFunctionExponential().getName());
		functionNames.add(new LIFunctionRodbard().getName());
		return functionNames;
	}
	
	/**
	 * Checks whether the current model has a calibration or not and
	 * returns it newly created or as copy.
	 * 
	 * @return The calibration
	 */
	private Calibration loadCalibration()
	{
		ILIEditor editor = LIEditorUtil.getLastEditor();
		Calibration calibrationToUse = null;
		// Only the first image of the project's image stack is searched; a missing editor or an
		// empty stack leads straight to a new calibration.
		if (editor != null && !editor.getProject().getImageStack().isEmpty())
		{
			Iterator<?> iterator = ((ExtendedImage) editor.getProject().getImageStack().get(0)).getCalibrations()
					.iterator();
			while (iterator.hasNext())
			{
				Calibration calibration = (Calibration) iterator.next();
				// The first calibration of the matching type wins, and later ones of that type are
				// ignored.
				if (STRINGS[6].equals(calibration.getType()))
				{
					calibrationToUse = calibration;
					break;
				}
			}
		}
		if (calibrationToUse == null)
		{
			calibrationToUse = DatamodelCalibrationFactory.eINSTANCE.createCalibration();
			// The id is the current time in milliseconds followed directly by the absolute value
			// of a random long, both written as decimal digits.
			calibrationToUse.setId(System.currentTimeMillis() + "" + Math.abs(new Random().nextLong())); //$NON-NLS-1$
			calibrationToUse.setType(STRINGS[6]);
			calibrationToUse.setName(Messages.ODCalibrationDialog_GLP_OD_Action);
			calibrationToUse.setUser(System.getProperties().getProperty(STRINGS[5]));
			calibrationToUse.setDate(new Date());
			calibrationToUse.setMeasurementX(Messages.ODCalibrationDialog_pixelValue);
			calibrationToUse.setMeasurementY(Messages.ODCalibrationDialog_OD);
			calibrationToUse.setUnitX(Messages.ODCalibrationDialog_pixelValue);
			calibrationToUse.setUnitY(Messages.ODCalibrationDialog_OD);
			Function function = DatamodelCalibrationFactory.eINSTANCE.createFunction();
			function.setId(STRINGS[4]);
			calibrationToUse.setFunction(function);
		}
		else
		{
			// An EMF deep copy is edited, so changes made in the dialog do not touch the
			// calibration stored on the image.
			calibrationToUse = (Calibration) EcoreUtil.copy(calibrationToUse);
		}
		return calibrationToUse;
	}
	
	protected Control createDialogArea(Composite parent)
	{
		Composite composite = new Composite(parent, SWT.NONE);
		composite.setLayout(new GridLayout());
		composite.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false));
		// The order matters. The chart panel creates chartCanvas and logXButton, the function
		// panel creates functionCombo and measurementYText, and the table panel creates
		// tableViewer; updateChart and refitCurve use these.
		createChartPanel(composite);
		createFunctionPanel(composite);
		createTablePanel(composite);
		updateChart();
		return composite;
	}
	
	protected Button createButton(Composite parent, int id, String label, boolean defaultButton)
	{
		if (id == Dialog.OK)
		{
			// OK is created disabled. The refit below is the first one, so through firstFit it
			// fits any loaded points but leaves OK disabled.
			okButton = super.createButton(parent, id, label, defaultButton);
			okButton.setEnabled(false);
			refitCurve();
			return okButton;
		}
		return super.createButton(parent, id, label, defaultButton);
	}
	
	protected void createButtonsForButtonBar(Composite parent)
	{
		// The Clear button is added before the base class adds OK and Cancel, so it appears first
		// in the bar.
		createButton(parent, CLEAR_BUTTON_ID, Messages.ODCalibrationDialog_Clear, false);
		super.createButtonsForButtonBar(parent);
	}
	
	protected void buttonPressed(int buttonId)
	{
		switch (buttonId)
		{
		case CLEAR_BUTTON_ID:
			// Clear reloads the calibration instead of closing the dialog.
			resetCalibration();
			break;
		default:
			super.buttonPressed(buttonId);
		}
	}
	
	protected void okPressed()
	{
		// Refits once more so the coefficients stored in the calibration match the current points
		// and function when the dialog closes with OK.
		refitCurve();		
		super.okPressed();
	}
	
	public boolean close()
	{
		// If the picker is still toggled on, the editor's previous tool is put back so the picking
		// tool does not outlive the dialog.
		if (toolButton.getSelection())
		{
			ILIEditor editor = LIEditorUtil.getLastEditor();
			if (editor != null)
			{
				editor.getEditDomain().setActiveTool(savedTool);
			}
		}
		tableViewer.getTable().dispose();
		return super.close();
	}
	
	// Makes the parent shell reachable for the listeners in this package
	@Override
	protected Shell getParentShell()
	{
		return super.getParentShell();
	}
	
	final void resetCalibration()
	{
		calibration = null;
		// Reloading gives a fresh copy of the stored calibration or a new default, so every point
		// and edit made since opening is dropped.
		calibration = loadCalibration();
		tableViewer.refresh();
		updateChart();
		functionCombo.select(0);
		// OK is enabled only when the reloaded calibration already has at least two points, that
		// is, four values.
		okButton.setEnabled(calibration.getValues().size() >= 4);
	}
	
	final void refitCurve()
	{
		tableViewer.refresh();
		// The fit uses the function shown in the combo, not the id stored in the calibration.
		IFunction function = LIHelperFunction.getFunctionByName(functionCombo.getText());
		// the function extension point is looked up by a blank id and finds none: then nothing is fitted
		int functionID = function == null ? -1 : function.getImageJFunctionId();
		// At least four values means at least two x|y points.
		if (calibration.getValues().size() >= 4 && functionID != -1)
		{
			// Unzips the flat list: values 10, 0.1, 200, 1.5 give x = {10, 200} and y = {0.1,
			// 1.5}.
			double[] x = new double[calibration.getValues().size() / 2];
			double[] y = new double[x.length];
			for (int i = 0; i < calibration.getValues().size(); i += 2)
			{
				x[i / 2] = calibration.getValues().get(i);
				y[i / 2] = calibration.getValues().get(i + 1);
			}
			CurveFitter fitter = new CurveFitter(x, y);
			// The ImageJ function id selects the model that CurveFitter fits.
			fitter.doFit(functionID);
			// Old coefficients are cleared so that a function with fewer parameters leaves none of
			// the previous ones behind.
			calibration.getFunction().getCoefficients().clear();
			for (int i = 0; i < fitter.getNumParams(); i++)
			{
				calibration.getFunction().getCoefficients().add(fitter.getParams()[i]);
			}
			
			rSquared = fitter.getFitGoodness();
			// The first refit, made while the OK button is built, keeps OK disabled; every later
			// successful fit enables it.
			if (!firstFit)
			{
				okButton.setEnabled(calibration.getValues().size() >= 4);
			}
			else
			{
				firstFit = false;
			}
			
			// After each fit, the OD column header and the y text field are set to the
			// calibration's y measurement name.
			odColumn.getColumn().setText(calibration.getMeasurementY());
			measurementYText.setText(calibration.getMeasurementY());
			
			updateChart();
		}
		else
		{
			// A skipped fit still uses up the first-fit pass, so the next successful fit enables
			// OK.
			firstFit = false;
		}
	}
	
	private void createTablePanel(Composite parent)
	{
		Composite tableComposite = new Composite(parent, SWT.NONE);
		tableComposite.setLayout(new GridLayout(2, false));
		tableComposite.setLayoutData(new GridData(SWT.FILL, SWT.TOP, true, false));
		
		tableViewer = new TableViewer(tableComposite, SWT.RIGHT | SWT.FULL_SELECTION | SWT.BORDER | SWT.V_SCROLL
				| SWT.H_SCROLL);
		GridData tableGridData = new GridData();
		tableGridData.horizontalAlignment = GridData.FILL;
		tableGridData.verticalAlignment = SWT.TOP;
		tableGridData.grabExcessHorizontalSpace = true;
		tableGridData.grabExcessVerticalSpace = false;
		tableGridData.heightHint = 160;
		tableViewer.getTable().setLayoutData(tableGridData);
		
		TableViewerColumn column = new TableViewerColumn(tableViewer, SWT.RIGHT);
		column.getColumn().setWidth(100);
		column.getColumn().setResizable(true);
		column.getColumn().setText(Messages.ODCalibrationDialog_pixelValue);
		// The second constructor argument is 0 for the pixel value column and 1 for the OD column.
		// Both supports report changes to refreshListener, which refits.
		pixelValueEditingSupport = new LIEditingSupportCalibration(tableViewer, 0);
		pixelValueEditingSupport.addRefreshListener(refreshListener);
		column.setEditingSupport(pixelValueEditingSupport);
		
		odColumn = new TableViewerColumn(tableViewer, SWT.RIGHT);
		odColumn.getColumn().setWidth(110);
		odColumn.getColumn().setResizable(true);
		odColumn.getColumn().setText(Messages.ODCalibrationDialog_OD);
		odEditingSupport = new LIEditingSupportCalibration(tableViewer, 1);
		odEditingSupport.addRefreshListener(refreshListener);
		odColumn.setEditingSupport(odEditingSupport);
		
		tableViewer.setContentProvider(new LIContentProviderCalibration());
		tableViewer.setLabelProvider(new LILabelProviderCalibration(new int[] { 0, -1 }));
		
		tableViewer.getTable().setHeaderVisible(true);
		tableViewer.getTable().setLinesVisible(true);
		
		TableViewerFocusCellManager focusCellManager = new TableViewerFocusCellManager(
				tableViewer, new FocusCellOwnerDrawHighlighter(tableViewer));
		ColumnViewerEditorActivationStrategy actSupport = new TableEditorActivationStrategy(this,
				tableViewer);
		// Cell editors open only on the events that TableEditorActivationStrategy accepts.
		TableViewerEditor.create(tableViewer, focusCellManager, actSupport, 50);
		
		deleteAction = new DeleteAction();
		deleteAction.setText(Messages.ODCalibrationDialog_contextMenuDelete);
		addAction = new AddAction();
		addAction.setText(Messages.ODCalibrationDialog_contextMenuAdd);
		
		MenuManager menuManager = new MenuManager();
		// The menu is emptied before each showing, which is why ContextMenuListener adds both
		// actions every time.
		menuManager.setRemoveAllWhenShown(true);
		menuManager.addMenuListener(new ContextMenuListener(this, menuManager));
		
		tableViewer.getControl().setMenu(menuManager.createContextMenu(tableViewer.getControl()));
		
		tableViewer.getTable().addKeyListener(new TableKeyListener(this));
		
		Composite buttonComposite = new Composite(tableComposite, SWT.NONE);
		GridLayout layout = new GridLayout();
		layout.marginHeight = 0;
		buttonComposite.setLayout(layout);
		buttonComposite.setLayoutData(new GridData(SWT.CENTER, SWT.CENTER, true, false));
		GridData buttonGridData = new GridData(SWT.CENTER, SWT.CENTER, true, false);
		
		toolButton = new Button(buttonComposite, SWT.TOGGLE);
		// The picker icon is registered once in the shared JFace image registry and reused by
		// later dialogs.
		if (JFaceResources.getImageRegistry().get(STRINGS[3]) == null)
		{
			JFaceResources.getImageRegistry().put(STRINGS[3],
					AbstractUIPlugin.imageDescriptorFromPlugin(STRINGS[2], STRINGS[1]));
		}
		toolButton.setImage(JFaceResources.getImageRegistry().get(STRINGS[3]));
		toolButton.setToolTipText(Messages.ODCalibrationDialog_toolButtonTooltip);
		toolButton.setLayoutData(buttonGridData);
		toolButton.addSelectionListener(new ToolButtonListener(this));
		
		Button addValueButton = new Button(buttonComposite, SWT.NONE);
		addValueButton.setText(Messages.ODCalibrationDialog_addButtonText);
		addValueButton.setLayoutData(buttonGridData);
		addValueButton.setToolTipText(Messages.ODCalibrationDialog_addButtonTooltip);
		addValueButton.addSelectionListener(new AddButtonListener(this));
		
		Button deleteValueButton = new Button(buttonComposite, SWT.NONE);
		deleteValueButton.setText(Messages.ODCalibrationDialog_delButtonText);
		deleteValueButton.setLayoutData(buttonGridData);
		deleteValueButton.setToolTipText(Messages.ODCalibrationDialog_delButtonTooltip);
		deleteValueButton.addSelectionListener(new DeleteButtonListener(this));
		
		Button importCalibrationButton = new Button(buttonComposite, SWT.NONE);
		importCalibrationButton.setText(Messages.ODCalibrationDialog_ImportButtonText);
		importCalibrationButton.setLayoutData(buttonGridData);
		importCalibrationButton.setToolTipText(Messages.ODCalibrationDialog_ImportButtonTooltip);
		importCalibrationButton.addSelectionListener(new ImportButtonListener(this));
		
		Button exportCalibrationButton = new Button(buttonComposite, SWT.NONE);
		exportCalibrationButton.setText(Messages.ODCalibrationDialog_ExportButtonText);
		exportCalibrationButton.setLayoutData(buttonGridData);
		exportCalibrationButton.setToolTipText(Messages.ODCalibrationDialog_ExportButtonTooltip);
		exportCalibrationButton.addSelectionListener(new ExportButtonListener(this));
		
		// The input is set after both columns, the providers and the cell editor exist, then
		// refreshed to show the loaded points.
		tableViewer.setInput(calibration);
		tableViewer.refresh();
	}
	
	private void createFunctionPanel(Composite parent)
	{
		//Create left panel
		Composite leftPanel = new Composite(parent, SWT.NONE);
		leftPanel.setLayout(new GridLayout(2, false));
		leftPanel.setLayoutData(new GridData(SWT.FILL, SWT.TOP, true, false));
		
		functionCombo = new Combo(leftPanel, SWT.DROP_DOWN | SWT.READ_ONLY);
		functionCombo.setItems(functionNames.toArray(new String[0]));
		// Index 0 is the default when the calibration's function cannot be resolved.
		functionCombo.select(0);
		IFunction function = LIHelperFunction.getFunction(calibration.getFunction());
		if (function != null)
		{
			// A name missing from functionNames gives -1, which SWT's select ignores, so index 0
			// stays selected. The resolved function's id is then written back to the calibration.
			functionCombo.select(functionNames.indexOf(function.getName()));
			calibration.getFunction().setId(function.getId());
		}
		functionCombo.addSelectionListener(new FunctionSelectionListener(this));
		
		Composite yComposite = new Composite(leftPanel, SWT.NONE);
		yComposite.setLayout(new GridLayout(2, false));
		yComposite.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true, 1, 1));
		GridData measurementYLabelGridData = new GridData(SWT.FILL, SWT.CENTER, true, false);
		measurementYLabelGridData.horizontalAlignment = SWT.RIGHT;
		Label yLabel = new Label(yComposite, SWT.NONE);
		yLabel.setLayoutData(measurementYLabelGridData);
		yLabel.setText(Messages.ODCalibrationDialog_0);
		measurementYText = new Text(yComposite, SWT.BORDER);
		measurementYText.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false));
		// The modify listener is added only after this initial text, so setting it here does not
		// write back into the calibration.
		if (calibration.getMeasurementY() == null || calibration.getMeasurementY().isEmpty())
		{
			measurementYText.setText(Messages.ODCalibrationDialog_OD);
		}
		else
		{
			measurementYText.setText(calibration.getMeasurementY());
		}
		measurementYText.addModifyListener(new MeasurementYModifyListener(this));
	}
	
	protected void toggleTool()
	{
		ILIEditor e = LIEditorUtil.getLastEditor();
		if (e != null)
		{
			EditDomain ed = e.getEditDomain();
			// When on, the current tool is saved and replaced by a pixel picker bound to this
			// dialog and image; when off, the saved tool is restored. Without an editor the toggle
			// changes nothing.
			if (toolButton.getSelection())
			{
				savedTool = ed.getActiveTool();
				ed.setActiveTool(new PixelPickerTool(this, image));
			}
			else
			{
				ed.setActiveTool(savedTool);
			}
		}
	}
	
	protected void onFunctionChanged()
	{
		refitCurve();
	}
	
	protected void updateChart()
	{
		try
		{
			// The input is set again because import and reset replace the calibration object.
			tableViewer.setInput(calibration);
			tableViewer.refresh();
			chartCanvas.setChart(createChart());
			chartCanvas.drawBackgroundImage(null);
		}
		catch (RuntimeException re) // happens if values are not positiv AND axis is logarithmic
		{
			// Only a failure with the log axis on gets a response: the user is warned, the axis is
			// switched off and the chart is rebuilt with a linear axis. Any other runtime failure
			// is ignored, and the previous chart stays.
			if (logXButton.getSelection())
			{
				MessageDialog.openWarning(getShell(), Messages.ODCalibrationDialog_NoLogAxisTitle,
						Messages.ODCalibrationDialog_NoLogAxisMessage);
				logXButton.setSelection(false);
				// This recursion goes at most one level deeper, since the check box is now off and
				// the branch above is skipped.
				updateChart();
			}
		}
	}
	
	private void createChartPanel(Composite parent)
	{
		Composite chartPanel = new Composite(parent, SWT.NONE);
		GridData layoutData = new GridData(SWT.CENTER, SWT.FILL, true, true);
		// The panel and the canvas share this GridData object, and with it the 400 by 250 minimum
		// size.
		layoutData.minimumWidth = 400;
		layoutData.minimumHeight = 250;
		chartPanel.setLayoutData(layoutData);
		chartPanel.setLayout(new GridLayout());
		
		chartCanvas = new LIChartCanvas(chartPanel, SWT.BORDER | SWT.DOUBLE_BUFFERED);
		chartCanvas.setLayoutData(layoutData);
		
		logXButton = new Button(chartPanel, SWT.CHECK);
		logXButton.setText(Messages.ODCalibrationDialog_logXButtonLabel);
		logXButton.setLayoutData(new GridData(SWT.LEFT, SWT.CENTER, false, false));
		logXButton.addSelectionListener(new LogXSelectionListener(this));
	}
	
	private JFreeChart createChart()
	{
		XYDataset dataset = createDataset();
		JFreeChart chart = ChartFactory.createXYLineChart(
				new String(),
				Messages.ODCalibrationDialog_xAxis,
				Messages.ODCalibrationDialog_yAxis, dataset, PlotOrientation.VERTICAL, true, true,
				false);
		
		chart.getLegend().setPosition(RectangleEdge.TOP);
		
		XYPlot plot = (XYPlot) chart.getPlot();
		plot.setNoDataMessage(Messages.ODCalibrationDialog_calChartNoDataMessage);
		plot.setBackgroundPaint(Color.white);
		plot.setDomainGridlinePaint(Color.lightGray);
		plot.setRangeGridlinePaint(Color.lightGray);
		//Create renderer
		XYLineAndShapeRenderer renderer = new XYLineAndShapeRenderer();
		// Series 0 is always the function curve, drawn as a line without markers and named in the
		// legend.
		if (dataset != null && dataset.getSeriesCount() > 0)
		{
			//Function
			renderer.setSeriesShapesVisible(0, false);
			renderer.setSeriesShapesFilled(0, false);
			renderer.setSeriesVisibleInLegend(0, true);
			renderer.setSeriesLinesVisible(0, true);
		}
		// Series 1 exists only when the values list holds more than two entries. It draws the
		// measured points as filled markers without lines and is hidden from the legend.
		if (dataset != null && dataset.getSeriesCount() > 1)
		{
			//Data points
			renderer.setSeriesShapesVisible(1, true);
			renderer.setSeriesShapesFilled(1, true);
			renderer.setSeriesVisibleInLegend(1, false);
			renderer.setSeriesLinesVisible(1, false);
		}
		//Quality measure
		chart.setTitle(Messages.ODCalibrationDialog_calChartTitle);
		// R squared is formatted with the pattern in STRINGS[0]; an exact 0, which is also the
		// value before any fit, shows as not available.
		TextTitle subtitle = new TextTitle(Messages.ODCalibrationDialog_r2Prefix
				+ (rSquared == 0 ? Messages.ODCalibrationDialog_notAvailable : decimalFormat.format(rSquared)));
		subtitle.setHorizontalAlignment(HorizontalAlignment.LEFT);
		chart.addSubtitle(subtitle);
		//Set axes
		ValueAxis measurementXAxis = logXButton.getSelection() ? new LogarithmicAxis(null)
				: new NumberAxis(null);
		// The check box decides between a logarithmic and a linear x axis on every rebuild.
		measurementXAxis.setLabel(Messages.ODCalibrationDialog_pixelValue);
		ValueAxis measurementYAxis = new NumberAxis(null);
		// The y axis label follows the calibration's y measurement name, so a renamed measurement
		// appears after the next rebuild.
		measurementYAxis.setLabel(calibration.getMeasurementY());
		plot.setDomainAxis(measurementXAxis);
		plot.setRangeAxis(measurementYAxis);
		//Set renderer
		plot.setRenderer(renderer);
		//No legend border
		chart.getLegend().setFrame(BlockBorder.NONE);
		return chart;
	}
	
	private XYDataset createDataset()
	{
		XYSeriesCollection result = new XYSeriesCollection();
		//Get function
		IFunction function = LIHelperFunction.getFunction(calibration.getFunction());
		// The function here is resolved from the id stored in the calibration, not from the combo.
		// For ImageJ id 22 the series stays empty and only its name, the formula, is shown.
		if (function.getImageJFunctionId() == 22)
		{
			result.addSeries(new XYSeries(function.getFormula(null)));
		}
		else
		{
			//Set intervall
			XYSeries values = new XYSeries(function.getFormula(null));
			// x runs from 1 up to the largest pixel value, 2^bitDepth - 1; for 8 bits that is 1 to
			// 255 in steps of 1, giving 255 points.
			int upperBound = (int) (Math.pow(2, bitDepth) - 1);
			// 16-bit images are sampled every 256 values, x = 1, 257, ..., 65281, which is 256
			// points instead of 65535.
			int increment = bitDepth == 16 ? 256 : 1;
			//Calculate function values
			for (int j = 1; j <= upperBound; j += increment)
			{
				values.add(j, function.getFunctionValue(j));
			}
			result.addSeries(values);
		}
		
		//Get data points, if available
		if (tableViewer != null && calibration.getValues().size() > 2)
		{
			// The measured points become the second series, which createChart styles as markers.
			result.addSeries(LIHelperCalibration.makeXYSeries(calibration, new String()));
		}
		return result;
	}
	
	public void addPoint(int newValue)
	{
		// Adds a point with the given pixel value and OD 0, then refits at once, unlike AddAction,
		// so the chart updates as soon as two points exist.
		calibration.getValues().add(Double.valueOf(newValue));
		calibration.getValues().add(Double.valueOf(0));
		refitCurve();
	}
	
	public Calibration getCalibration()
	{
		// Returns the live working object, not a copy; after an import or reset it is a different
		// object than before.
		return calibration;
	}
}
