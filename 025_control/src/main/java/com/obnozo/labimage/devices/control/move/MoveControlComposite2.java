/*
 * Builds an SWT panel that drives an XYZ stage through a LIAbstractControllerMoveXYZ. It holds a
 * tab folder and an XY panel from sibling composites, a joystick toggle, a Z drive group, a
 * position readout, and a speed/step group with a scale and spinner per axis. The constructor
 * builds every widget first, then subscribes to the controller and sets the initial locks. The
 * position labels are refreshed from position events, from move-finished events and, while the
 * joystick is on, from a 200 ms timer poll. The speed/step flag and values live in the controller,
 * and each scale or spinner listener writes to it and then copies the stored value back into its
 * partner widget.
 */
package com.obnozo.labimage.devices.control.move;

import com.obnozo.labimage.core.helper.external.LIHelperGui;
import com.obnozo.labimage.devices.control.external.LIAbstractControllerMoveXYZ;
import com.obnozo.labimage.devices.control.external.Messages;
import com.obnozo.labimage.devices.control.external.listener.LIMoveEvent;
import com.obnozo.labimage.devices.control.external.listener.LIMoveFinishedListener;
import com.obnozo.labimage.devices.control.external.listener.LIPositionXYZChangedEvent;
import com.obnozo.labimage.devices.control.external.listener.PositionXYZChangedListener;

import java.util.ArrayList;
import java.util.Timer;
import java.util.TimerTask;

import org.eclipse.jface.resource.JFaceResources;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.DisposeEvent;
import org.eclipse.swt.events.DisposeListener;
import org.eclipse.swt.events.MouseAdapter;
import org.eclipse.swt.events.MouseEvent;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Group;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Scale;
import org.eclipse.swt.widgets.Spinner;

/**
 * Composite for moving an XYZ stage: joystick control, position display and
 * speed/step settings.
 */
public class MoveControlComposite2 extends Composite implements PositionXYZChangedListener, LIMoveFinishedListener {

    /**
     * Widgets whose enabled state follows XY calibration in updateWidgetLocks: the tab folder, the
     * XY panel, the joystick group and the Z group, in creation order. They are typed Object
     * because they are only handed on to LIHelperGui.
     */
    private ArrayList<Object> panels = new ArrayList<Object>();

    /**
     * Key under which every widget in the speed/step area stores its axis tag through setData;
     * updateStageLocks reads it back to pick which stage flag applies.
     */
    private static final String TAG_KEY;

    /**
     * Value stored under TAG_KEY on the label, scale, spinner and unit label of the XY row.
     */
    private static final String XY_TAG;

    private Label xValueLabel;

    private Label yValueLabel;

    private Label zValueLabel;

    /**
     * Radio pair that selects speed or step mode; the listeners on both scales and spinners read
     * stepButton or speedButton to decide how to interpret their value.
     */
    Button speedButton;

    Button stepButton;

    protected Spinner xySpinner;

    protected Spinner zSpinner;

    /**
     * Lower bound shared by the XY scale and XY spinner, so a step or speed below 1 cannot be
     * chosen from the widgets.
     */
    private int minValue = 1;

    /**
     * Z scale and Z spinner use the fixed range minZ to maxZ in both modes, unlike XY, whose
     * maximum comes from the controller.
     */
    private int minZ = 1;

    private int maxZ = 1000;

    Scale xyScale;

    private Label xyUnitLabel;

    Scale zScale;

    private Label zUnitLabel;

    /**
     * Value stored under TAG_KEY on the four widgets of the Z row.
     */
    private static final String Z_TAG;

    private Label statusLabel;

    /**
     * Width hint in pixels for both spinners.
     */
    private int spinnerWidth = 60;

    /**
     * Width hint in pixels for the three position value labels.
     */
    private int labelWidth = 50;

    /**
     * Eight strings filled in the static block: index 1 is used as a data key on the radio buttons
     * and the XY spinner, indexes 0, 2, 3 and 4 as the values stored under it, and indexes 5 to 7
     * as the X, Y and Z captions.
     */
    private final static String[] tags = new String[8];

