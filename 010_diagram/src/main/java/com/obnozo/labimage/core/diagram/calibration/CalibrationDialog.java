/*
 * Builds a calibration for one device from rectangles drawn on a captured image, pairing each
 * rectangle's mean intensity with a value the user enters and fitting the chosen function over
 * those pairs. The constructor copies the device's current stored calibration into a working
 * CalibrationDevice. createDialogArea then lays out the image canvas, chart, function and unit
 * choices and the pair table. The package-private listeners in the same package change the shared
 * fields (calibrationDevice, imagePlus, mouse state) and then call refreshCalibration,
 * bindTableInput and updateOkButton. Pressing OK attaches the image and the free-text setting to
 * the working calibration, which callers read through getCalibrationDevice.
 */
package com.obnozo.labimage.core.diagram.calibration;

import com.obnozo.labimage.core.diagram.preferences.FeatureFlags2;
import com.obnozo.labimage.core.calibration.external.LIContentProviderCalibration;
import com.obnozo.labimage.core.calibration.external.LIEditingSupportCalibration;
import com.obnozo.labimage.core.calibration.external.LIEventListenerRefresh;
import com.obnozo.labimage.core.calibration.external.LIHelperCalibration;
import com.obnozo.labimage.core.calibration.external.LIHelperFunction;
import com.obnozo.labimage.core.calibration.external.LILabelProviderCalibration;
import com.obnozo.labimage.core.db.external.utility.LIPersistenceUtilityRegistry;
import com.obnozo.labimage.core.diagram.external.Messages;
import com.obnozo.labimage.core.diagram.external.core.ui.editor.LIEditorUtil;
import com.obnozo.labimage.core.diagram.external.device.LIHelperDevices;
import com.obnozo.labimage.core.diagram.external.helper.LIHelperLabImage;
import com.obnozo.labimage.core.helper.external.LIHelperPlatform;
import com.obnozo.labimage.core.helper.external.LIImageBlobConverter;
import com.obnozo.labimage.core.helper.external.LISwtAwtBridge;
import com.obnozo.labimage.core.math.external.functions.IFunction;
import com.obnozo.labimage.core.math.external.functions.LIFunctionCubic;
import com.obnozo.labimage.core.math.external.functions.LIFunctionExponential;
import com.obnozo.labimage.core.math.external.functions.LIFunctionLinear;
import com.obnozo.labimage.core.math.external.functions.LIFunctionLinearSplines;
import com.obnozo.labimage.core.math.external.functions.LIFunctionLogarithmic;
import com.obnozo.labimage.core.math.external.functions.LIFunctionPower;
import com.obnozo.labimage.core.math.external.functions.LIFunctionQuadratic;
import com.obnozo.labimage.core.math.external.functions.LIFunctionRodbard;
import com.obnozo.labimage.core.model.datamodelBasics.DatamodelBasicsFactory;
import com.obnozo.labimage.core.model.datamodelBasics.Img;
import com.obnozo.labimage.core.model.datamodelBasics.Setting;
import com.obnozo.labimage.core.model.datamodelCalibration.Calibration;
import com.obnozo.labimage.core.model.datamodelCalibration.CalibrationDevice;
import com.obnozo.labimage.core.model.datamodelCalibration.DatamodelCalibrationFactory;
import com.obnozo.labimage.core.model.datamodelCalibration.Function;
import com.obnozo.labimage.core.model.datamodelDevices.DeviceInstance;
import com.obnozo.labimage.core.model.datamodelDevices.ExtendedImage;
import com.obnozo.labimage.core.model.external.helper.LIHelperBasics;

import ij.ImagePlus;
import ij.gui.Roi;
import ij.process.ImageProcessor;

import java.util.ArrayList;

import org.eclipse.emf.common.util.EList;
import org.eclipse.emf.ecore.util.EcoreUtil;
import org.eclipse.jface.dialogs.Dialog;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.jface.layout.TableColumnLayout;
import org.eclipse.jface.viewers.ColumnViewerEditorActivationStrategy;
import org.eclipse.jface.viewers.ColumnWeightData;
import org.eclipse.jface.viewers.FocusCellOwnerDrawHighlighter;
import org.eclipse.jface.viewers.TableViewer;
import org.eclipse.jface.viewers.TableViewerColumn;
import org.eclipse.jface.viewers.TableViewerEditor;
import org.eclipse.jface.viewers.TableViewerFocusCellManager;
import org.eclipse.osgi.util.NLS;
import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.SashForm;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.graphics.Transform;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Canvas;
import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Text;
import org.eclipse.ui.PlatformUI;
import org.hibernate.Session;
import org.jfree.experimental.chart.swt.ChartComposite;

