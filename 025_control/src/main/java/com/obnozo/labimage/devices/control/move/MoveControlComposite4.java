package com.obnozo.labimage.devices.control.move;

import com.obnozo.labimage.core.helper.external.LIHelperGui;
import com.obnozo.labimage.core.helper.external.LIHelperPlatform;
import com.obnozo.labimage.devices.control.capture.AbstractMoveXYZController;
import com.obnozo.labimage.devices.control.external.LIAbstractControllerMoveXYZ;
import com.obnozo.labimage.devices.control.external.Messages;
import com.obnozo.labimage.devices.control.external.listener.LIMoveEvent;
import com.obnozo.labimage.devices.control.external.listener.LIMoveFinishedListener;
import com.obnozo.labimage.devices.control.external.ui.LIDialogProgressStatus;

import java.util.ArrayList;
import java.util.HashMap;

import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.DisposeEvent;
import org.eclipse.swt.events.DisposeListener;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.DirectoryDialog;
import org.eclipse.swt.widgets.Group;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Spinner;
import org.eclipse.swt.widgets.TabFolder;
import org.eclipse.swt.widgets.TabItem;
import org.eclipse.swt.widgets.Text;
import org.eclipse.ui.PlatformUI;

/**
 * Composite that is used for showing control elements to move the
 * device XYZ stage.
 */
public class MoveControlComposite4 extends Composite implements LIMoveFinishedListener{
	
	MoveControlComposite2 controlView;
	
	/** tab folder containing a tab to set stage to a defined position and a tab to setup a step scan */
	private TabFolder tabFolder;
	/** composite containing controls for x and y positioning */
	private Group xyGroup;
	/** composite containing controls for step scan */
	private Group stepGroup;
	/** composite containing controls for different calculation modes (see {@link LIAbstractControllerMoveXYZ}) */
	private Group positionGroup;
	/** composite containing controls for z stage */
	private Group zGroup;
	
	/** parameter with informations about the calculation mode for a step scan */
	private String mode = AbstractMoveXYZController.deviceTypeLabel;
	
	/** value of the x overlap for a step scan */
	private int xOverlap = 0;
	/** value of the y overlap for a step scan */
	private int yOverlap = 0;
	
	/** value of the x position for a movement to a defined position */
	private String xValue;
	/** value of the y position for a movement to a defined position */
	private String yValue;
	/** value of the z position for a movement to a defined position */
	private String zValue;	

	/** radio button selecting the first calculation mode */
	private Button absoluteModeButton;
	/** radio button selecting the second calculation mode */
	private Button relativeModeButton;
	/** radio button selecting the third calculation mode */
	private Button otherModeButton;
	
	/** check box to select a directory for the step scan */
	Button directoryButton;
	
	/** x coordinate for the step scan */
	private int xSpacing;
	/** y coordinate for the step scan */
	private int ySpacing;
	/** z value for the step scan */
	private int zSpacing;
	/** tilt value passed to the step scan */
	private int tilt;
	
	/** directory selected by the user for the step scan */
	String directory = null;
	
	/** spinner width */
	private int spinnerWidth = 60;
	/** width of a button */
	private int buttonWidth = 60;
	/** width hint of the hint grid data */
	private int hintWidth = 15;
	/** indentation of the position control elements */
	private int positionIndent = 15;
	/** indentation of the labels near the spinner elements */
	private int labelIndent = 10;
	/** indentation of a spinner control */
	private int spinnerIndent = 1;
	
	/** controller of the xyz stage */
	LIAbstractControllerMoveXYZ controller;
	
	/** spinners holding x coordinates */
	private ArrayList<Spinner> xSpinners = new ArrayList<Spinner>();
	/** spinners holding y coordinates */
	private ArrayList<Spinner> ySpinners = new ArrayList<Spinner>();
	
	/** texts used as labels and parameter keys */
	private static final String[] labels;
	
	static {
		String[] encoded = { "", "", "", "", "", "", "", "", "", "", "", "", "", "", "", "", "", "", "", "" };
		labels = new String[encoded.length];
		for (int index = 0; index < encoded.length; index++) {
			labels[index] = decode(encoded[index]);
		}
	}
	
	/**
	 * Reverses the xor encoding of a text.
	 */
	private static String decode(String text) {
		char[] chars = text.toCharArray();
		for (int index = 0; index < chars.length; index++) {
			int key;
			switch (index % 5) {
			case 0:
				key = 64;
				break;
			case 1:
				key = 44;
				break;
			case 2:
				key = 28;
				break;
			case 3:
				key = 127;
				break;
			default:
				key = 107;
				break;
			}
			chars[index] = (char) (chars[index] ^ key);
		}
		return new String(chars).intern();
	}
	
