/*
 * Shows a device instance's calibration history as a table, with a chart and a details text for
 * the selected row. In normal mode it also offers copy-to-clipboard and report buttons.
 * createDialogArea builds the table through setupTable and fills it from loadCalibrations. It
 * selects a row only after every widget exists, so CalibrationSelectionListener can then call
 * showCalibrationChart and updateDetails. The label provider reattaches detached rows through
 * persistDevice, which opens one Hibernate session on first need; close shuts that session. In
 * twain mode the dialog ends with Finish or Cancel, and Finish is enabled only while the current
 * calibration's values match its coordinates.
 */
package com.obnozo.labimage.core.diagram.calibration;

import com.obnozo.labimage.core.birt.report.oda.ecore.util.ReportSourceObjectRegistry;
import com.obnozo.labimage.core.calibration.external.LIDateSorter;
import com.obnozo.labimage.core.calibration.external.LIHelperCalibration;
import com.obnozo.labimage.core.calibration.external.LIHelperFunction;
import com.obnozo.labimage.core.db.external.utility.LIPersistenceUtilityRegistry;
import com.obnozo.labimage.core.diagram.LabImageDiagramEditorPlugin;
import com.obnozo.labimage.core.diagram.external.Messages;
import com.obnozo.labimage.core.diagram.external.device.LIHelperDevices;
import com.obnozo.labimage.core.diagram.external.device.report.LIHelperDevicesReport;
import com.obnozo.labimage.core.diagram.external.helper.LIHelperLabImage;
import com.obnozo.labimage.core.diagram.threshold.PersistedSizeDialog;
import com.obnozo.labimage.core.helper.external.LIHelperPlatform;
import com.obnozo.labimage.core.helper.external.LIImageBlobConverter;
import com.obnozo.labimage.core.model.datamodelCalibration.Calibration;
import com.obnozo.labimage.core.model.datamodelCalibration.CalibrationDevice;
import com.obnozo.labimage.core.model.datamodelDevices.Device;
import com.obnozo.labimage.core.model.datamodelDevices.DeviceInstance;

import ij.ImagePlus;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.text.DateFormat;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Locale;

import javax.imageio.ImageIO;

import org.eclipse.draw2d.ColorConstants;
import org.eclipse.emf.teneo.hibernate.mapping.identifier.IdentifierCacheHandler;
import org.eclipse.jface.dialogs.IDialogConstants;
import org.eclipse.jface.layout.TableColumnLayout;
import org.eclipse.jface.resource.JFaceResources;
import org.eclipse.jface.viewers.ColumnWeightData;
import org.eclipse.jface.viewers.IStructuredContentProvider;
import org.eclipse.jface.viewers.ITableLabelProvider;
import org.eclipse.jface.viewers.LabelProvider;
import org.eclipse.jface.viewers.StructuredSelection;
import org.eclipse.jface.viewers.TableViewer;
import org.eclipse.jface.viewers.TableViewerColumn;
import org.eclipse.jface.viewers.Viewer;
import org.eclipse.osgi.util.NLS;
import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.SashForm;
import org.eclipse.swt.custom.ScrolledComposite;
import org.eclipse.swt.dnd.Clipboard;
import org.eclipse.swt.dnd.TextTransfer;
import org.eclipse.swt.dnd.Transfer;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Group;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.ui.plugin.AbstractUIPlugin;
import org.hibernate.Session;
import org.jfree.chart.JFreeChart;
import org.jfree.experimental.chart.swt.ChartComposite;

public class CalibrationHistoryDialog extends PersistedSizeDialog {
	/**
	 * Package-private so RectangleKeyListener can read the current selection; it is created in
	 * setupTable and is null until createDialogArea runs.
	 */
	TableViewer historyTable;
	private ChartComposite chartComposite;
	private DeviceInstance deviceInstance;
	/**
	 * Opened lazily by persistDevice only when a row needs reattaching; it stays null otherwise
	 * and is closed in close.
	 */
	private Session session;