/**
 * Dialog that builds a device calibration from regions selected on a captured image.
 */
public class CalibrationDialog extends Dialog{

		/**
		 * Working calibration built by loadCalibration. Its values list holds two entries per
		 * table row and its valueCoordinates list holds four per row (x, y, width, height in image
		 * pixels), and the listeners add and remove entries in both lists together.
		 */
		CalibrationDevice calibrationDevice;
		Canvas canvas;
		TableViewer tableViewer;
		ImagePlus imagePlus;
		Image image;
		/**
		 * Scale-only transform used to paint the image and the stored rectangles; updateScale
		 * resets and rescales it, and close disposes it.
		 */
		Transform transform = new Transform(Display.getDefault());
		/**
		 * Canvas coordinates of the last mouse press, the start corner of the rectangle being
		 * dragged.
		 */
		int mouseDownX, mouseDownY;
		/**
		 * Latest canvas position while the left button is held, set by CanvasMouseMoveListener;
		 * together with mouseDownX/Y it gives the drag rectangle.
		 */
		int mouseX, mouseY;
		boolean mousePressed = false;
		/**
		 * Ratio of canvas pixels to image pixels set by updateScale; mouse positions are divided
		 * by it to get image coordinates.
		 */
		float scale;
		private ChartComposite chartComposite;
		private Text validityText;
		private String caption;
		
		/**
		 * Names shown in the function combo, in the order of listFunctionNames;
		 * FunctionComboSelectionListener maps a name back to its combo index through this list.
		 */
		ArrayList<String> functionNames = new ArrayList<>();
		
		private LIEditingSupportCalibration editingSupport;
		/**
		 * Called by the editing support after a table cell changes; the chartComposite check skips
		 * the refresh until createDialogArea has built the chart.
		 */
		private LIEventListenerRefresh refreshListener = new LIEventListenerRefresh() {
			
			@Override
			public void modelChanged() {
				if(chartComposite != null) refreshCalibration();
			}
		};
		
		@Override
		public boolean close() {
			// The listener is removed so the editing support no longer calls back into this
			// dialog; the image and transform are native resources held by the dialog and are
			// disposed here.
			editingSupport.removeRefreshListener(refreshListener);
			if(image != null && !image.isDisposed()) image.dispose();
			if(transform != null && !transform.isDisposed()) transform.dispose();
			return super.close();
		}
		
		/**
		 * Returns the working calibration; after OK it also holds the captured image and the
		 * setting text added in buttonPressed.
		 */
		public CalibrationDevice getCalibrationDevice() {
			return calibrationDevice;
		}

		public String getCaption() {
			return caption;
		}

		/**
		 * Instantiates a new calibration dialog.
		 *
		 * @param deviceInstance the device instance
		 * @param caption the caption
		 * @param label the dialog title, or null or empty for a title built from the device
		 */
		public CalibrationDialog(DeviceInstance deviceInstance, String caption, String label) {
			super(LIHelperPlatform.getDisplay().getActiveShell());
			this.deviceInstance = deviceInstance;
			this.caption = caption;
			
			// Without a label, the title is built from the device's display name and the instance
			// name; with FeatureFlags2.ENABLED nonzero, the given label is used instead.
			if (label == null || label.isEmpty()) {
				dialogTitle = LIHelperDevices.getDeviceNameFromDeviceId(LIHelperDevices.getDeviceFromDeviceInstance(deviceInstance).getId()) + "" + " " + Messages.AbstractDevice_1 + deviceInstance.getName() + Messages.AbstractDevice_1;
				
				if (FeatureFlags2.ENABLED != 0) {
					dialogTitle = label;
				}
			} else {
				dialogTitle = label;
			}
			
			// Must follow the title assignment, because loadCalibration builds the X column label
			// from dialogTitle and reads deviceInstance.
			loadCalibration();
			functionNames = this.listFunctionNames();
		}
		