	/**
	 * constructor
	 * methods {@link #addListeners()}, {@link #initLayout()}, {@link #createTabs(Composite)} and {@link #applyRangeLimits()} are called
	 * 
	 * @param controlView the parent composite, also necessary to read the coordinates
	 * @param controller object to control the xyz stage
	 */
	public MoveControlComposite4(MoveControlComposite2 controlView, LIAbstractControllerMoveXYZ controller) {
		super(controlView, SWT.NONE);
		this.controller = controller;
		this.controlView = controlView;
		addListeners();
		initLayout();
		createTabs(controlView);
		applyRangeLimits();
	}

	/**
	 * adds listener to get informed when a move is finished
	 * and for disposing the composite to remove the listeners. 
	 */
	private void addListeners() {
		if (controller != null){
			controller.addMoveFinishedListener(this);
		}
		addDisposeListener(new DisposeListener() {
			@Override
			public void widgetDisposed(DisposeEvent arg0) {
				removeListeners();				
			}
		});
	}
	
	/**
	 * removes listeners to get informed when a move to position or a scan is finished.
	 */
	final void removeListeners() {
		if (controller != null){
			controller.removeMoveFinishedListener(this);
		}
	}
	
	/**
	 * initialize the layout that will be used to position the control elements.
	 */
	private void initLayout() {
		GridLayout gridLayout = new GridLayout();
		gridLayout.marginWidth = 0;
		gridLayout.marginHeight = 0;
		setLayout(gridLayout);
		GridData gridData = new GridData(SWT.FILL, SWT.FILL, true, false);
		setLayoutData(gridData);
	}
	