	/**
	 * One header text per table column; each index matches the columnIndex cases in
	 * setColumnWeight and CalibrationLabelProvider.getColumnText, and the array length sets the
	 * column count.
	 */
	private String[] columnTitles = new String[] { Messages.DialogCalibrationHistory_2,
	                                              com.obnozo.labimage.core.helper.external.Messages.Function,
	                                              com.obnozo.labimage.core.helper.external.Messages.Range,
	                                              Messages.DialogCalibrationTwainHistory_1,
	                                              Messages.DialogCalibrationTwainHistory_2,
	                                              Messages.DialogCalibrationTwainHistory_0,
	                                              com.obnozo.labimage.core.calibration.external.Messages.PreferencePageCalibrationSize_4 };
	private Label detailsLabel;
	private ScrolledComposite detailsScroll;
	/**
	 * Chooses between the twain variant (Finish and Cancel, warning label) and the normal variant
	 * (Close, copy and report buttons); it is fixed at construction.
	 */
	private final boolean twainMode;
	/**
	 * Five strings set once by the static block below: index 0 is the ImageIO format for chart
	 * images, 1 the persistence utility key, 2 the dialog key, and 4 and 3 the arguments of the
	 * copy button's resource lookup.
	 */
	private static final String[] encodedStrings;
	static {
		// k steps from -1 through 0 to 3, so each pass stores one result in the next slot of ss;
		// the fifth pass (k == 3) publishes the array and leaves the loop.
		String[] ss = new String[5];
		String s = "";
		int k = -1;
		while (true) {
			char[] cs = s.toCharArray();
			for (int o = 0; o < cs.length; o++) {
				if (o % 5 == 0) cs[o] = (char) (cs[o] ^ 43);
				else if (o % 5 == 1) cs[o] = (char) (cs[o] ^ 121);
				else if (o % 5 == 2) cs[o] = (char) (cs[o] ^ 127);
				else if (o % 5 == 3) cs[o] = (char) (cs[o] ^ 26);
				else cs[o] = (char) (cs[o] ^ 65);
			}
			String decoded = new String(cs).intern();
			switch (k) {
			case 0: ss[1] = decoded; s = ""; k = 1; continue;
			case 1: ss[2] = decoded; s = ""; k = 2; continue;
			case 2: ss[3] = decoded; s = ""; k = 3; continue;
			case 3: ss[4] = decoded; encodedStrings = ss; break;
			default: ss[0] = decoded; s = ""; k = 0; continue;
			}
			break;
		}
	}

	/**
	 * Parented to the display's active shell at the moment the dialog is built.
	 */
	public CalibrationHistoryDialog(DeviceInstance deviceInstance, boolean twainMode) {
		super(LIHelperPlatform.getDisplay().getActiveShell());
		this.deviceInstance = deviceInstance;
		this.twainMode = twainMode;
	}

	public CalibrationHistoryDialog(DeviceInstance deviceInstance) {
		this(deviceInstance, false);
	}

	/*
	 * (non-Javadoc)
	 * @see org.eclipse.jface.dialogs.Dialog#configureShell(org.eclipse.swt.widgets.Shell)
	 */
	@Override
	protected void configureShell(Shell shell) {
		super.configureShell(shell);
		DeviceInstance deviceInstance = this.deviceInstance;
		// Title text is the device type name looked up from the instance's device id, a space,
		// then the instance name between two Messages.AbstractDevice_1 separators.
		String deviceName =
		                    LIHelperDevices.getDeviceNameFromDeviceId(LIHelperDevices.getDeviceFromDeviceInstance(deviceInstance)
		                                                                             .getId())
		                            + ""
		                            + " "
		                            + Messages.AbstractDevice_1
		                    + deviceInstance.getName()
		                    + Messages.AbstractDevice_1;
		if (twainMode) {
			shell.setText(NLS.bind(Messages.DialogCalibrationTwainHistory_3, deviceName));
		} else {
			shell.setText(NLS.bind(Messages.DialogCalibrationHistory_0, deviceName));
		}
	}