    static {
        // Runs once at class load, so the tags exist before any constructor builds widgets that
        // use them.
        TAG_KEY = decode("");
        XY_TAG = decode("");
        Z_TAG = decode("");
        tags[0x0] = decode("");
        tags[0x1] = decode("");
        tags[0x2] = decode("");
        tags[0x3] = decode("");
        tags[0x4] = decode("");
        tags[0x5] = decode("");
        tags[0x6] = decode("");
        tags[0x7] = decode("");
    }

    // Strings are stored XOR-encoded with a repeating five-value key.
    private static String decode(String s) {
        // Each character is XORed with the key entry picked by its position modulo 5, so the same
        // call reverses the encoding; the result is interned so equal tags share one instance.
        char[] ca = s.toCharArray();
        for (int r = 0; r < ca.length; r++) {
            int keyIndex = r % 5;
            ca[r] = (char) (ca[r] ^ (keyIndex == 0 ? 94 : keyIndex == 1 ? 45 : keyIndex == 2 ? 69 : keyIndex == 3 ? 48 : 33));
        }
        return new String(ca).intern();
    }

    private Group zGroup;

    LIAbstractControllerMoveXYZ controller = null;

    private MoveControlComposite3 xyPanel;

    private Composite scaleComposite;

    /**
     * One Timer per composite; its background thread runs every PositionPollTask, so the tasks run
     * off the UI thread.
     */
    private Timer timer = new Timer();

    /**
     * Polls the controller for the current position off the UI thread, then blocks in syncExec
     * until the labels are updated on the UI thread. It does nothing while controller is null.
     */
    class PositionPollTask extends TimerTask {

        public void run() {
            if (controller != null) {
                // Declared final so the anonymous Runnable below can capture the array.
                final int[] xyz = controller.readPosition();

                Display.getDefault().syncExec(new Runnable() {
                    public void run() {
                        updateCoordinates(xyz);
                    }
                });

            }
        }
    }

    /**
     * The task started by the most recent enableJoystick; disableJoystick and disposal cancel it,
     * and each enable creates a fresh one because a cancelled TimerTask cannot be scheduled again.
     */
    private PositionPollTask positionPollTask;

    /**
     * The order matters: updateWidgetLocks needs panels to be filled, and disableJoystick needs
     * xyPanel, zGroup, scaleComposite and statusLabel to exist. Listeners are registered only
     * after the labels exist, so early events find them. Ending in disableJoystick starts the
     * panel in manual mode with the per-stage locks applied.
     */
    public MoveControlComposite2(Composite parent, LIAbstractControllerMoveXYZ controller) {
        super(parent, SWT.NONE);
        this.controller = controller;
        setupLayout();
        createContents();
        registerListeners();
        updateWidgetLocks();
        disableJoystick();
    }

    /**
     * Register listeners.
     */
    private void registerListeners() {
        // Subscribes this composite to position changes and move completions; both callbacks end
        // in updateCoordinates.
        if (controller != null) {
            controller.addPositionListener(this);
            controller.addMoveFinishedListener(this);
        }

        // Detaches from the controller when the widget is disposed, so later events no longer
        // reach labels that are gone, and stops any running poll.
        this.addDisposeListener(new DisposeListener() {

            public void widgetDisposed(DisposeEvent e) {
                unregisterListeners();
            }
        });
    }

    /**
     * Undoes registerListeners and cancels the current poll task; it is called from the dispose
     * listener.
     */
    final void unregisterListeners() {
        if (controller != null) {
            controller.removePositionListener(this);
            controller.removeMoveFinishedListener(this);
        }

        if (positionPollTask != null) {
            positionPollTask.cancel();
        }

    }

    /**
     * Enables every widget in panels when the controller reports XY as calibrated and disables
     * them otherwise.
     */
    public void updateWidgetLocks() {
        for (Object o : panels) {
            LIHelperGui.lockUnlockWidgets(o, null, controller.isCalibratedXY());
        }

    }

    /**
     * Sets up the layout.
     */
    private void setupLayout() {
        GridLayout layout = new GridLayout();
        // Zero margins so the panel sits flush inside its parent.
        layout.marginWidth = 0;
        layout.marginHeight = 0;
        this.setLayout(layout);
        this.setLayoutData(new GridData(SWT.FILL, SWT.FILL, false, false));
    }

