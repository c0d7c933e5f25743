/*
 * Builds an SWT panel for an XYZ stage controller: a move button, a calibrate button, and a
 * minimum row and a maximum row of read-only X/Y/Z fields, each row with its own button. Button
 * listeners call the package-private start methods, which open an LIDialogProgressStatus and hand
 * it the controller with action code 0, 1 or 2; code 2 also carries a map of X/Y/Z values. The
 * composite registers itself as the controller's move-finished listener. moveHasFinished writes
 * the reported coordinates back into the fields and locks or unlocks widgets, and a DisposeHandler
 * drops that registration on dispose. Subclasses can widen the button grid through
 * getAdditionalColumns and add widgets through addAdditionalFunctionality.
 */
package com.obnozo.labimage.devices.control.move;

import com.obnozo.labimage.core.helper.external.LIHelperGui;
import com.obnozo.labimage.core.helper.external.LIHelperPlatform;
import com.obnozo.labimage.devices.control.external.LIAbstractControllerMoveXYZ;
import com.obnozo.labimage.devices.control.external.Messages;
import com.obnozo.labimage.devices.control.external.listener.LIMoveEvent;
import com.obnozo.labimage.devices.control.external.listener.LIMoveFinishedListener;
import com.obnozo.labimage.devices.control.external.ui.LIDialogProgressStatus;

import java.util.HashMap;
import java.util.Map;

import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Group;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Text;

public class MoveControlComposite extends Composite implements LIMoveFinishedListener {

	/** The controller. */
	private LIAbstractControllerMoveXYZ controller;
	
	/** The text width. */
	private int textWidth = 60;
	
	/** The button width. */
	private int buttonWidth = 60;
	
	/** The move button. */
	private Button moveButton;
	
	/** The min x text. */
	Text minXText;
	
	/** The min y text. */
	Text minYText;
	
	/** The min z text. */
	Text minZText;
	
	/** The max x text. */
	Text maxXText;
	
	/** The max y text. */
	Text maxYText;
	
	/** The max z text. */
	Text maxZText;
	
	/**
	 * Instantiates a new move control composite.
	 * 
	 * @param controller the controller
	 * @param style the style
	 * @param parent the parent
	 */
	public MoveControlComposite(LIAbstractControllerMoveXYZ controller, int style, Composite parent) {
		super(parent, style);
		
		// The controller must be assigned before createMoveGroup runs, because building the
		// controls queries it for calibration state and range positions.
		this.controller = controller;
		
		initLayout();
		registerListeners();
		
		// create controls and dialog area
		createMoveGroup();
	}
	
	/**
	 * Register listeners.
	 */
	private void registerListeners() {
		// add move finished listener
		if (controller!=null) {
			// This registration is undone in unregisterListeners, which the DisposeHandler added
			// below calls when the composite is disposed.
			controller.addMoveFinishedListener(this);
		}
		
		// register dispose listener
		addDisposeListener(new DisposeHandler(this));
	}
	
	/**
	 * Unregister listeners.
	 */
	final void unregisterListeners() {
		// remove listeners
		if (controller!=null) {
			// With a null controller nothing was registered, so nothing is removed.
			controller.removeMoveFinishedListener(this);
		}
	}
	
	/**
	 * Inits the layout.
	 */
	private void initLayout() {
		/* set composite layout */
		GridLayout layout = new GridLayout();
		// Zero margins let the move group reach the composite's edges; the layout data grabs spare
		// width but not spare height.
		layout.marginWidth = 0;
		layout.marginHeight = 0;
		setLayout(layout);
		setLayoutData(new GridData(GridData.FILL, GridData.FILL, true, false));
	}
	
	/**
	 * Provide the getAdditionalColumns to add Columns to the create Move Group.
	 * 
	 * @return the int
	 */
	protected int getAdditionalColumns() {
		// The base grid has two columns, one each for the move and calibrate buttons. Returning n
		// gives 2 + n columns, so widgets from addAdditionalFunctionality continue the same row.
		// The range block still spans the full width.
		return 0;
	}
	