	/*
	 * (non-Javadoc)
	 * @see org.eclipse.jface.dialogs.Dialog#createButtonsForButtonBar(org.eclipse.swt.widgets.Composite)
	 */
	@Override
	protected void createButtonsForButtonBar(Composite parent) {
		if (twainMode) {
			// Finish maps to OK_ID, and its enabled state comes from hasCalibrationValues once at
			// creation; nothing in this class re-evaluates it later.
			createButton(parent, IDialogConstants.OK_ID, IDialogConstants.FINISH_LABEL, true).setEnabled(hasCalibrationValues());
			createButton(parent, IDialogConstants.CANCEL_ID, IDialogConstants.CANCEL_LABEL, false);
		} else {
			// Only one button is shown, and Close reports CANCEL_ID, so the normal view never
			// returns OK.
			createButton(parent, IDialogConstants.CANCEL_ID, IDialogConstants.CLOSE_LABEL, true);
		}
	}

	/**
	 * True only if the current calibration has at least one value and exactly half as many values
	 * as coordinates; e.g. 3 values with 6 coordinates pass, 3 with 8 do not, and 0 values always
	 * fail.
	 */
	private boolean hasCalibrationValues() {
		final Calibration currentCalibration = deviceInstance.getCurrentCalibration();
		return !currentCalibration.getValues().isEmpty()
		        && currentCalibration.getValues().size() == currentCalibration.getValueCoordinates().size()/2;
	}
	
	/*
	 * (non-Javadoc)
	 * @see org.eclipse.jface.window.Window#close()
	 */
	@Override
	public boolean close() {
		// Releases the session persistDevice may have opened; without this the reattach session
		// would outlive the dialog.
		if (this.session != null) {
			this.session.close();
		}
		return super.close();
	}
	