		/**
		 * The list order is the combo order, so index 0 (the linear function) is preselected and
		 * matches the default function loadCalibration gives a new calibration. It is protected so
		 * a subclass can offer a different set.
		 */
		protected ArrayList<String> listFunctionNames() {
			ArrayList<String> functions = new ArrayList<String>();
			functions.add(new LIFunctionLinear().getName());
			functions.add(new LIFunctionQuadratic().getName());
			functions.add(new LIFunctionLinearSplines().getName());
			functions.add(new LIFunctionCubic().getName());
			functions.add(new LIFunctionLogarithmic().getName());
			functions.add(new LIFunctionPower().getName());
			functions.add(new LIFunctionExponential().getName());
			functions.add(new LIFunctionRodbard().getName());
			return functions;
		}
		
		@Override
		protected void configureShell(Shell shell) {
			super.configureShell(shell);
				
			// Sizes the dialog to the bounds of the active workbench window's shell, so it covers
			// that window.
			shell.setBounds(PlatformUI.getWorkbench().getActiveWorkbenchWindow().getShell().getBounds().x, PlatformUI.getWorkbench().getActiveWorkbenchWindow().getShell().getBounds().y, PlatformUI.getWorkbench().getActiveWorkbenchWindow().getShell().getBounds().width, PlatformUI.getWorkbench().getActiveWorkbenchWindow().getShell().getBounds().height);
			shell.setText(NLS.bind(Messages.DialogCalibrationTwainDefaultRoutine_3, dialogTitle));
		}
		
		/**
		 * Kept so updateOkButton can switch it on and off.
		 */
		private Button okButton;
		
		@Override
		protected Button createButton(Composite parent, int id, String label,
				boolean defaultButton) {
			// The OK button is never the default button and starts disabled; updateOkButton
			// enables it once the working calibration holds at least one value pair.
			if (id == Dialog.OK) {
				okButton = super.createButton(parent, id, label, false);
				okButton.setEnabled(false);
				return okButton;
			}
			return super.createButton(parent, id, label, defaultButton);
		}
		
		/**
		 * Loads the first stored image of the working calibration, if any, into imagePlus and a
		 * new SWT image, disposing the previous SWT image. updateScale runs first so the transform
		 * matches the new image, and it reads the canvas bounds, so this needs the canvas to
		 * exist.
		 */
		final void loadImage() {
			if (calibrationDevice != null && calibrationDevice.getImages().size() > 0) {
				imagePlus = LIImageBlobConverter.convertToImagePlus(calibrationDevice.getImages().get(0).getBytes());
				if(imagePlus != null) {
					updateScale(imagePlus.getImage());
					if (image != null && !image.isDisposed()) image.dispose();
					image = LISwtAwtBridge.convertAWT_SWT(imagePlus);
				}
			}
		}

		/**
		 * Five decoded constants used by index: 0 and 1 as unit combo items, 2 as the setting key
		 * for the free text, 3 as the persistence utility key, and 4 as the calibration type set
		 * for unit 1.
		 */
		private static final String[] lookupStrings;

		// the lookup strings are stored XOR-encoded
		static {
			String[] encoded = {"", "", "", "", ""};
			lookupStrings = new String[encoded.length];
			for (int index = 0; index < encoded.length; index++) {
				lookupStrings[index] = decodeString(encoded[index]);
			}
		}

		/**
		 * XORs each character with one of five fixed keys chosen by its position modulo 5, so
		 * applying it twice returns the input; the result is interned.
		 */
		private static String decodeString(String value) {
			char[] chars = value.toCharArray();
			int position = 0;
			while (position < chars.length) {
				int key;
				switch (position % 5) {
				case 0:
					key = 126;
					break;
				case 1:
					key = 18;
					break;
				case 2:
					key = 66;
					break;
				case 3:
					key = 64;
					break;
				default:
					key = 82;
					break;
				}
				chars[position] = (char) (chars[position] ^ key);
				position++;
			}
			return new String(chars).intern();
		}

		/**
		 * Free-text field whose content is written as a setting on OK.
		 */
		private Text settingText;