	/**
	 * Creates the controls.
	 */
	private void createMoveGroup() {
		Group move = new Group(this, SWT.NONE);
		move.setLayout(new GridLayout(2 + getAdditionalColumns(), false));
		move.setLayoutData(new GridData(GridData.FILL, GridData.FILL, true, true));
		move.setText(Messages.MoveControlComposite_20);
		
		/* button data */
		GridData buttonLayoutData = new GridData(GridData.FILL, GridData.CENTER, true, true);
		
		/* move button */
		moveButton = new Button(move, SWT.PUSH);
		moveButton.setText(Messages.MoveControlComposite_21);
		moveButton.setToolTipText(Messages.MoveControlComposite_22);
		moveButton.setLayoutData(buttonLayoutData);
		moveButton.addSelectionListener(new MoveButtonListener(this));
		
		/* calibrate button */
		Button calibrateButton = new Button(move, SWT.PUSH);
		calibrateButton.setText(Messages.CompositeCalibrationXY_0);
		calibrateButton.setToolTipText(Messages.CompositeCalibrationXY_1);
		// The calibrate button is enabled only when the controller reports isCalibratedXY() as
		// true at construction time; nothing in this class updates it later.
		calibrateButton.setEnabled(controller.isCalibratedXY());
		calibrateButton.setLayoutData(new GridData(GridData.FILL, GridData.CENTER, true, false));
		calibrateButton.addSelectionListener(new CalibrateButtonListener(this));
		
		// This hook runs after the two standard buttons and before the range block, so subclass
		// widgets fill the grid cells between them.
		addAdditionalFunctionality(move);
		
		/* create controls and dialog area */
		createRangeFields(move);
	}