	/**
	 * Adds the tab folder with its tabs to this composite. 
	 * 
	 * @param parent unused
	 */
	private void createTabs(Composite parent) {

		tabFolder = new TabFolder(this, SWT.NONE);
		GridData tabFolderGridData = new GridData(SWT.FILL, SWT.CENTER, true, false);
		tabFolder.setLayoutData(tabFolderGridData);

		Composite xycomposite = new Composite(tabFolder, SWT.NONE);
		xycomposite.setLayout(new GridLayout());
		xycomposite.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, false));
		
		TabItem xyTabItem = new TabItem(tabFolder, SWT.NONE);
		xyTabItem.setText(Messages.MoveControlComposite_1);
		xyTabItem.setControl(xycomposite);
		
		createXYGroup(xycomposite);
		
		//tab for the configuration and creation of step scans
    	Composite scancomposite =  new Composite(tabFolder, SWT.NONE);
    	scancomposite.setLayout(new GridLayout());
    	scancomposite.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true,false));

		TabItem scanTabItem = new TabItem(tabFolder, SWT.NONE);
		scanTabItem.setText(Messages.MoveControlComposite_0);
		scanTabItem.setControl(scancomposite);
		
		// Create widgets
		createStepGroup(scancomposite);

		// Create a composite for the position controls
    	Composite  positionComposite =  new Composite(tabFolder, SWT.NONE);
    	positionComposite.setLayout(new GridLayout());
    	positionComposite.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, false));

		TabItem positionTabItem = new TabItem(tabFolder, SWT.NONE);
		positionTabItem.setText(Messages.MoveControlComposite_3);
		positionTabItem.setControl(positionComposite);

		// Create widgets
		createPositionGroup(positionComposite);
		
		if (controller.isStageZ()){
			// Create a composite for a ZStack.
	    	final Composite  zcomposite =  new Composite(tabFolder, SWT.NONE);
	    	zcomposite.setLayout(new GridLayout());
	    	zcomposite.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, false));

			final TabItem zTabItem = new TabItem(tabFolder, SWT.NONE);
			zTabItem.setText(Messages.CompositeControlMove_11);
			zTabItem.setControl(zcomposite);

			// Create widgets
			createZGroup(zcomposite);
		}

	}
	
	/*
	 * Creates a group for direct positioning with spinners for keyboard inputs.
	 */
	private void createXYGroup(Composite parent) {

		// Create control elements.
		xyGroup = new Group(parent, SWT.NONE);
		xyGroup.setLayout(new GridLayout());
		xyGroup.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true));
		xyGroup.setText(Messages.MoveControlComposite_53);
		
		// Create composite with dedicated layout.
		Composite xyComposite = new Composite(xyGroup, SWT.NONE);
		xyComposite.setLayout(new GridLayout(7, false));
		xyComposite.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true));
		
		// Create appropriate meta data and assign to composite.
		GridData labelIndentGridData = new GridData();
		labelIndentGridData.horizontalIndent = labelIndent;
		GridData spinnerGridData = new GridData();
		spinnerGridData.horizontalIndent = spinnerIndent;
		spinnerGridData.widthHint = spinnerWidth;
		GridData hintGridData = new GridData();
		hintGridData.widthHint = hintWidth;
		
		//x-coordinate
		Label xLabel = new Label(xyComposite, SWT.NONE);
		xLabel.setText(labels[0]);
		xLabel.setLayoutData(labelIndentGridData);
		final Spinner xSpinner = new Spinner(xyComposite, SWT.BORDER | SWT.RIGHT);
		xSpinner.setLayoutData(spinnerGridData);
		xSpinners.add(xSpinner);
		
		xSpinner.addSelectionListener(new SelectionAdapter(){
			public void widgetSelected(SelectionEvent e) {
				setXValue(xSpinner.getText());
			}
		});

		//y-coordinate
		Label yLabel = new Label(xyComposite, SWT.NONE);
		yLabel.setText(labels[2]);
		yLabel.setLayoutData(labelIndentGridData);
		final Spinner ySpinner = new Spinner(xyComposite, SWT.BORDER | SWT.RIGHT);
		ySpinner.setLayoutData(spinnerGridData);
		ySpinners.add(ySpinner);
		
		ySpinner.addSelectionListener(new SelectionAdapter(){
			public void widgetSelected(SelectionEvent e) {
				setYValue(ySpinner.getText());
			}
		});
		
		//z-coordinate
		Label zLabel = new Label(xyComposite, SWT.NONE);
		zLabel.setText(labels[1]);
		zLabel.setLayoutData(labelIndentGridData);
		final Spinner zSpinner = new Spinner(xyComposite,SWT.BORDER | SWT.RIGHT);
		zSpinner.setLayoutData(spinnerGridData);
		
		zSpinner.addSelectionListener(new SelectionAdapter(){
			public void widgetSelected(SelectionEvent e) {
				setZValue(zSpinner.getText());
			}
		});
		
		//----------------------------------------------------------------------------------------
		// Create button to get current position
		//----------------------------------------------------------------------------------------
		Composite buttons = new Composite(xyComposite, SWT.NONE);
		GridLayout layout = new GridLayout(2, true);
		layout.marginHeight = 0;
		layout.marginWidth = 0;
		buttons.setLayout(layout);
		GridData gd = new GridData(SWT.RIGHT, SWT.FILL, true, false);
		buttons.setLayoutData(gd);
	    GridData buttonData = new GridData(SWT.FILL, SWT.CENTER, true, false);
	    buttonData.widthHint = buttonWidth;
		Button currentButton = new Button(buttons,SWT.PUSH);  
		currentButton.setText(Messages.MoveControlComposite_13);
		currentButton.setLayoutData(buttonData);

		currentButton.addSelectionListener(new SelectionAdapter(){
			public void widgetSelected(SelectionEvent e) {
				if (controller != null){
					if (checkInputs()){
						//set text of the spinners
						if (controller.isStageXY()) {
							xSpinner.setSelection(Integer.parseInt(controlView.getXValueLabel().getText()));
							ySpinner.setSelection(Integer.parseInt(controlView.getYValueLabel().getText()));
						}
						if (controller.isStageZ())
							zSpinner.setSelection(Integer.parseInt(controlView.getZValueLabel().getText()));
					}
				}
			}
		});
		
		//----------------------------------------------------------------------------------------
		// Create button to move to selected position
		//----------------------------------------------------------------------------------------
		Button moveButton = new Button(buttons, SWT.PUSH);
		moveButton.setText(Messages.MoveControlComposite_14);
		// set layout data
		moveButton.setLayoutData(buttonData);
		
		moveButton.addSelectionListener(new SelectionAdapter(){
			public void widgetSelected(SelectionEvent event) {
				if (xSpinner.getText().isEmpty() && ySpinner.getText().isEmpty() && zSpinner.getText().isEmpty()){
					MessageDialog.openWarning(PlatformUI.getWorkbench().getDisplay().getActiveShell(), Messages.Warning_0, Messages.MoveControlComposite_43);
				}else{
					startXYZMove(xSpinner.getText(), ySpinner.getText(), zSpinner.getText());
				}
			}
		});
	}
	
	/*
	 * Creates a group for movement during the step scan with spinners for keyboard inputs. 
	 * Two dependend sections. 
	 * Section for the first coordinate.
	 * Section for the second coordinate.
	 */
	private void createStepGroup(Composite parent) {

		// create composite
		stepGroup = new Group(parent, SWT.NONE);
		stepGroup.setLayout(new GridLayout());
		stepGroup.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true));
		stepGroup.setText(Messages.MoveControlComposite_38);
		
		Composite scanComposite = new Composite(stepGroup, SWT.NONE);
		// set layout (6 columns in the composite)
		scanComposite.setLayout(new GridLayout(6, false));
		scanComposite.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true,false));
		
		// Create appropriate meta data and assign to composite.
		GridData labelIndentGridData = new GridData();
		labelIndentGridData.horizontalIndent = labelIndent;
		GridData spinnerGridData = new GridData();
		spinnerGridData.horizontalIndent = spinnerIndent;
		spinnerGridData.widthHint = spinnerWidth;
		//-----------------------------------------------------------------------------------------------------------------------------------------
	    //Section one with optional scanning in the first dimension.
		//-----------------------------------------------------------------------------------------------------------------------------------------
		Label firstXYLabel = new Label(scanComposite, SWT.NONE);
		firstXYLabel.setText(Messages.MoveControlComposite_10);
		
		Label xLabel = new Label(scanComposite, SWT.NONE);
		xLabel.setText(labels[0]);
		xLabel.setLayoutData(labelIndentGridData);

		final Spinner xSpinner = new Spinner(scanComposite, SWT.BORDER | SWT.RIGHT);
		xSpinner.setLayoutData(spinnerGridData);
		xSpinners.add(xSpinner);
		
		xSpinner.addSelectionListener(new SelectionAdapter(){
			public void widgetSelected(SelectionEvent e) {
				setXSpacing(xSpinner.getSelection());
			}
		});
		
		//sets the y coordinate
		Label yLabel = new Label(scanComposite, SWT.NONE);
		yLabel.setText(labels[2]);
		yLabel.setLayoutData(labelIndentGridData);
		final Spinner ySpinner = new Spinner(scanComposite, SWT.BORDER | SWT.RIGHT);
		ySpinner.setLayoutData(spinnerGridData);
		ySpinners.add(ySpinner);
		
		ySpinner.addSelectionListener(new SelectionAdapter(){
			public void widgetSelected(SelectionEvent e) {
				setYSpacing(ySpinner.getSelection());
			}
		});

		//panel with buttons to get the current position of the devices
		Composite buttons = new Composite(scanComposite, SWT.NONE);
		GridLayout layout = new GridLayout(2, true);
		layout.marginHeight = 0;
		layout.marginWidth = 0;
		buttons.setLayout(layout);
		GridData gd = new GridData(SWT.RIGHT, SWT.FILL, true, false);
		buttons.setLayoutData(gd);
	    GridData buttonData = new GridData(SWT.FILL, SWT.CENTER, true, false);
	    buttonData.widthHint = buttonWidth;
		Button currentButton = new Button(buttons,SWT.PUSH);  
		currentButton.setText(Messages.MoveControlComposite_13);
		currentButton.setLayoutData(buttonData);
		currentButton.addSelectionListener(new SelectionAdapter(){
			public void widgetSelected(SelectionEvent e) {
				if (checkInputs()){
					controlView.updateCoordinates(controlView.getController().readPosition());
					// set text of the spinners
					xSpinner.setSelection(Integer.parseInt(controlView.getXValueLabel().getText()));
					ySpinner.setSelection(Integer.parseInt(controlView.getYValueLabel().getText()));
				}
			}
		});

		Button moveButton = new Button(buttons, SWT.PUSH);
		moveButton.setText(Messages.MoveControlComposite_14);
		moveButton.setLayoutData(buttonData);
		moveButton.addSelectionListener(new SelectionAdapter(){
			public void widgetSelected(SelectionEvent event) {
				if (xSpinner.getText().isEmpty() && ySpinner.getText().isEmpty()){
					MessageDialog.openWarning(PlatformUI.getWorkbench().getDisplay().getActiveShell(), Messages.Warning_0, Messages.MoveControlComposite_43);
				}else{
					startXYZMove(xSpinner.getText(), ySpinner.getText(), null);
				}
			}
		});
		//-----------------------------------------------------------------------------------------------------------------------------------------
	    //Section two with optional scanning in the second dimension.
		//-----------------------------------------------------------------------------------------------------------------------------------------
		Label secondXYLabel = new Label(scanComposite, SWT.NONE);
		secondXYLabel.setText(Messages.MoveControlComposite_11);

		// sets the x coordinate
		Label x2Label = new Label(scanComposite, SWT.NONE);
		x2Label.setText(labels[0]);
		x2Label.setLayoutData(labelIndentGridData);
		
		final Spinner xSpinnerScan2 = new Spinner(scanComposite, SWT.BORDER | SWT.RIGHT);
		xSpinnerScan2.setLayoutData(spinnerGridData);
		xSpinners.add(xSpinnerScan2);
		// add selection listener
		xSpinnerScan2.addSelectionListener(new SelectionAdapter(){
			public void widgetSelected(SelectionEvent e) {
				setXSpacing(xSpinnerScan2.getSelection());
			}
		});
		
		Label y2Label = new Label(scanComposite, SWT.NONE);
		y2Label.setText(labels[2]);
		y2Label.setLayoutData(labelIndentGridData);
		
		// create the spinner of y coordinate
		final Spinner ySpinnerScan2 = new Spinner(scanComposite, SWT.BORDER | SWT.RIGHT);
		ySpinnerScan2.setLayoutData(spinnerGridData);
		ySpinners.add(ySpinnerScan2);
		
		ySpinnerScan2.addSelectionListener(new SelectionAdapter(){
			public void widgetSelected(SelectionEvent e) {
				setYSpacing(ySpinnerScan2.getSelection());
			}
		});
		
		//panel with buttons to get the current position of the devices
		Composite buttonsScan2 = new Composite(scanComposite, SWT.NONE);
		buttonsScan2.setLayout(layout);
		gd = new GridData(SWT.RIGHT, SWT.FILL, true, false);
		buttonsScan2.setLayoutData(gd);
		currentButton = new Button(buttonsScan2,SWT.PUSH);  
		currentButton.setText(Messages.MoveControlComposite_13);
		currentButton.setLayoutData(buttonData);
		currentButton.addSelectionListener(new SelectionAdapter(){
			public void widgetSelected(SelectionEvent e) {
				if (checkInputs()){
					controlView.updateCoordinates(controlView.getController().readPosition());
					// set text of the spinners
					xSpinnerScan2.setSelection(Integer.parseInt(controlView.getXValueLabel().getText()));
					ySpinnerScan2.setSelection(Integer.parseInt(controlView.getYValueLabel().getText()));
				}
			}
		});
		
		moveButton = new Button(buttonsScan2, SWT.PUSH);
		moveButton.setText(Messages.MoveControlComposite_14);
		moveButton.setLayoutData(buttonData);
		moveButton.addSelectionListener(new SelectionAdapter(){
			public void widgetSelected(SelectionEvent event) {
				if (xSpinnerScan2.getText().isEmpty() && ySpinnerScan2.getText().isEmpty()){
					MessageDialog.openWarning(PlatformUI.getWorkbench().getDisplay().getActiveShell(), Messages.Warning_0, Messages.MoveControlComposite_43);
				}else{
					startXYZMove(xSpinnerScan2.getText(), ySpinnerScan2.getText(), null);
				}
			}
		});
	}

	private void createPositionGroup(Composite parent) {

		// create composite
		positionGroup = new Group(parent, SWT.NONE);
		positionGroup.setText(Messages.MoveControlComposite_3);
		// set layout
		positionGroup.setLayout(new GridLayout(3, false));
		positionGroup.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, false));

		// ----------------------------------------------------------------------------------------
		// Create radio buttons to choose different calculation modes
		// ----------------------------------------------------------------------------------------
		Composite modesComposite = new Composite(positionGroup, SWT.NONE);
		// set layout
		modesComposite.setLayout(new GridLayout(1, false));
		modesComposite.setLayoutData(new GridData(SWT.FILL, SWT.FILL, false, true));
		
		absoluteModeButton = new Button(modesComposite, SWT.RADIO);
		absoluteModeButton.setText(Messages.MoveControlComposite_65);
		absoluteModeButton.setToolTipText(Messages.MoveControlComposite_66);
		absoluteModeButton.setSelection(true);

		relativeModeButton = new Button(modesComposite, SWT.RADIO);
		relativeModeButton.setText(Messages.MoveControlComposite_67);
		relativeModeButton.setToolTipText(Messages.MoveControlComposite_68);
		relativeModeButton.setSelection(false);

		otherModeButton = new Button(modesComposite, SWT.RADIO);
		otherModeButton.setText(Messages.MoveControlComposite_69);
		otherModeButton.setToolTipText(Messages.MoveControlComposite_70);
		otherModeButton.setSelection(false);

		absoluteModeButton.addSelectionListener(new SelectionAdapter() {
			@Override
			public void widgetSelected(SelectionEvent event) {
				setMode(AbstractMoveXYZController.deviceTypeLabel);
			}
		});

		relativeModeButton.addSelectionListener(new SelectionAdapter() {
			@Override
			public void widgetSelected(SelectionEvent event) {
				setMode(AbstractMoveXYZController.deviceTypeImageLabel);
			}
		});
		
		otherModeButton.addSelectionListener(new SelectionAdapter() {
			@Override
			public void widgetSelected(SelectionEvent event) {
				setMode(AbstractMoveXYZController.deviceTypeToolTipLabel);
			}
		});
		
		// ----------------------------------------------------------------------------------------
		// Create composite for overlap control
		// ----------------------------------------------------------------------------------------
		GridData gd = new GridData(SWT.FILL, SWT.FILL, true, true);
		gd.horizontalIndent = 15;
		
		Composite overlapComposite = new Composite(positionGroup, SWT.NONE);
		// set layout
		overlapComposite.setLayout(new GridLayout(2, false));
		overlapComposite.setLayoutData(gd);

		Label xLabel = new Label(overlapComposite, SWT.NONE);
		xLabel.setText(Messages.MoveControlComposite_6);

		final Spinner xOverlapSpinner = new Spinner(overlapComposite, SWT.BORDER | SWT.RIGHT);
		xOverlapSpinner.setSelection(xOverlap);
		
		xOverlapSpinner.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, false));
		// add selection listener
		xOverlapSpinner.addSelectionListener(new SelectionAdapter() {
			public void widgetSelected(SelectionEvent e) {
				setXOverlap(xOverlapSpinner.getSelection());
			}
		});

		Label yLabel = new Label(overlapComposite, SWT.NONE);
		yLabel.setText(Messages.MoveControlComposite_8);

		final Spinner yOverlapSpinner = new Spinner(overlapComposite, SWT.BORDER | SWT.RIGHT);
		yOverlapSpinner.setSelection(yOverlap);
		
		yOverlapSpinner.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, false));
		// add selection listener
		yOverlapSpinner.addSelectionListener(new SelectionAdapter() {
			public void widgetSelected(SelectionEvent e) {
				setYOverlap(yOverlapSpinner.getSelection());
			}
		});

		// ----------------------------------------------------------------------------------------
		// Create checkbox to select a directory
		// ----------------------------------------------------------------------------------------
		GridData checkboxGridData = new GridData(SWT.FILL, SWT.FILL, false, true);
		checkboxGridData.horizontalIndent = positionIndent;
		
		Composite checkboxComposite = new Composite(positionGroup, SWT.NONE);
		checkboxComposite.setLayout(new GridLayout());
		checkboxComposite.setLayoutData(checkboxGridData);

		directoryButton = new Button(checkboxComposite, SWT.CHECK);
		directoryButton.setText(Messages.MoveControlComposite_7);
		directoryButton.addSelectionListener(new SelectionAdapter(){
			public void widgetSelected(SelectionEvent e) {
				if (directoryButton.getSelection()) {
					String dir = new DirectoryDialog(PlatformUI.getWorkbench().getDisplay().getActiveShell()).open();
					if (dir == null || dir.isEmpty()){
						directoryButton.setSelection(false);
						return;
					}
					directory = dir;
				}else{
					directory = null;
				}
			}
		});

		Button stepScan = new Button(checkboxComposite, SWT.PUSH);
		stepScan.setText(Messages.MoveControlComposite_3);

		stepScan.addSelectionListener(new SelectionAdapter(){
			public void widgetSelected(SelectionEvent e) {
				startScanProcess();
			}
		});

	}

	private void createZGroup(Composite parent) {

		// create composite
		zGroup = new Group(parent, SWT.NONE);
		zGroup.setText(Messages.CompositeControlMove_11);
		// set layout
		zGroup.setLayout(new GridLayout(5, true));
		zGroup.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, false));

		//Sets the range of the Stack
		Label rangeLabel = new Label(zGroup, SWT.NONE);
		rangeLabel.setText(Messages.CompositeControlMove_6);
		GridData buttonData = new GridData(SWT.FILL, SWT.CENTER, true, false);
		rangeLabel.setLayoutData(buttonData);
		final Text rangeText = new Text(zGroup,SWT.BORDER);
		rangeText.setText(labels[16]);
		buttonData = new GridData(SWT.FILL, SWT.CENTER, true, false);
		rangeText.setLayoutData(buttonData);
		
		//Sets the Ratio of the Stack
		Label ratioLabel = new Label(zGroup, SWT.NONE);
		ratioLabel.setText(Messages.CompositeControlMove_9);
		buttonData = new GridData(SWT.FILL, SWT.CENTER, true, false);
		ratioLabel.setLayoutData(buttonData);
		final Text ratioText = new Text(zGroup,SWT.BORDER);
		ratioText.setText(labels[17]);
		buttonData = new GridData(SWT.FILL, SWT.CENTER, true, false);
		ratioText.setLayoutData(buttonData);
		
		//Start the Ratio Scan
		Button stepScan = new Button(zGroup, SWT.PUSH);
		stepScan.setText(Messages.CompositeControlMove_11);
		stepScan.addSelectionListener(new SelectionAdapter(){
			public void widgetSelected(SelectionEvent e) {
				try 	{
					int r = Integer.parseInt(rangeText.getText());
				} catch (Exception e1) 	{
					MessageDialog.openWarning(LIHelperPlatform.getDisplay().getActiveShell(), Messages.CompositeControlMove_12, Messages.CompositeControlMove_13);
					return;				}
				try 	{
					double r = Double.parseDouble(ratioText.getText().replace(",","."));
				} catch (Exception e1) 	{
					MessageDialog.openWarning(LIHelperPlatform.getDisplay().getActiveShell(), Messages.CompositeControlMove_12, Messages.CompositeControlMove_15);
					return;				}
				startRatioProcess(rangeText.getText(), ratioText.getText().replace(",","."));
			}
		});
	}
	
	final boolean checkInputs() {
		if (controlView.getXValueLabel().getText().contains("") || controlView.getYValueLabel().getText().contains("")){
			MessageDialog.openError(PlatformUI.getWorkbench().getDisplay().getActiveShell(), Messages.Warning_0, Messages.MoveControlComposite_44+ labels[12]+Messages.MoveControlComposite_45);
			return false;
		}else{
			return true;
		}
	}

	/**
	 * Starts the move to position by the controller.
	 * 
	 */
	final void startXYZMove(String x, String y, String z) {
		HashMap<String, String> parameters = new HashMap<String, String>();
		parameters.put(labels[14], x);
		parameters.put(labels[15], y);
		parameters.put(labels[13], z);
		new LIDialogProgressStatus(LIHelperPlatform.getDisplay().getActiveShell(), true, Messages.ExecutionController_4, false).startProcessThread(controller, 2, parameters);
	}

	/**
	 * Starts the scan process by the controller.
	 * 
	 */
	final void startScanProcess() {
		HashMap<String, String> parameters = new HashMap<String, String>();
		parameters.put(labels[6], String.valueOf(xSpacing));
		parameters.put(labels[10], String.valueOf(ySpacing));
		parameters.put(labels[11], String.valueOf(zSpacing));
		parameters.put(labels[8], String.valueOf(tilt));
		parameters.put(labels[9], String.valueOf(xOverlap));
		parameters.put(labels[3], String.valueOf(yOverlap));
		parameters.put(labels[4], mode);
		parameters.put(labels[7], String.valueOf(directoryButton.getSelection()));
		parameters.put(labels[5], directory);
		new LIDialogProgressStatus(LIHelperPlatform.getDisplay().getActiveShell(), true, Messages.ExecutionController_3, true).startProcessThread(controller, 3, parameters);
		// force an update
		controlView.updateCoordinates(controlView.getController().readPosition());
	}

	/**
	 * Set which button is selected
	 * @param selectedMode 
	 * 
	 */
	private void setMode(String selectedMode) {
		mode = selectedMode;

		if (selectedMode.equals(AbstractMoveXYZController.deviceTypeLabel)) {
			absoluteModeButton.setSelection(true);
			otherModeButton.setSelection(false);
			relativeModeButton.setSelection(false);
			return;
		}
		if (selectedMode.equals(AbstractMoveXYZController.deviceTypeImageLabel)) {
			relativeModeButton.setSelection(true);
			otherModeButton.setSelection(false);
			absoluteModeButton.setSelection(false);
			return;
		}
		if (selectedMode.equals(AbstractMoveXYZController.deviceTypeToolTipLabel)) {
			otherModeButton.setSelection(true);
			absoluteModeButton.setSelection(false);
			relativeModeButton.setSelection(false);
		}
	}
	
	/**
	 * Starts the Ratio-move by the controller.
	 * 
	 */
	private void startRatioProcess(String range, String ratio) {
		HashMap<String, String> parameters = new HashMap<String, String>();
		parameters.put(labels[19], range);
		parameters.put(labels[18], ratio);
		new LIDialogProgressStatus(LIHelperPlatform.getDisplay().getActiveShell(), true, Messages.CompositeControlMove_8, false).startProcessThread(controller, 5, parameters);
	}

	/*
	 * Applies lockUnlockWidgets to the movement group and the z stack group.
	 */
	private void lockWidgets(){
		LIHelperGui.lockUnlockWidgets(xyGroup, null, true);
		LIHelperGui.lockUnlockWidgets(zGroup, null, true);
	}

	/**
	 * Applies lockUnlockWidgets to the step scan and position groups
	 * and selects the step scan tab.
	 * 
	 */
	public void lockControls(Object sender, boolean bool) {
		LIHelperGui.lockUnlockWidgets(stepGroup, null, true);
		LIHelperGui.lockUnlockWidgets(positionGroup,null,true);
		if (bool) LIHelperGui.lockUnlockWidgets(directoryButton, null, bool);
		boolean hasTab = false;
		TabItem[] items = tabFolder.getItems();
		for (int i = 0; hasTab != true && i < items.length ; i++){
			if (items[i].getText().equals(Messages.MoveControlComposite_0)){
				hasTab = true;
				tabFolder.setSelection(items[i]);
			}
		}
	}
	
	/*
	 * Get the range of the xy-stage, if they are calibrated. If no values are available accept all coordinates of the stepscanner.
	 */
	private void applyRangeLimits() {
		//apply the calibration range values
		if (controller.isCalibratedXY()){
			String[] range = controller.getRangePositionMin();
			if (range != null && !range[0].isEmpty() && !range[1].isEmpty()){
				for (Spinner spinner : xSpinners){
					spinner.setMinimum(Integer.parseInt(range[0]));
				}
				for (Spinner spinner : ySpinners){
					spinner.setMinimum(Integer.parseInt(range[1]));
				}
			}
		}
		if (controller.isRangeMeasured()){
			String[] range = controller.getRangePositionMax();
			if (range != null && !range[0].isEmpty() && !range[1].isEmpty()){
				for (Spinner spinner : xSpinners){
					spinner.setMaximum(Integer.parseInt(range[0]));
				}
				for (Spinner spinner : ySpinners){
					spinner.setMaximum(Integer.parseInt(range[1]));
				}
			}
		}
	}

	public TabFolder getTabFolder() {
		return tabFolder;
	}

	public String getXValue() {
		if (xValue == null) xValue = new String();
		return xValue;
	}

	public void setXValue(String xValue) {
		this.xValue = xValue;
	}

	public String getYValue() {
		if (yValue == null) yValue = new String();
		return yValue;
	}

	public void setYValue(String yValue) {
		this.yValue = yValue;
	}

	public String getZValue() {
		if (zValue == null) zValue = new String();
		return zValue;
	}

	public void setZValue(String zValue) {
		this.zValue = zValue;
	}

	public int getXSpacing() {
		return xSpacing;
	}

	public void setXSpacing(int xSpacing) {
		this.xSpacing = xSpacing;
	}

	public int getYSpacing() {
		return ySpacing;
	}

	public void setYSpacing(int ySpacing) {
		this.ySpacing = ySpacing;
	}

	public int getZSpacing() {
		return zSpacing;
	}

	public void setZSpacing(int zSpacing) {
		this.zSpacing = zSpacing;
	}

	public int getTilt() {
		return tilt;
	}

	public void setTilt(int tilt) {
		this.tilt = tilt;
	}

	public int getXOverlap() {
		return xOverlap;
	}

	public void setXOverlap(int xOverlap) {
		this.xOverlap = xOverlap;
	}

	public int getYOverlap() {
		return yOverlap;
	}

	public void setYOverlap(int yOverlap) {
		this.yOverlap = yOverlap;
	}

	public String getDirectory() {
		return directory;
	}

	public String getMode() {
		return mode;
	}

	@Override
	public void moveHasFinished(LIMoveEvent event) {
		if (event.getResult() instanceof Boolean) {
			switch (event.getAction()) {
			case 4:
				LIHelperGui.lockUnlockWidgets(this, null, false);
				break;
			case 1:
				LIHelperGui.lockUnlockWidgets(this, null, (Boolean) event.getResult());
				if ((Boolean) event.getResult()){
					//adjust the maximum of the spinners
					int x = Integer.parseInt(controlView.getXValueLabel().getText());
					int y = Integer.parseInt(controlView.getYValueLabel().getText());
					for (Spinner spinner : xSpinners){
						spinner.setMaximum(x);
					}
					for (Spinner spinner : ySpinners){
						spinner.setMaximum(y);
					}
					this.lockWidgets();
				}
				break;
			case 3:
				if (!(Boolean) event.getResult()) return; else MessageDialog.openInformation(PlatformUI.getWorkbench().getDisplay().getActiveShell(), Messages.CompositeMoveControl_6, Messages.CompositeMoveControl_7);
				break;
			case 0:
				if ((Boolean) event.getResult()){
					//adjust the minimum of the spinners
					int[] minimum = event.getXyz();
					if (minimum.length>=2){
						int x = minimum[0], y = minimum[1];
						for (Spinner spinner : xSpinners){
							spinner.setMinimum(x);
						}
						for (Spinner spinner : ySpinners){
							spinner.setMinimum(y);
						}
					}
				} else {
					LIHelperGui.lockUnlockWidgets(this, null, (Boolean) event.getResult());
				}
				break;
			}
		}
	}
}