	/*
	 * (non-Javadoc)
	 * @see org.eclipse.jface.dialogs.Dialog#createDialogArea(org.eclipse.swt.widgets.Composite)
	 */
	@Override
	protected Control createDialogArea(Composite parent) {
		// The left pane of the sash holds the table and the details group; the right pane gets the
		// chart, which is added further down.
		final SashForm rootSash = new SashForm(parent, SWT.HORIZONTAL);
		rootSash.setLayoutData(new GridData(GridData.FILL_BOTH));
		final Composite leftCont = new Composite(rootSash, SWT.NONE);
		final GridLayout gridLayout = new GridLayout();
		gridLayout.marginHeight = 0;
		leftCont.setLayout(gridLayout);
		leftCont.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true));
		final Composite tableParent = new Composite(leftCont, SWT.NONE);
		// Must come before setInput, because setupTable creates historyTable and installs its
		// content and label providers.
		setupTable(tableParent);
		List<Calibration> calibration_list = loadCalibrations();
		historyTable.setInput(calibration_list);
		final Group detailsGroup = new Group(leftCont, SWT.NONE);
		detailsGroup.setText(Messages.Details);
		detailsGroup.setLayoutData(new GridData(GridData.FILL_BOTH));
		detailsGroup.setLayout(new GridLayout(2, false));
		// The details label sits in a scrolled composite so long details text can scroll;
		// updateDetails refreshes the minimum size.
		detailsScroll = new ScrolledComposite(detailsGroup, SWT.H_SCROLL | SWT.V_SCROLL);
		detailsScroll.setExpandHorizontal(true);
		detailsScroll.setExpandVertical(true);
		detailsScroll.setLayout(new GridLayout());
		GridData scrollGridData = new GridData(GridData.FILL_BOTH);
		scrollGridData.horizontalSpan = 2;
		detailsScroll.setLayoutData(scrollGridData);
		detailsLabel = new Label(detailsScroll, SWT.READ_ONLY);
		detailsLabel.setLayoutData(new GridData(GridData.FILL_BOTH));
		detailsScroll.setContent(detailsLabel);
		// When the current calibration fails hasCalibrationValues, twain mode shows a red warning
		// in place of buttons, matching the disabled Finish button.
		if (twainMode) {
			if (!hasCalibrationValues()) {
				final Label warningLabel = new Label(detailsGroup, SWT.NONE);
				warningLabel.setFont(JFaceResources.getBannerFont());
				warningLabel.setForeground(ColorConstants.red);
				warningLabel.setText(Messages.DialogCalibrationTwainHistory_4);
			}
		} else {
			// copy to clipboard
			final Button copyBtn = new Button(detailsGroup, SWT.NONE);
			// Label text comes from LIHelperPlatform.getResourceString, called with
			// encodedStrings[4] and encodedStrings[3].
			copyBtn.setText(LIHelperPlatform.getResourceString(encodedStrings[4], encodedStrings[3]));
			copyBtn.addSelectionListener(new SelectionAdapter() {
				/*
				 * (non-Javadoc)
				 * @see org.eclipse.swt.events.SelectionAdapter#widgetSelected(org.eclipse.swt.events.SelectionEvent)
				 */
				@Override
				public void widgetSelected(SelectionEvent e) {
					// Copies the details label's current text as plain text, then disposes the
					// clipboard right after use.
					final Clipboard clipboard = new Clipboard(getShell().getDisplay());
					clipboard.setContents(new Object[] { detailsLabel.getText() }, new Transfer[] { TextTransfer.getInstance() });
					clipboard.dispose();
				}
			});

			// Resolved once when the dialog is built; getReportDesignFile returns null here, so
			// the Report button stays disabled unless a subclass supplies an existing file.
			final File reportDesign = getReportDesignFile();
			final Button reportBtn = new Button(detailsGroup, SWT.NONE);
			reportBtn.setText(Messages.Report);
			reportBtn.setEnabled(deviceInstance.getCurrentCalibration() != null
			        && reportDesign != null && reportDesign.exists() && reportDesign.isFile());
			reportBtn.addSelectionListener(new SelectionAdapter() {

				/*
				 * (non-Javadoc)
				 * @see org.eclipse.swt.events.SelectionAdapter#widgetSelected(org.eclipse.swt.events.SelectionEvent)
				 */
				@Override
				public void widgetSelected(SelectionEvent e) {
					// An instance with its own Device always reports the current calibration,
					// keyed by database id, whatever row is selected.
					if (deviceInstance.getDevice() != null) {
						generateReport(deviceInstance.getCurrentCalibration(), reportDesign, true);
						return;
					} 
					// Otherwise, for an instance contained in a Device, the selected row is
					// reported, keyed by attribute id; with no CalibrationDevice row selected
					// nothing happens.
					if(deviceInstance.eContainer() instanceof Device){
						if(historyTable  != null
								&& historyTable.getSelection() instanceof StructuredSelection
								&& ((StructuredSelection)historyTable.getSelection()).getFirstElement() instanceof CalibrationDevice) {

							CalibrationDevice cal = (CalibrationDevice)((StructuredSelection)historyTable.getSelection()).getFirstElement();
							generateReport(cal, reportDesign, false);
						}
					}
				}
			});
		}
		// Starts without a chart; showCalibrationChart sets one when a row is selected.
		chartComposite = new ChartComposite(rootSash, SWT.BORDER, null);
		final GridData gridData = new GridData(GridData.FILL_BOTH);
		chartComposite.setLayoutData(gridData);
		chartComposite.redraw();
		// Done last: the selection listener registered in setupTable fires here and fills the
		// chart and details, which exist only now. loadCalibrations returns one element or more,
		// so the row LIDateSorter places last is selected.
		if (!calibration_list.isEmpty()) {
			historyTable.setSelection(new StructuredSelection(calibration_list.get(calibration_list.size() - 1)));
		} else {
			historyTable.setSelection(new StructuredSelection(new Object()));
		}
		return rootSash;
	}

	/**
	 * deviceInstanceReport picks which id pair goes to ReportSourceObjectRegistry before the
	 * report runs: the instance's cached database id or its attribute id, each paired with the
	 * calibration id.
	 */
	private void generateReport(Calibration calibration, File reportLayout, boolean deviceInstanceReport) {
		if(deviceInstanceReport){
			long deviceInstanceDbId = (Long)IdentifierCacheHandler.getInstance().getID(deviceInstance);
			ReportSourceObjectRegistry.getInstance().setCurrentDeviceInstanceDbIdAndCalibrationId(deviceInstanceDbId,calibration.getId());
		} else {
			ReportSourceObjectRegistry.getInstance().setCurrentDeviceInstanceAttributeIdAndCalibrationId(deviceInstance.getId(), calibration.getId());
		}
	
		
		// Renders the current chart at 600 by 450 pixels, encodes it in the encodedStrings[0]
		// format and passes the bytes with the layout file to createCalibrationReport; on an
		// IOException the trace is only printed and no report is created.
		BufferedImage image = createChartImage(chartComposite.getChart(),  600, 450);
		byte[] imageData = null;
		ByteArrayOutputStream os = new ByteArrayOutputStream();
		try {
			ImageIO.write(image, encodedStrings[0], os);
			imageData = os.toByteArray();
			os.close();
			LIHelperDevicesReport.getInstance().createCalibrationReport(deviceInstance, calibration, imageData, reportLayout);
		} catch (IOException e1) {
			e1.printStackTrace();
		}
	}

	/**
	 * Hook for subclasses; returning null here leaves the Report button disabled.
	 */
	protected File getReportDesignFile() {
		return null;
	}

	private void setupTable(Composite tableParent) {
		TableColumnLayout tableLayout = new TableColumnLayout();
		tableParent.setLayout(tableLayout);
		tableParent.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true));
		historyTable = new TableViewer(tableParent, SWT.SINGLE | SWT.H_SCROLL | SWT.V_SCROLL | SWT.BORDER
		        | SWT.HIDE_SELECTION | SWT.FULL_SELECTION);
		historyTable.getTable().setLayout(new GridLayout(columnTitles.length, true));
		historyTable.getTable().setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true));
		TableViewerColumn column;
		for (int i = 0; i < columnTitles.length; i++) {
			// The first two columns (date, function) are left-aligned; the numeric columns from
			// index 2 on are right-aligned.
			if (i < 2) {
				column = new TableViewerColumn(historyTable, SWT.LEFT);
			} else {
				column = new TableViewerColumn(historyTable, SWT.RIGHT);
			}
			column.getColumn().setText(columnTitles[i]);
			setColumnWeight(tableLayout, column, i);
			column.getColumn().setResizable(true);
		}
		
		historyTable.getTable().setVisible(true);
		historyTable.getTable().setHeaderVisible(true);
		historyTable.getTable().setLinesVisible(true);
		historyTable.setContentProvider(new CalibrationContentProvider());
		historyTable.setLabelProvider(new CalibrationLabelProvider());
		// Selection drives the chart and details, and ctrl+r on the table is handled by
		// RectangleKeyListener.
		historyTable.addSelectionChangedListener(new CalibrationSelectionListener(this));
		historyTable.getTable().addKeyListener(new RectangleKeyListener(this));

	}

	/**
	 * Weights are relative shares: 20, 10, 15, 10, 10, 10 and 20 sum to 95, so the date column
	 * gets 20/95, about 21% of the table width.
	 */
	private void setColumnWeight(TableColumnLayout tableLayout, TableViewerColumn column, int columnIndex) {
		switch (columnIndex) {
			case 0:
				tableLayout.setColumnData(column.getColumn(), new ColumnWeightData(20));
				break;
			case 1:
				tableLayout.setColumnData(column.getColumn(), new ColumnWeightData(10));
				break;
			case 2:
				tableLayout.setColumnData(column.getColumn(), new ColumnWeightData(15));
				break;
			case 3:
				tableLayout.setColumnData(column.getColumn(), new ColumnWeightData(10));
				break;
			case 4:
				tableLayout.setColumnData(column.getColumn(), new ColumnWeightData(10));
				break;
			case 5:
				tableLayout.setColumnData(column.getColumn(), new ColumnWeightData(10));
				break;
			case 6:
				tableLayout.setColumnData(column.getColumn(), new ColumnWeightData(20));
			default:
				break;
		}
	}

	/**
	 * Sorts a new list, so the model's own calibration list keeps its order. With no history, the
	 * current calibration is listed alone, so the result always has at least one element.
	 */
	private List<Calibration> loadCalibrations() {
		List<Calibration> calibrationList = new ArrayList<Calibration>();
		calibrationList.addAll(deviceInstance.getCalibrations());
		if (calibrationList.isEmpty()) {
			calibrationList.add(deviceInstance.getCurrentCalibration());
		}
		Collections.sort(calibrationList, new LIDateSorter());
		return calibrationList;
	}
	
	class CalibrationContentProvider implements IStructuredContentProvider {
		public void dispose() {
		}

		public void inputChanged(Viewer viewer, Object oldInput, Object newInput) {
		}

		/**
		 * Any input other than a List shows no rows.
		 */
		public Object[] getElements(Object inputElement) {
			if (inputElement instanceof List < ? >) {
				return ((List < ? >) inputElement).toArray();
			} else {
				return new Object[] {};
			}
		}

	}

	class CalibrationLabelProvider extends LabelProvider implements ITableLabelProvider {
		/**
		 * Two DecimalFormat patterns set once by the static block below: index 0 for the residual
		 * columns, index 1 for r squared.
		 */
		private static final String[] encodedStrings;
		static {
			String[] ss = new String[2];
			String s = "";
			int k = -1;
			while (true) {
				char[] cs = s.toCharArray();
				for (int o = 0; o < cs.length; o++) {
					if (o % 5 == 0) cs[o] = (char) (cs[o] ^ 119);
					else if (o % 5 == 1) cs[o] = (char) (cs[o] ^ 126);
					else if (o % 5 == 2) cs[o] = (char) (cs[o] ^ 45);
					else if (o % 5 == 3) cs[o] = (char) (cs[o] ^ 102);
					else cs[o] = (char) (cs[o] ^ 21);
				}
				String decoded = new String(cs).intern();
				switch (k) {
				case 0: ss[1] = decoded; encodedStrings = ss; break;
				default: ss[0] = decoded; s = ""; k = 0; continue;
				}
				break;
			}
		}
@Override
public Image getColumnImage(Object element, int columnIndex) {
	return null;
}
@Override
public String getColumnText(Object element, int columnIndex) {
			// Only CalibrationDevice rows get text; any other element shows empty cells.
			if (element instanceof CalibrationDevice) {
				CalibrationDevice device = (CalibrationDevice) element;
				// Reattaches the row before the lines below read its lazily loaded data.
				persistDevice(device);
				// calibrationValues[0] and [1] are the bounds shown in the range column.
				double[] calibrationValues = LIHelperCalibration.getCalibrationMinMaxValues(device);
				switch (columnIndex) {
					case 0:
						// date
						return DateFormat.getDateTimeInstance(DateFormat.SHORT, DateFormat.SHORT, Locale.getDefault()).format(((Calibration) element).getDate());
					case 1:
						// function
						if (device.getFunction() != null) {
							return LIHelperFunction.getFunction(device.getFunction()).getName();
						}
						// without a function the range is shown
					case 2:
						// range
						StringBuffer range = new StringBuffer();
					 // Range text is the minimum, a blank separator and the maximum, each
					 // formatted with the platform decimal format.
					 range = range.append(LIHelperPlatform.getDecimalFormat().format(calibrationValues[0]))
									.append(" ").append("").append(" ").append(LIHelperPlatform.getDecimalFormat().format(calibrationValues[1]));
						return range.toString();
					case 3:
						// residual error
						return new DecimalFormat(encodedStrings[0]).format(LIHelperCalibration.getResidualMax(device));
					case 4:
						// The mean residual uses the same pattern as the maximum residual in
						// column 3.
						return new DecimalFormat(encodedStrings[0]).format(LIHelperCalibration.getResidualMean(device));
					case 5:
						// r2
						return new DecimalFormat(encodedStrings[1]).format(LIHelperCalibration.calculateRSquared(device));
					case 6:
						return device.getUser();
					default:
						return "";
				}
			}
			return "";
		}
	}
	
	/**
	 * The chart uses the calibration's first stored image as its reference image, and forceRedraw
	 * repaints the composite with it.
	 */
	void showCalibrationChart(CalibrationDevice calibration) {
		ImagePlus refImage = LIImageBlobConverter.convertToImagePlus(calibration.getImages().get(0).getBytes());
		JFreeChart calibChart = LIHelperLabImage.createCalibrationChart(calibration, refImage);
		chartComposite.setChart(calibChart);
		
		chartComposite.forceRedraw();
	}

	/**
	 * For an instance with its own Device, the details always describe the current calibration and
	 * ignore the selected row; otherwise the containing Device's class describes the selected row.
	 */
	final void updateDetails(CalibrationDevice selectedCalibration) {
		if (deviceInstance.getDevice() != null) {
			detailsLabel.setText(LIHelperDevices.getDeviceClassFromDeviceId(deviceInstance.getDevice().getId())
			        .getCalibrationDetails(deviceInstance, deviceInstance.getCurrentCalibration()));
		} else {
			detailsLabel.setText(LIHelperDevices.getDeviceClassFromDeviceId(((Device)deviceInstance.eContainer()).getId())
			        .getCalibrationDetails(deviceInstance, selectedCalibration));
		}
		detailsLabel.redraw();
		// Resets the scroll minimum to the label's preferred size, so scroll bars appear when the
		// text is larger than the visible area.
		detailsScroll.setMinSize(detailsLabel.computeSize(SWT.DEFAULT, SWT.DEFAULT));
	}

	/**
	 * reattaches a calibration device to a session if it cannot be accessed
	 */
	private void persistDevice(CalibrationDevice device) {
		// Any exception while reading the values is taken as a detached entity; the session is
		// created on first need and reused for later rows until close.
		try {
			// accessing this attribute fails if the entity is not attached
			device.getValues().isEmpty();
		} catch (Exception e) {
			// reattach the entity to a session
			if (session == null) {
				// The persistence utility is looked up by the key encodedStrings[1].
				session = LIPersistenceUtilityRegistry.getInstance().getPersistenceUtility(encodedStrings[1]).createSession();
			}
			session.update(device);
		}
	}

	/*
	 * (non-Javadoc)
	 * @see com.obnozo.labimage.core.diagram.threshold.PersistedSizeDialog#getDialogKey()
	 */
	@Override
	protected String getDialogKey() {

		// Every instance of this dialog returns the same fixed key.
		return encodedStrings[2];
	}

	/*
	 * (non-Javadoc)
	 * @see com.obnozo.labimage.core.diagram.threshold.PersistedSizeDialog#getActivator()
	 */
	@Override
	protected AbstractUIPlugin getActivator() {
		return LabImageDiagramEditorPlugin.getInstance();
	}
	
    /*
     * Creates a buffered image from the supplied JFreeChart.
     *
     * @param chart  the chart (``null`` permitted)
     * @param width  the image width
     * @param height  the image height
     *
     * @return A buffered image.
     */
    protected static BufferedImage createChartImage(JFreeChart chart, int width, int height) {
        // A null chart yields a null image; otherwise the image is a width by height rendering of
        // the chart.
        BufferedImage image = null;
        if (chart != null) {
            image = chart.createBufferedImage(width, height);
            ByteArrayOutputStream os = new ByteArrayOutputStream();
    		try {
    			ImageIO.write(image, encodedStrings[0], os);
    		} catch (IOException e1) {
    			e1.printStackTrace();
    		}
            try {
				os.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
        }
        return image;
    }
}