	/**
	 * Create the range fields.
	 * 
	 * @param parent the parent
	 */
	private void createRangeFields(Composite parent) {
		// using a composite for displaying/filling the position text fields (move controls)
		Composite moveCompo = new Composite(parent, SWT.NONE);
		// Each row uses exactly eight cells: a caption label, then a label and a text field for
		// each of X, Y and Z (six cells), then a button. The maximum row therefore wraps cleanly
		// beneath the minimum row.
		moveCompo.setLayout(new GridLayout(8, false));
		// The horizontal span is read back from the parent's GridLayout, so the range block takes
		// a full row of its own even when a subclass adds columns.
		moveCompo.setLayoutData(new GridData(GridData.FILL, GridData.FILL, true, false, ((GridLayout)parent.getLayout()).numColumns, 1 ));
		
		GridData labelGridData = new GridData();
		labelGridData.horizontalIndent = 10;
		
		GridData textGridData = new GridData();
		textGridData.horizontalIndent = 1;
		textGridData.widthHint = textWidth;
		
		Label label = new Label(moveCompo, SWT.NONE);
		label.setText(Messages.MoveControlComposite_75);
		
		label = new Label(moveCompo, SWT.NONE);
		label.setText(lookupKeys[0]);
		label.setLayoutData(labelGridData);
		
		// At least three entries are expected, in X, Y, Z order; a shorter array throws
		// ArrayIndexOutOfBoundsException at xyz[2].
		String[] xyz = controller.getRangePositionMin();
		minXText = new Text(moveCompo, SWT.BORDER | SWT.RIGHT | SWT.READ_ONLY );
		// Each of the six fields is tagged through setData under the same key, lookupKeys[7], with
		// a different value per field.
		minXText.setData(lookupKeys[7], lookupKeys[2]);
		minXText.setLayoutData(textGridData);
		minXText.setText( xyz[0] );
		
		label = new Label(moveCompo, SWT.NONE);
		label.setText(lookupKeys[9]);
		label.setLayoutData(labelGridData);

		minYText = new Text(moveCompo, SWT.BORDER | SWT.RIGHT | SWT.READ_ONLY );
		minYText.setData(lookupKeys[7], lookupKeys[1]);
		minYText.setLayoutData(textGridData);
		minYText.setText( xyz[1] );
		
		label = new Label(moveCompo, SWT.NONE);
		label.setText(lookupKeys[4]);
		label.setLayoutData(labelGridData);

		minZText = new Text(moveCompo, SWT.BORDER | SWT.RIGHT | SWT.READ_ONLY );
		minZText.setData(lookupKeys[7], lookupKeys[3]);
		minZText.setLayoutData(textGridData);
		minZText.setText( xyz[2] );
		
		GridData buttonGridData = new GridData(GridData.FILL, GridData.CENTER, true, false);
		buttonGridData.widthHint = buttonWidth;
		Button minButton = new Button(moveCompo, SWT.PUSH);
		minButton.setText(Messages.MoveControlComposite_14);
		minButton.setLayoutData(buttonGridData);
		minButton.addSelectionListener(new MinRangeButtonListener(this));
		
		label = new Label(moveCompo, SWT.NONE);
		label.setText(Messages.MoveControlComposite_73);
		
		label = new Label(moveCompo, SWT.NONE);
		label.setText(lookupKeys[0]);
		label.setLayoutData(labelGridData);
		
		String[] xyzMax = controller.getRangePositionMax();
		maxXText = new Text(moveCompo, SWT.BORDER | SWT.RIGHT | SWT.READ_ONLY );
		maxXText.setData(lookupKeys[7], lookupKeys[5]);
		maxXText.setLayoutData(textGridData);
		maxXText.setText( xyzMax[0] );
		
		label = new Label(moveCompo, SWT.NONE);
		label.setText(lookupKeys[9]);
		label.setLayoutData(labelGridData);
		
		maxYText = new Text(moveCompo, SWT.BORDER | SWT.RIGHT | SWT.READ_ONLY );
		maxYText.setData(lookupKeys[7], lookupKeys[6]);
		maxYText.setLayoutData(textGridData);
		maxYText.setText( xyzMax[1] );
		
		label = new Label(moveCompo, SWT.NONE);
		label.setText(lookupKeys[4]);
		label.setLayoutData(labelGridData);
		
		maxZText = new Text(moveCompo, SWT.BORDER | SWT.RIGHT | SWT.READ_ONLY );
		maxZText.setData(lookupKeys[7], lookupKeys[8]);
		maxZText.setLayoutData(textGridData);
		maxZText.setText( xyzMax[2] );
		
		Button maxButton = new Button(moveCompo, SWT.PUSH);
		maxButton.setText(Messages.MoveControlComposite_14);
		maxButton.setLayoutData(buttonGridData);
		maxButton.addSelectionListener(new MaxRangeButtonListener(this));
		// Enables or disables every widget of the range block according to isCalibratedXY(); null
		// is passed where moveHasFinished passes moveButton.
		LIHelperGui.lockUnlockWidgets(moveCompo, null, controller.isCalibratedXY());
	}

	/**
	 * Adds the additional functionality.
	 * 
	 * @param move the move
	 */
	protected void addAdditionalFunctionality(Group move) {
	}

	/**
	 * Start move.
	 */
	final void startMove() {
		final LIDialogProgressStatus dialogProgressStatus = new LIDialogProgressStatus( LIHelperPlatform.getDisplay().getActiveShell(), true, Messages.ExecutionController_1, false );
		// Uses action code 0 with no parameters; moveHasFinished handles event action 0 as a
		// finished move.
		dialogProgressStatus.startProcessThread( controller, 0, null );
	}

	/**
	 * Start calibration.
	 */
	final void startCalibration() {
		final LIDialogProgressStatus dialogProgressStatus = new LIDialogProgressStatus( LIHelperPlatform.getDisplay().getActiveShell(), true, Messages.CompositeCalibrationXY_0, false );
		// Uses action code 1; the matching finished event is handled in case 1 of moveHasFinished.
		dialogProgressStatus.startProcessThread( controller, 1, null );
	}
	
	// keys and labels, decoded at class initialization
	private static final String[] lookupKeys = new String[] {
		decode(""),
		decode(""),
		decode(""),
		decode(""),
		decode(""),
		decode(""),
		decode(""),
		decode(""),
		decode(""),
		decode(""),
		decode(""),
		decode(""),
		decode("")
	};
	