    /**
     * Updates the position labels on the UI thread.
     */
    @Override
    public void positionHasChanged(final LIPositionXYZChangedEvent e) {
        // syncExec runs the update on the UI thread and blocks the caller until it finishes, so
        // the event may be delivered from any thread.
        Display.getDefault().syncExec(new Runnable() {
            public void run() {
                updateCoordinates(e);
            }
        });
    }

    /**
     * Creates all subcontrols.
     */
    private void createContents() {
        createTitle();

        // Only the tab folder of MoveControlComposite4 is kept, so that it can be locked with the
        // other panels.
        panels.add(new MoveControlComposite4(this, controller).getTabFolder());

        createControlGroups();

        createSpeedStepGroup();

    }

    /**
     * Creates the title.
     */
    private void createTitle() {
        Label titleLabel = new Label(this, 1);
        titleLabel.setLayoutData(new GridData(SWT.CENTER, SWT.TOP, true, false));
        titleLabel.setText(Messages.CompositeMoveControl_8);
        titleLabel.setFont(JFaceResources.getHeaderFont());
    }

    /**
     * Creates the necessary controls (two groups related to XY and Z, the
     * Joystick button and position labels).
     */
    private void createControlGroups() {
        // Five columns, so the XY panel, joystick group, Z group and position group all sit in one
        // row.
        GridLayout mainCompositeLayout = new GridLayout(5, false);
        mainCompositeLayout.marginWidth = 0;

        controller.getCompositeCalibration(this);

        Composite mainComposite = new Composite(this, SWT.NONE);
        mainComposite.setLayout(mainCompositeLayout);
        mainComposite.setLayoutData(new GridData(SWT.FILL, SWT.FILL, false, false));

        xyPanel = new MoveControlComposite3(mainComposite, SWT.NONE, controller);
        xyPanel.setFocus();
        panels.add(xyPanel);

        // Joystick buttons
        Group joystickGroup = new Group(mainComposite, SWT.NONE);
        joystickGroup.setText(Messages.CompositeMoveControl_0);
        joystickGroup.setLayout(new GridLayout());
        joystickGroup.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, false));
        panels.add(joystickGroup);
        createJoystickButtons(joystickGroup);

        // positioning Z
        zGroup = new Group(mainComposite, SWT.NONE);
        zGroup.setText(Messages.MoveControlComposite_16);
        zGroup.setLayout(new GridLayout());
        zGroup.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, false));
        // The ZDriveComposite is not stored; locking zGroup locks it together with the group.
        new ZDriveComposite(zGroup, controller, null);
        panels.add(zGroup);

        // position values
        createPositionLabels(mainComposite);

    }

    /**
     * Creates the Joystick button.
     * 
     * @param group
     */
    private void createJoystickButtons(Group group) {
        Composite mainComposite = new Composite(group, SWT.NONE);
        mainComposite.setLayout(new GridLayout());
        mainComposite.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true));

        GridData data = new GridData(SWT.CENTER, SWT.CENTER, true, true);

        // SWT.TOGGLE keeps the button pressed, so getSelection in its listener tells whether the
        // user just switched the joystick on or off.
        final Button enableJoystick = new Button(mainComposite, SWT.TOGGLE);
        enableJoystick.setText(Messages.CompositeMoveControl_1);
        enableJoystick.setLayoutData(data);

        statusLabel = new Label(mainComposite, SWT.NONE);
        statusLabel.setText(Messages.CompositeMoveControl_2);
        statusLabel.setLayoutData(new GridData(SWT.CENTER, SWT.CENTER, true, true));

        Button enableJoystickKeys = new Button(mainComposite, SWT.NONE);
        enableJoystickKeys.setText(Messages.CompositeMoveControl_3);
        enableJoystickKeys.setLayoutData(data);

        enableJoystick.addSelectionListener(new SelectionAdapter() {

            @Override
            public void widgetSelected(SelectionEvent e) {
                if (enableJoystick.getSelection()) {
                    enableJoystick();
                } else {
                    disableJoystick();
                }
            }
        });

        // This button only calls enableJoystickControl; it does not change locks, the status label
        // or polling.
        enableJoystickKeys.addSelectionListener(new SelectionAdapter() {

            @Override
            public void widgetSelected(SelectionEvent e) {
                if (controller != null) {
                    controller.enableJoystickControl();
                }
            }
        });

    }

    /**
     * Locks the XY panel, the Z group and the speed/step controls so that manual input cannot
     * compete with the joystick. It then hands control to the controller and starts polling,
     * because position events alone are not relied on while the joystick moves the stage.
     */
    final void enableJoystick() {
        LIHelperGui.lockUnlockWidgets(xyPanel, null, false);
        LIHelperGui.lockUnlockWidgets(zGroup, null, false);
        LIHelperGui.lockUnlockWidgets(scaleComposite, null, false);

        controller.enableJoystickControl();

        statusLabel.setText(Messages.CompositeMoveControl_4);

        // Start a timer to poll the position
        positionPollTask = new PositionPollTask();
        // First run is immediate, then every 200 ms, which is about five label refreshes per
        // second.
        timer.schedule(positionPollTask, 0L, 200L);

    }

    /**
     * Unlocks each control area only for stages the controller has: the XY panel if isStageXY and
     * the Z group if isStageZ. updateStageLocks applies the same rule row by row in the speed/step
     * area.
     */
    final void disableJoystick() {
        LIHelperGui.lockUnlockWidgets(xyPanel, null, controller.isStageXY());
        LIHelperGui.lockUnlockWidgets(zGroup, null, controller.isStageZ());
        updateStageLocks();
        if (controller != null) {
            controller.disableJoystickControl();
        }
        statusLabel.setText(Messages.CompositeMoveControl_2);

        if (positionPollTask != null) {
            positionPollTask.cancel();
        }
    }

    /**
     * Walks the direct children of scaleComposite and enables each tagged widget according to its
     * axis stage flag; untagged children keep their current state.
     */
    private void updateStageLocks() {
        for (Control c : scaleComposite.getChildren()) {
            Object o = c.getData(TAG_KEY);
            if ((o != null) && o.equals(XY_TAG)) {
                LIHelperGui.lockUnlockWidgets(c, null, controller.isStageXY());
                continue;
            }
            if ((o != null) && o.equals(Z_TAG)) {
                LIHelperGui.lockUnlockWidgets(c, null, controller.isStageZ());
                continue;
            }
        }
    }

    /**
     * Creates the position values of the stage.
     * 
     * @param mainComposite
     */
    private void createPositionLabels(Composite mainComposite) {
        Group positionValueGroup = new Group(mainComposite, SWT.NONE);
        positionValueGroup.setLayout(new GridLayout());
        positionValueGroup.setLayoutData(new GridData(SWT.FILL, SWT.FILL, false, false));
        positionValueGroup.setText(Messages.MoveControlComposite_19);

        // Three columns per row: axis caption, value label and unit label.
        GridLayout columnLayout = new GridLayout(3, false);
        columnLayout.verticalSpacing = 20;
        columnLayout.horizontalSpacing = 15;
        columnLayout.marginTop = 10;

        Composite columnComposite = new Composite(positionValueGroup, SWT.NONE);
        columnComposite.setLayout(columnLayout);
        columnComposite.setLayoutData(new GridData(SWT.FILL, SWT.FILL, false, false));

        GridData positionValueData = new GridData(SWT.FILL, SWT.CENTER, true, false);
        // One GridData instance carries the labelWidth hint for all three value labels.
        positionValueData.widthHint = labelWidth;
        positionValueData.verticalAlignment = SWT.CENTER;

        Label xLabel = new Label(columnComposite, SWT.NONE);
        xLabel.setText(tags[0x5]);
        xValueLabel = new Label(columnComposite, SWT.BORDER | SWT.RIGHT);
        // A single space gives the bordered label some content until the first position arrives.
        xValueLabel.setText(" ");
        xValueLabel.setLayoutData(positionValueData);
        new Label(columnComposite, SWT.NONE).setText(Messages.CompositeMoveControl_5);

        Label yLabel = new Label(columnComposite, SWT.NONE);
        yLabel.setText(tags[0x6]);
        yValueLabel = new Label(columnComposite, SWT.BORDER | SWT.RIGHT);
        yValueLabel.setText(" ");
        yValueLabel.setLayoutData(positionValueData);
        new Label(columnComposite, SWT.NONE).setText(Messages.CompositeMoveControl_5);

        Label zLabel = new Label(columnComposite, SWT.NONE);
        zLabel.setText(tags[0x7]);
        zValueLabel = new Label(columnComposite, SWT.BORDER | SWT.RIGHT);
        zValueLabel.setText(" ");
        zValueLabel.setLayoutData(positionValueData);
        new Label(columnComposite, SWT.NONE).setText(Messages.CompositeMoveControl_5);
    }

    /**
     * Create the elements of the step and speed group: two buttons to
     * determine the input mode and the subcontrols that display and register
     * the user's values.
     */
    private void createSpeedStepGroup() {
        // The group holds the speed/step radio row above the scale rows; the rows must exist
        // before the mode is applied, which createSpeedStepControls does last.
        final Group speedStepGroup = new Group(this, SWT.NONE);
        speedStepGroup.setLayoutData(new GridData(SWT.FILL, SWT.FILL, false, false));
        speedStepGroup.setLayout(new GridLayout());
        speedStepGroup.setText(Messages.MoveControlComposite_27);

        createSpeedStepButtons(speedStepGroup);
        createSpeedStepControls(speedStepGroup);
    }

    private void createSpeedStepButtons(Group speedStepGroup) {
        Composite speedStepComposite = new Composite(speedStepGroup, SWT.NONE);
        speedStepComposite.setLayoutData(new GridData(SWT.LEFT, SWT.CENTER, false, false));
        speedStepComposite.setLayout(new GridLayout(3, false));
        new Label(speedStepComposite, SWT.NONE).setText(Messages.CompositeControlMove_0);
        speedButton = new Button(speedStepComposite, SWT.RADIO);
        speedButton.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, false, false));
        speedButton.setText(Messages.MoveControlComposite_30);
        // Both radio buttons store a value under tags[1]; the XY spinner gets the same key in
        // selectSpeedMode and selectStepMode.
        speedButton.setData(tags[0x1], tags[0x3]);
        speedButton.setSelection(controller.isSpeedSelected());

        stepButton = new Button(speedStepComposite, SWT.RADIO);
        stepButton.setText(Messages.MoveControlComposite_33);
        stepButton.setSelection(true);
        stepButton.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, false, false));
        stepButton.setData(tags[0x1], tags[0x2]);
        // The final selection is the inverse of speedButton, so exactly one radio starts selected,
        // following the mode stored in the controller.
        stepButton.setSelection(!controller.isSpeedSelected());

        speedButton.addSelectionListener(new SelectionAdapter() {

            @Override
            public void widgetSelected(SelectionEvent e) {
                // Radio buttons also fire selection when they are deselected, so selectSpeedMode
                // can run during a switch to step mode before selectStepMode runs.
                selectSpeedMode();
            }
        });
        stepButton.addSelectionListener(new SelectionAdapter() {

            @Override
            public void widgetSelected(SelectionEvent e) {
                selectStepMode();
            }
        });
    }

    private void createSpeedStepControls(Group speedStepGroup) {
        this.scaleComposite = new Composite(speedStepGroup, SWT.NONE);
        scaleComposite.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, false));
        // Four columns give each axis one row: caption, scale, spinner and unit label, in the
        // order the create methods add them.
        scaleComposite.setLayout(new GridLayout(4, false));

        createXyControls();
        createZControls();
        // Applying the stored mode loads the current values and unit texts into both rows, so it
        // must come after both rows are created.
        if (speedButton.getSelection()) {
            selectSpeedMode();
        } else {
            selectStepMode();
        }

    }

    /**
     * Creates the controls that deal with XY: a label, a scale and a spinner
     * for the XY value and a unit label.
     */
    private void createXyControls() {

        Label xyScaleLabel = new Label(scaleComposite, SWT.NONE);
        xyScaleLabel.setData(TAG_KEY, XY_TAG);
        xyScaleLabel.setText(Messages.MoveControlComposite_28);
        xyScale = new Scale(scaleComposite, SWT.NONE);
        xyScale.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, false));
        xyScale.setData(TAG_KEY, XY_TAG);

        // Clicks and page jumps move the XY scale by 100 units.
        xyScale.setIncrement(100);
        xyScale.setPageIncrement(100);
        xyScale.setMinimum(minValue);

        // The controller has the info about how to calculate the max value
        if (controller != null) {
            // The scale maximum is the controller's step maximum in both modes, while the spinner
            // maximum changes with the mode.
            xyScale.setMaximum(controller.getMaximumStepValue());
        }

        xyScale.addSelectionListener(new SelectionAdapter() {

            // Adjust the two other controls when the scale is changed
            @Override
            public void widgetSelected(SelectionEvent e) {
                // In step mode the scale position is the step itself; 0 or less is replaced by 1.
                // The spinner then shows the value read back from the controller, not the raw
                // scale position.
                if (stepButton.getSelection()) {
                    controller.setStepValueXY(xyScale.getSelection());
                    if (xyScale.getSelection() <= 0) {
                        controller.setStepValueXY(1);
                    }
                    xySpinner.setSelection(controller.getStepValueXY());

                } else if (controller != null) {
                    // In speed mode the scale position is divided by the controller's speed scale
                    // factor. For example, with a factor of 100 a position of 2500 gives speed 25.
                    // Positions of 100 or less force speed 1.0, and the spinner shows the speed
                    // rounded to an integer.
                    controller.setSpeedValueXY(xyScale.getSelection() / controller.getSpeedScaleValueXY());
                    if (xyScale.getSelection() <= 100) {
                        controller.setSpeedValueXY(1.0);
                    }
                    xySpinner.setSelection((int) Math.round(controller.getSpeedValueXY()));

                }
            }
        });

        xyScale.addMouseListener(new MouseAdapter() {

            // Once the user gives the mouse button up, the velocity variable is
            // adjusted after the value that user sets up
            public void mouseUp(MouseEvent e) {
                // Dragging updates the stored speed continuously, but the velocity is sent to the
                // controller only once, when the mouse button is released in speed mode.
                if (speedButton.getSelection()) {
                    controller.setVelocityToControllerXY();
                }
            }
        });

        GridData xySpinnerData = new GridData();
        xySpinnerData.widthHint = spinnerWidth;

        xySpinner = new Spinner(scaleComposite, SWT.BORDER | SWT.RIGHT | SWT.SINGLE);
        xySpinner.setData(TAG_KEY, XY_TAG);
        // Initial spinner maximum follows the stored mode; selectSpeedMode and selectStepMode set
        // it again when createSpeedStepControls applies the mode.
        if (controller != null) {
            if (controller.isSpeedSelected()) {
                xySpinner.setMaximum(controller.getMaximunSpeedValueXY());

                // With the trace flag set, the step maximum replaces the speed maximum even in
                // speed mode.
                if (CaptureComposite.traceEnabled) {
                    xySpinner.setMaximum(controller.getMaximumStepValue());
                }

            } else {
                xySpinner.setMaximum(controller.getMaximumStepValue());
            }
        }
        xySpinner.setLayoutData(xySpinnerData);
        xySpinner.setMinimum(minValue);

        xySpinner.addSelectionListener(new SelectionAdapter() {

            @Override
            public void widgetSelected(SelectionEvent e) {

                if (controller != null) {
                    if (stepButton.getSelection()) {
                        // The spinner text is parsed, so the controller receives the displayed
                        // number. The scale is then set from the controller's stored step, which
                        // keeps both widgets equal to the controller.
                        controller.setStepValueXY(Integer.parseInt(xySpinner.getText()));
                        xyScale.setSelection(controller.getStepValueXY());

                    } else {
                        controller.setSpeedValueXY(Double.parseDouble(xySpinner.getText()));
                        // Reverse of the scale mapping: speed times the factor gives the scale
                        // position, so speed 25 with a factor of 100 puts the scale at 2500.
                        xyScale.setSelection((int) Math.round(controller.getSpeedValueXY() * controller.getSpeedScaleValueXY()));
                    }
                }
            }
        });

        xyUnitLabel = new Label(scaleComposite, SWT.NONE);
        xyUnitLabel.setText(Messages.CompositeMoveControl_5);
        xyUnitLabel.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false));
        // The unit label is tagged too, so updateStageLocks greys out the whole XY row together.
        xyUnitLabel.setData(TAG_KEY, XY_TAG);

    }

    /**
     * Creates the controls that deal with Z: a label, a scale and a spinner
     * for the Z value and a unit label.
     */
    private void createZControls() {

        Label zScaleLabel = new Label(scaleComposite, SWT.NONE);
        zScaleLabel.setText(Messages.MoveControlComposite_31);
        zScaleLabel.setData(TAG_KEY, Z_TAG);
        zScale = new Scale(scaleComposite, SWT.NONE);
        zScale.setData(TAG_KEY, Z_TAG);
        // The Z scale moves in steps of 10 within the fixed range of 1 to 1000.
        zScale.setIncrement(10);
        zScale.setPageIncrement(10);
        zScale.setMinimum(minZ);
        zScale.setMaximum(maxZ);
        zScale.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, false));

        zScale.addSelectionListener(new SelectionAdapter() {

            @Override
            public void widgetSelected(SelectionEvent e) {
                if (stepButton.getSelection()) {
                    // Same logic as the XY scale: in step mode the position is the step, with
                    // values of 0 or less replaced by 1, and the spinner mirrors the controller's
                    // value.
                    controller.setStepValueZ(zScale.getSelection());
                    if (zScale.getSelection() <= 0) {
                        controller.setStepValueZ(1);
                    }
                    zSpinner.setSelection(controller.getStepValueZ());

                } else if (controller != null) {
                    // Speed is the position divided by the Z speed factor, and positions of 10 or
                    // less force speed 1.0.
                    controller.setSpeedValueZ(zScale.getSelection() / controller.getSpeedScaleValueZ());
                    if (zScale.getSelection() <= 10) {
                        controller.setSpeedValueZ(1.0);
                    }
                    zSpinner.setSelection((int) Math.round(controller.getSpeedValueZ()));
                }

            }
        });

        zScale.addMouseListener(new MouseAdapter() {

            public void mouseUp(MouseEvent e) {
                // As for XY, the Z velocity is sent to the controller only on release and only in
                // speed mode.
                if (speedButton.getSelection()) {
                    controller.setVelocityToControllerZ();
                }
            }
        });

        GridData zSpinnerData = new GridData();
        zSpinnerData.widthHint = spinnerWidth;

        zSpinner = new Spinner(scaleComposite, SWT.BORDER | SWT.RIGHT | SWT.SINGLE);
        zSpinner.setData(TAG_KEY, Z_TAG);
        zSpinner.setLayoutData(zSpinnerData);

        if (controller.isStageZ()) {
            zSpinner.setSelection(controller.getStepValueZ());
        }

        zSpinner.setMinimum(minZ);
        zSpinner.setMaximum(maxZ);

        zSpinner.addSelectionListener(new SelectionAdapter() {

            @Override
            public void widgetSelected(SelectionEvent e) {

                if (controller != null) {
                    if (stepButton.getSelection()) {
                        // The Z spinner writes its parsed text into the controller and moves the
                        // scale to match: the step value directly in step mode, or speed times the
                        // Z factor in speed mode.
                        controller.setStepValueZ(Integer.parseInt(zSpinner.getText()));
                        zScale.setSelection(controller.getStepValueZ());

                    } else {
                        controller.setSpeedValueZ(Double.parseDouble(zSpinner.getText()));
                        zScale.setSelection((int) Math.round(controller.getSpeedValueZ() * controller.getSpeedScaleValueZ()));
                    }

                }
            }
        });

        zUnitLabel = new Label(scaleComposite, SWT.NONE);
        zUnitLabel.setText(Messages.CompositeMoveControl_5);
        zUnitLabel.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false));
        // Tagged like the other Z widgets so that updateStageLocks treats the row as one unit.
        zUnitLabel.setData(TAG_KEY, Z_TAG);
    }

    /**
     * Adjusts the widgets when the user selects the speed mode: the spinners
     * and scales show the speed values and the unit labels the speed unit.
     */
    final void selectSpeedMode() {
        // The flag is stored in the controller and both radios are set explicitly, because this
        // method is also called during construction, not only from a click. The spinner and scale
        // values are loaded only for stages that exist, but the unit labels switch in every case.
        controller.setSpeedSelected(true);
        speedButton.setSelection(true);
        stepButton.setSelection(false);

        xySpinner.setData(tags[0x1], tags[0x4]);
        // The XY spinner range switches to the controller's speed maximum, while the XY scale
        // keeps its step maximum.
        xySpinner.setMaximum(controller.getMaximunSpeedValueXY());

        if (controller.isStageXY()) {
            xySpinner.setSelection((int) Math.round(controller.getSpeedValueXY()));
            // The scale shows speed times factor, the inverse of the scale listener's division, so
            // a later drag starts from the current speed.
            xyScale.setSelection((int) Math.round(controller.getSpeedValueXY() * controller.getSpeedScaleValueXY()));

            controller.setSpeedSelected(speedButton.getSelection());

        }

        xyUnitLabel.setText(Messages.MoveControlComposite_34);

        if (controller.isStageZ()) {
            zSpinner.setSelection((int) Math.round(controller.getSpeedValueZ()));
            zScale.setSelection((int) Math.round(controller.getSpeedValueZ() * controller.getSpeedScaleValueZ()));

            controller.setSpeedSelected(speedButton.getSelection());
        }
        zUnitLabel.setText(Messages.MoveControlComposite_34);

    }

    /**
     * Adjusts the widgets when the user selects the step mode: the spinners
     * and scales show the step values and the unit labels the step unit.
     */
    final void selectStepMode() {
        // Mirror of selectSpeedMode for step mode: both widgets of a row show the step value with
        // no factor, and the XY spinner range returns to the step maximum.
        controller.setSpeedSelected(false);
        stepButton.setSelection(true);
        speedButton.setSelection(false);

        xySpinner.setData(tags[0x1], tags[0x0]);
        xySpinner.setMaximum(controller.getMaximumStepValue());

        if (controller.isStageXY()) {
            xySpinner.setSelection(controller.getStepValueXY());
            xyScale.setSelection(controller.getStepValueXY());
            controller.setSpeedSelected(speedButton.getSelection());

        }
        xyUnitLabel.setText(Messages.CompositeMoveControl_5);

        if (controller.isStageZ()) {
            zSpinner.setSelection(controller.getStepValueZ());
            zScale.setSelection(controller.getStepValueZ());
            controller.setSpeedSelected(speedButton.getSelection());
        }
        zUnitLabel.setText(Messages.CompositeMoveControl_5);

    }

    /**
     * Expects an array with X, Y and Z at indexes 0, 1 and 2; a null array or null controller
     * leaves the labels unchanged. Only rows for existing stages are written. The disposed checks
     * matter because a poll or event can arrive after the composite is gone.
     */
    public void updateCoordinates(int[] xyz) {

        if ((xyz != null) && (controller != null)) {

            if (controller.isStageXY()) {
                if (!xValueLabel.isDisposed() && !yValueLabel.isDisposed()) {
                    xValueLabel.setText(String.valueOf(xyz[0]));
                    yValueLabel.setText(String.valueOf(xyz[1]));
                }
            }

            if (controller.isStageZ()) {
                if (!zValueLabel.isDisposed()) {
                    zValueLabel.setText(String.valueOf(xyz[2]));
                }
            }

        }

    }

    /**
     * Same as the array version, but it takes ready-made strings from the event, and the caller
     * runs it inside syncExec.
     */
    protected void updateCoordinates(LIPositionXYZChangedEvent e) {

        if (controller != null) {

            if (controller.isStageXY()) {
                if (!xValueLabel.isDisposed() && !yValueLabel.isDisposed()) {
                    xValueLabel.setText(e.getxValue());
                    yValueLabel.setText(e.getyValue());
                }
            }

            if (controller.isStageZ()) {
                if (!zValueLabel.isDisposed()) {
                    zValueLabel.setText(e.getzValue());
                }
            }
        }
    }

    /**
     * @return the controller
     */
    public LIAbstractControllerMoveXYZ getController() {
        return controller;
    }

    /**
     * @return the xValueLabel label
     */
    public Label getXValueLabel() {
        return xValueLabel;
    }

    /**
     * @return the yValueLabel label
     */
    public Label getYValueLabel() {
        return yValueLabel;
    }

    /**
     * @return the zValueLabel label
     */
    public Label getZValueLabel() {
        return zValueLabel;
    }

    @Override
    public void moveHasFinished(LIMoveEvent e) {

        // Action codes 0, 1 and 4 refresh the labels from the event's position array; every other
        // action is ignored.
        switch (e.getAction()) {
        case 0:
        case 1:
        case 4:
            updateCoordinates(e.getXyz());
            break;
        default:
            break;
        }

    }

}