		@Override
		protected void buttonPressed(int buttonId) {
			// On OK, the current image is stored as a blob and the setting text is stored under
			// key lookupStrings[2] on the working calibration, before super.buttonPressed closes
			// the dialog; cancel adds nothing.
			if (buttonId == Dialog.OK) {
				Img img = DatamodelBasicsFactory.eINSTANCE.createImg();
				img.setBytes(LIImageBlobConverter.convertToBlob(imagePlus));
				calibrationDevice.getImages().add(img);
				calibrationDevice.getSettings().add(LIHelperBasics.createSettingAndSettingValue(lookupStrings[2], settingText.getText()));
			}
			
			super.buttonPressed(buttonId);
		}
		
		/**
		 * Computes one uniform scale that fits the image to the canvas. If the image exceeds the
		 * canvas in either direction, the larger image-to-canvas ratio is used: an image of
		 * 1600x900 on an 800x600 canvas gives ratios 2 and 1.5, so scale is 0.5. If it fits both
		 * ways, both ratios are 1 and are recomputed against the canvas, enlarging the image:
		 * 400x300 on 800x600 gives 0.5 and 0.5, so scale is 2. A zero-sized canvas gives an
		 * infinite ratio and a scale of 0.
		 */
		private void updateScale(java.awt.Image image) {
			if(image == null) return;
			// Reset first so repeated calls do not compound the scaling.
			transform.identity();
			float height1 = canvas.getBounds().height;  
			float width1 = canvas.getBounds().width;  
			float height2 = image.getHeight(null);
			float width2 = image.getWidth(null);
			float height1Min = Math.min(height2, height1);  
			float width1Min = Math.min(width2, width1);
			float height1Max = Math.max(height2, height1);  
			float width1Max = Math.max(width2, width1);
			float coefMin = width2 / width1Min;  
			float coefMin2 = height2 / height1Min;  
			
			if(coefMin == 1 && coefMin2 == 1) {
				coefMin = width2 / width1Max;  
				coefMin2 = height2 / height1Max;  
			}
			
			scale = 1 / Math.max(coefMin, coefMin2);
			transform.scale(scale, scale);
		}

		/**
		 * Set in the constructor before loadCalibration reads it; also bound into the shell text.
		 */
		private String dialogTitle;
		