	/**
	 * XORs each character with a repeating five value key.
	 * 
	 * @param encoded the encoded string
	 * @return the decoded string
	 */
	private static String decode(String encoded) {
		// Each character is XORed with one key from the repeating sequence 11, 51, 119, 113, 108,
		// chosen by index % 5; index 5 wraps back to 11. For example, 'A' (65) ^ 11 gives 74
		// ('J'). XORing the result again with the same key gives back 65, so the same routine also
		// turns plain text into this form.
		char[] chars = encoded.toCharArray();
		for (int index = 0; index < chars.length; index++) {
			int key;
			switch (index % 5) {
			case 0:
				key = 11;
				break;
			case 1:
				key = 51;
				break;
			case 2:
				key = 119;
				break;
			case 3:
				key = 113;
				break;
			default:
				key = 108;
			}
			chars[index] = (char) (chars[index] ^ key);
		}
		// intern() returns the pooled instance, so equal decoded strings are the same object.
		return new String(chars).intern();
	}

	/**
	 * Move to range.
	 * 
	 * @param valueX the value x
	 * @param valueY the value y
	 * @param valueZ the value z
	 */
	final void moveToRange(String valueX, String valueY, String valueZ) {
		
		// The X, Y and Z values are stored under lookupKeys entries 10, 12 and 11 in that order,
		// and the map is handed over with action code 2.
		HashMap<String,String> inputParams = new HashMap<String,String>();
		
		inputParams.put( lookupKeys[10], valueX);
		inputParams.put( lookupKeys[12], valueY);
		inputParams.put( lookupKeys[11], valueZ);
		
		final LIDialogProgressStatus dialogProgressStatus = new LIDialogProgressStatus( LIHelperPlatform.getDisplay().getActiveShell(), true, Messages.ExecutionController_4, false );
		dialogProgressStatus.startProcessThread( controller, 2, inputParams );
	}
	
	@Override
	public void moveHasFinished(LIMoveEvent event) {
		int[] xyz = event.getXyz();
		// The event is ignored entirely, including the clear action, unless its result is a
		// Boolean and its coordinate array has at least three entries.
		if (event.getResult() instanceof Boolean && xyz!=null && xyz.length>2) {
			switch (event.getAction()) {
			// move finished
			case 0:
				// The lock state follows the result before any field is touched, so it changes
				// even when the move failed.
				LIHelperGui.lockUnlockWidgets(this, moveButton, (Boolean)event.getResult());
				if ((Boolean)event.getResult() ) {
					// Only axes the controller reports are written. For example, with xyz {120,
					// 45, 7} and only an XY stage, minX becomes "120" and minY "45", while minZ
					// keeps its old text.
					if (controller.isStageXY()) {
						minXText.setText( String.valueOf(xyz[0]) );
						minYText.setText( String.valueOf(xyz[1]));
					}
					if (controller.isStageZ()) {
						minZText.setText( String.valueOf(xyz[2]));
					}
				} else {
					// A false result leaves every field unchanged; nothing follows the switch, so
					// this return acts the same as break.
					return;
				}

				break;
			// calibration finished
			case 1:

				// A finished calibration writes into the maximum fields, not the minimum fields,
				// and does not change the lock state.
				if ((Boolean)event.getResult() ) {
					if (controller.isStageXY()) {
						maxXText.setText( String.valueOf(xyz[0]) );
						maxYText.setText( String.valueOf(xyz[1]) );
					}
					if (controller.isStageZ()) {
						maxZText.setText( String.valueOf(xyz[2]) );
					}
				} else {
					return;
				}
				break;
			// clear all position fields
			case 4:
				// Empties all six position fields and then locks the widgets with a false flag;
				// falling into default afterwards only returns.
				String clearValue = new String();
				minXText.setText(clearValue);
				minYText.setText(clearValue);
				minZText.setText(clearValue);
				maxXText.setText(clearValue);
				maxYText.setText(clearValue);
				maxZText.setText(clearValue);
				LIHelperGui.lockUnlockWidgets(this, moveButton, false);
			default:
				return;
			}
			
		}
	}

}