		@Override
		protected Control createDialogArea(Composite parent) {
			// create a composite
			Composite composite = new Composite(parent, SWT.NULL);
			composite.setLayoutData(new GridData(GridData.FILL_BOTH));
			// Two equal-width columns: the image canvas on the left, the chart and settings on the
			// right.
			composite.setLayout(new GridLayout(2, true));

			// create a composite containing the canvas
			Composite canvasComp = new Composite(composite, SWT.NONE);
			canvasComp.setLayoutData(new GridData(GridData.FILL_BOTH));
			canvasComp.setLayout(new GridLayout());

			// create a composite containing the chart and the settings
			Composite settingsComp1 = new Composite(composite, SWT.NONE);
			settingsComp1.setLayoutData(new GridData(GridData.FILL_BOTH));
			settingsComp1.setLayout(new GridLayout());

			
			canvas = new Canvas(canvasComp, SWT.BORDER|SWT.DOUBLE_BUFFERED);
			canvas.setLayoutData(new GridData(GridData.FILL_BOTH));
			canvas.addPaintListener(new CanvasPaintListener(this));
			canvas.addMouseListener(new CanvasMouseAdapter(this));
			canvas.addMouseMoveListener(new CanvasMouseMoveListener(this));
			
			// The vertical sash puts the chart above the function, unit, setting and table
			// controls.
			SashForm sashForm = new SashForm(settingsComp1, SWT.VERTICAL);
			sashForm.setLayout(new GridLayout());
			sashForm.setLayoutData(new GridData(GridData.FILL_BOTH));
			
			
			chartComposite = new ChartComposite(sashForm, SWT.BORDER);
			GridData gridData = new GridData(GridData.FILL_BOTH);
			gridData.minimumHeight = 400;
			gridData.minimumWidth = 500;
			chartComposite.setLayoutData(gridData);

			GridLayout gridLayout = new GridLayout(2, false);
			gridLayout.marginWidth = 0;
			Composite composite1 = new Composite(sashForm, SWT.NONE);
			composite1.setLayout(gridLayout);
			composite1.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true));

			final Composite composite2 = new Composite(composite1, SWT.NONE);
			composite2.setLayout(gridLayout);
			composite2.setLayoutData(new GridData(SWT.FILL, SWT.TOP, true, false, 2, 1));

			Label projectTitleLabel = new Label(composite2, SWT.NONE);
			projectTitleLabel.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false));
			projectTitleLabel.setText(Messages.DialogProjectDetails_11 + "");

			Combo functionCombo = new Combo(composite2, SWT.READ_ONLY);
			functionCombo.setLayoutData(new GridData(SWT.FILL, GridData.CENTER, true, false));
			functionCombo.setItems(functionNames.toArray(new String[0]));
			functionCombo.select(0);
			
			// A stored function replaces the default selection by its name.
			if(calibrationDevice.getFunction() != null) {
				IFunction function = LIHelperFunction.getFunction(calibrationDevice.getFunction());
				if(function != null) functionCombo.setText(function.getName());
			}

			functionCombo.addSelectionListener(new FunctionComboSelectionListener(this));
			
			Label unitYLabel = new Label(composite2, SWT.NONE);
			unitYLabel.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false));
			unitYLabel.setText(com.obnozo.labimage.core.helper.external.Messages.Unit + "");

			// Editable combo: besides the two fixed units the user can type any unit text, which
			// the modify listener applies as it changes.
			Combo unitCombo = new Combo(composite2, SWT.NONE);
			unitCombo.setLayoutData(new GridData(SWT.FILL, GridData.CENTER, true, false));
			unitCombo.setItems(new String[]{lookupStrings[0], lookupStrings[1]});
			unitCombo.select(0);
			
			if(calibrationDevice.getUnitY() != null && !calibrationDevice.getUnitY().isEmpty()) {
				unitCombo.setText(calibrationDevice.getUnitY());
			}

			// Both listeners apply the unit and redraw the chart.
			unitCombo.addSelectionListener(new UnitComboSelectionListener(this));
			
			unitCombo.addModifyListener(new ComboModifyListener(this));

			Label settingLabel = new Label(composite2, SWT.NONE);
			settingLabel.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false));
			settingLabel.setText(Messages.DialogCalibrationDefaultRoutine_1 + "");
			
			GridData layoutData = new GridData(SWT.FILL, SWT.FILL, true, true);
			layoutData.minimumHeight = 50;
			settingText = new Text(composite2, SWT.MULTI);
			settingText.setLayoutData(layoutData);
			// Prefills the free text from the existing setting under key lookupStrings[2], which
			// buttonPressed writes back on OK.
			String value = LIHelperBasics.getStringValueFromSettingValueString(calibrationDevice.getSettings(), lookupStrings[2]);
			if(value != null) {
				settingText.setText(value);
			}
			
			TableColumnLayout layout = new TableColumnLayout();
			Composite tableComposite = new Composite(composite1, SWT.BORDER);
			tableComposite.setLayout(layout);
			tableComposite.setLayoutData(new GridData(GridData.FILL_BOTH));
			
			tableViewer = new TableViewer(tableComposite, SWT.BORDER|SWT.MULTI|SWT.FULL_SELECTION);
			tableViewer.getTable().setLayoutData(new GridData(GridData.FILL_BOTH));
			tableViewer.getTable().setHeaderVisible(true);
			tableViewer.getTable().setLinesVisible(true);	

			// The refresh listener registered here makes every cell edit call refreshCalibration;
			// the loop below binds this support to column 1 only.
			editingSupport = new LIEditingSupportCalibration(tableViewer, 1);
			editingSupport.addRefreshListener(refreshListener);
			
			// Column headers come from the X and Y measurement labels set in loadCalibration.
			String[] received = {calibrationDevice.getMeasurementX(), calibrationDevice.getMeasurementY()};
			
			if (FeatureFlags2.ENABLED != 0) {
				LIEditorUtil.flag = !LIEditorUtil.flag;
			}
			
			// Creates the two columns; only the second one gets the editing support.
			for(int i = 0; i < received.length; i++) {
				TableViewerColumn tableViewerColumn = new TableViewerColumn(tableViewer, SWT.LEFT);
				tableViewerColumn.getColumn().setText(received[i]);
				configureColumn(layout, tableViewerColumn, i);
				tableViewerColumn.getColumn().setResizable(true);
				
				if(i == 1) {
					tableViewerColumn.setEditingSupport(editingSupport);
				}	
			}
			
			tableViewer.setContentProvider(new LIContentProviderCalibration());	
			tableViewer.setLabelProvider(new LILabelProviderCalibration(new int[] {0, -1} ));	
			tableViewer.getTable().addSelectionListener(new TableSelectionListener(this));
			
			final TableViewerFocusCellManager focusCellManager = new TableViewerFocusCellManager(tableViewer, new FocusCellOwnerDrawHighlighter(tableViewer));

			// Restricts when a cell editor opens; see EditorActivationStrategy.
			ColumnViewerEditorActivationStrategy actSupport = new EditorActivationStrategy(this, tableViewer);
			
			TableViewerEditor.create(tableViewer, focusCellManager, actSupport, 50);				
			
			// Sets the working calibration as table input; this must follow the provider setup.
			bindTableInput();
			
			
			Composite buttonComp = new Composite(composite1, SWT.NONE);
			GridData gridData1 = new GridData(GridData.FILL_VERTICAL);
			gridData1.verticalAlignment = GridData.CENTER;
			buttonComp.setLayoutData(gridData1);
			buttonComp.setLayout(new GridLayout());

			GridData buttonData = new GridData(GridData.VERTICAL_ALIGN_CENTER);

			Button remBut = new Button(buttonComp, SWT.PUSH);
			remBut.setLayoutData(buttonData);
			remBut.setText(Messages.DialogTwainCalibration_4);
			remBut.addSelectionListener(new DeleteRowsListener(this));

			Button clearBut = new Button(buttonComp, SWT.PUSH);
			clearBut.setLayoutData(buttonData);
			clearBut.setText(Messages.DialogCalibrationTwainDefaultRoutine_2);
			clearBut.addSelectionListener(new ClearDataListener(this));

			Composite validityComposite = new Composite(settingsComp1, SWT.BORDER);
			GridLayout validityLayout = new GridLayout(2, false);
			validityComposite.setLayout(validityLayout);
			GridData gridDataValidity = new GridData(GridData.FILL_HORIZONTAL);
			gridDataValidity.minimumHeight = 50; 
			validityComposite.setLayoutData(gridDataValidity );
			Label validityLabel = new Label(validityComposite, SWT.NONE);
			validityLabel.setText(NLS.bind(Messages.DialogTwainCalibration_3, LIHelperCalibration.getCalibrationValidityUnit()));
			validityText = new Text(validityComposite, SWT.BORDER|SWT.READ_ONLY);
			validityText.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));
			// Shows the caption passed to the constructor, read-only.
			validityText.setText(caption);
			
			// First chart draw; imagePlus may still be null here, because the image is loaded on
			// the first paint.
			updateChart();
			composite1.pack();
			
			return composite;
		}
		
		/**
		 * Stores the unit and derives the calibration type from it. A unit equal to
		 * lookupStrings[1] sets type lookupStrings[4], and any other unit clears the type; with
		 * FeatureFlags2.ENABLED nonzero, the type is cleared in both cases.
		 */
		void applyUnitY(String text) {
			calibrationDevice.setUnitY(text);
			if(calibrationDevice.getUnitY().equals(lookupStrings[1])) {
				calibrationDevice.setType(lookupStrings[4]);
				if (FeatureFlags2.ENABLED == 0) {
					return;
				}
			}
			calibrationDevice.setType(null);
		}

		/**
		 * Both columns get weight 50 with a 200-pixel minimum, so they share the table width
		 * equally; other indices get no column data.
		 */
		private void configureColumn(TableColumnLayout layout,
				TableViewerColumn tableViewerColumn, int i) {
			switch (i) {
			case 0:
				layout.setColumnData(tableViewerColumn.getColumn(), new ColumnWeightData(50, 200, true));
				if (FeatureFlags2.ENABLED != 0) {
					layout.setColumnData(tableViewerColumn.getColumn(), new ColumnWeightData(50, 200, true));
				}
				break;
			case 1:
				layout.setColumnData(tableViewerColumn.getColumn(), new ColumnWeightData(50, 200, true));
				break;
			default:
				break;
			}
		}

		/**
		 * Load calibration.
		 */
		private void loadCalibration() {
			double [] x = null;
			double [] y = null;
			Roi[] rois = null;
			Function f = null;
			// The default X label is the message followed by dialogTitle, which is why the
			// constructor sets the title first.
			String measurementX = new StringBuffer(Messages.DialogTwainCalibration_9).append(" ").append(dialogTitle).toString();
			String measurementY = Messages.DialogCalibrationTwainDefaultRoutine_0;
			Setting setting = null;

			Calibration cal = deviceInstance.getCurrentCalibration();
			
			if(cal instanceof CalibrationDevice) {
				// The session is closed in finally even if loading throws.
				Session session = LIPersistenceUtilityRegistry.getInstance().getPersistenceUtility(lookupStrings[3]).createSession();
				try {
					cal = LIHelperCalibration.getCalibration(session, cal.getId());
					EList<Double> valuesCoordinates = cal.getValueCoordinates();
					f = (Function) EcoreUtil.copy(cal.getFunction());
					// Coordinates come in groups of four per rectangle: 8 coordinates give 2 ROIs,
					// each rounded to whole pixels.
					rois = new Roi[valuesCoordinates.size() / 4];
					
					for(int i = 0; i < valuesCoordinates.size(); i+=4) {
						rois[i / 4] = new Roi((int)Math.round(valuesCoordinates.get(i)), (int)Math.round(valuesCoordinates.get(i + 1)), (int)Math.round(valuesCoordinates.get(i + 2)), (int)Math.round(valuesCoordinates.get(i + 3)));
					}

					EList<Double> values = cal.getValues();
					// Values come in pairs: entry 2k goes to x[k] and entry 2k+1 to y[k], so 6
					// values give 3 pairs; createCalibrationDevice then receives y before x.
					x = new double[values.size() / 2];
					y = new double[values.size() / 2];
					
					for(int i = 0; i < values.size(); i+=2) {
						x[i / 2] = values.get(i);
						y[i / 2] = values.get(i + 1);
					}
					
					Setting setting2 = LIHelperBasics.getSetting(cal.getSettings(), lookupStrings[2]);
					if(setting2 != null) {
						setting = (Setting)EcoreUtil.copy(setting2);
					}
				} finally {
					if(session != null) session.close();
				}
			} else {
				// With no stored device calibration, the function starts with the linear id, which
				// matches combo index 0.
				f = DatamodelCalibrationFactory.eINSTANCE.createFunction();
				f.setId(new LIFunctionLinear().getId());
			}

			// An empty image array is passed; buttonPressed adds the captured image on OK.
			calibrationDevice = LIHelperCalibration.createCalibrationDevice(y, x, f, null, rois, new byte[0][]);
			calibrationDevice.setMeasurementX(measurementX);
			calibrationDevice.setMeasurementY(measurementY);
			
			// cal may be any Calibration here, including one that is not a CalibrationDevice; its
			// unit and type are copied when set.
			if(cal != null) {
				if(cal.getUnitY() != null) calibrationDevice.setUnitY(cal.getUnitY());
				if(cal.getType() != null) calibrationDevice.setType(cal.getType());
			}
			
			calibrationDevice.setName(Messages.PreferencePageDevices_3 + " " + deviceInstance.getName());

			if(setting != null) {
				calibrationDevice.getSettings().add(setting);
			}
		}

		/**
		 * Refreshes the table and recomputes the fit coefficients from the value pairs before
		 * redrawing the chart. If the function's ImageJ id is -1, it returns right after the table
		 * refresh, leaving coefficients and chart as they were. With no function at all, the chart
		 * is redrawn without a coefficient update.
		 */
		final void refreshCalibration() {
			tableViewer.refresh();
			if (calibrationDevice.getFunction() != null) {
				IFunction r = LIHelperFunction.getFunction(calibrationDevice.getFunction());
				if(r.getImageJFunctionId() == -1) return;
				LIHelperCalibration.updateCoefficients(calibrationDevice);
			}
			
			updateChart();
		}
		
		/**
		 * Rebinds the working calibration so the table rebuilds its rows after the lists changed.
		 */
		final void bindTableInput() {
			tableViewer.setInput(calibrationDevice);
			tableViewer.refresh();
		}
		
		/**
		 * Builds a new chart from the working calibration and the current image and forces a
		 * redraw; needs chartComposite, so it can only run after createDialogArea.
		 */
		final void updateChart() {			
			chartComposite.setChart(LIHelperLabImage.createCalibrationChart(calibrationDevice, imagePlus));
			chartComposite.forceRedraw();
		}

		/**
		 * Device whose calibration is edited and from which the update button captures new images.
		 */
		private final DeviceInstance deviceInstance;
		
  		/**
  		 * Adds an update button before the standard OK and Cancel buttons; numColumns is raised by
  		 * hand because this button is created directly rather than through createButton, which
  		 * raises it itself.
  		 */
  		@Override
		protected void createButtonsForButtonBar(Composite parent) {

  			((GridLayout) parent.getLayout()).numColumns++;
			
  			Button updateButton = new Button(parent, SWT.NONE);
  			updateButton.setText(Messages.DialogTwainCalibration_10);
  			updateButton.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));
  			updateButton.addSelectionListener(new SelectionAdapter() {
  				
  				public void widgetSelected(SelectionEvent e) {
  					// Asks the device class for a new capture; only an ExtendedImage result is
  					// used, and only its first image.
  					Object obj = LIHelperDevices.getDeviceClassFromDeviceId(deviceInstance.getDevice().getId()).captureDataFromDeviceInstance(deviceInstance);
  					
  					if(obj instanceof ExtendedImage) {
  						ExtendedImage extendedImage = (ExtendedImage)obj;
  						Img img = extendedImage.getImages().get(0);
  						imagePlus = LIImageBlobConverter.convertToImagePlus(img.getBytes());
  						// Only 8- and 16-bit images are accepted; other depths only show an
  						// information message, and the SWT image and table are not updated.
  						if(imagePlus.getBitDepth() != 8 && imagePlus.getBitDepth() != 16) {
  							LIHelperPlatform.openMessageInDisplaySync(MessageDialog.INFORMATION, Messages.Information, Messages.DialogCalibrationDefaultRoutine_0);
  						} else {
  	  						// The scale and SWT image are replaced first, then applyRoisToImage
  	  						// re-measures the existing rectangles on the new image, and
  	  						// refreshCalibration refits with those means.
  	  						updateScale(imagePlus.getImage());
  	  						if(image != null && !image.isDisposed()) image.dispose();
  	  						image = LISwtAwtBridge.convertAWT_SWT(imagePlus.getImage());
  	  						redrawCanvas();
  	  						applyRoisToImage();
  	  						refreshCalibration();
  	  						updateOkButton();
  						}
  						
  					}
  				}
  			});
 		
	  		super.createButtonsForButtonBar(parent);
		}
  		
  		
  		/**
  		 * OK is enabled once the value list holds at least two entries (one table row); with
  		 * FeatureFlags2.ENABLED nonzero, it is enabled regardless.
  		 */
  		protected void updateOkButton() {
  			if(calibrationDevice.getValues().size() < 2) {
  				okButton.setEnabled(false);
  				if (FeatureFlags2.ENABLED == 0) {
  					return;
  				}
  			}
  			okButton.setEnabled(true);
		}

		/**
		 * Re-measures every stored rectangle on the current imagePlus, but only when there are
		 * exactly two values per four coordinates. With 12 coordinates and 6 values, rectangles 0,
		 * 1 and 2 write their new mean into values 0, 2 and 4, the first slot of each pair,
		 * leaving slots 1, 3 and 5 unchanged. The table is rebound either way.
		 */
		private void applyRoisToImage() {
			EList<Double> valueCoordinates = calibrationDevice.getValueCoordinates();
			if(valueCoordinates.size() / 4 * 2 == calibrationDevice.getValues().size()) {
   				for(int i = 0; i < valueCoordinates.size(); i+=4) {
   					imagePlus.setRoi((int)Math.round((double)valueCoordinates.get(i)), (int)Math.round((double)valueCoordinates.get(i + 1)), (int)Math.round((double)valueCoordinates.get(i + 2)), (int)Math.round((double)valueCoordinates.get(i + 3)));
   					ImageProcessor processor = imagePlus.getProcessor().crop();
   					calibrationDevice.getValues().set(i / 2, processor.getStatistics().mean);
   				}
			}
			
			bindTableInput();	
		}
		
		/**
		 * The null check allows calls before createDialogArea has created the canvas.
		 */
		private void redrawCanvas() {
			if (canvas != null) {
				canvas.redraw();
			}
		}
}
