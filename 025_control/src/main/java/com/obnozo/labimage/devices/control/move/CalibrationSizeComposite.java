/*
 * Shows a read-only list of size calibrations with the scale value and unit of the selected one,
 * plus a button that asks for a new calibration. The list comes from LIHelperCalibrationSize,
 * either every calibration name or only those filtered by an X unit, depending on allUnits. Each
 * change of selection reads the scale and unit back from the database. The composite registers
 * itself as a calibration-creation listener on the controller when built and removes itself on
 * dispose. When a creation event carries a Calibration, selectCalibration rebuilds the list and
 * selects that entry.
 */
package com.obnozo.labimage.devices.control.move;

import com.obnozo.labimage.core.calibration.external.LIHelperCalibrationSize;
import com.obnozo.labimage.core.db.external.utility.LIHelperDatabase;
import com.obnozo.labimage.core.helper.external.LIHelperPlatform;
import com.obnozo.labimage.core.model.datamodelCalibration.Calibration;
import com.obnozo.labimage.devices.control.external.LIAbstractControllerImage;
import com.obnozo.labimage.devices.control.external.Messages;
import com.obnozo.labimage.devices.control.external.listener.LICalibrationSizeCreationListener;
import com.obnozo.labimage.devices.control.external.listener.LICalibrationSizeEvent;

import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.DisposeEvent;
import org.eclipse.swt.events.DisposeListener;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Group;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Text;

public class CalibrationSizeComposite extends Composite implements LICalibrationSizeCreationListener{

	private Combo calibrationCombo;
	/**
	 * Index whose scale and unit were last loaded. The selection listener compares against it to
	 * skip repeat lookups. It stays -1 until buildControls sets it.
	 */
	int selectedIndex = -1;
	Text scaleText;
	private LIAbstractControllerImage controller;
	/**
	 * Fixed at construction. True lists every calibration name; false lists only names filtered by
	 * the unit in the calibration message key. selectCalibration repeats the same choice when it
	 * rebuilds the items.
	 */
	private boolean allUnits = false;
	Label unitLabel;

	public CalibrationSizeComposite(Composite parent, int style, LIAbstractControllerImage controller, boolean allUnits) {
		super(parent, style);
		this.allUnits = allUnits;
		this.controller = controller;
		// With a null controller nothing is registered, and the creation button only shows its
		// dialogs.
		if (this.controller != null) {
			this.controller.addCalibrationCreationListener(this);
		}
		initLayout();
		buildControls();

		// Pairs with the registration above, so the controller stops notifying this widget once it
		// is disposed.
		addDisposeListener(new DisposeListener() {
			@Override
			public void widgetDisposed(final DisposeEvent e) {
				CalibrationSizeComposite.this.unregisterListener();
			}
		});

	}

	/*
	 * Removes this composite from the controller's calibration creation
	 * listeners when the widget is disposed.
	 */
	private void unregisterListener() {
		if (this.controller != null) {
			this.controller.removeCalibrationCreationListener(this);
		}
	}

	private void initLayout() {
		GridLayout gridLayout = new GridLayout();
		setLayout(gridLayout);
		setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, false));
	}

	private void buildControls(){
		// The static flag is read once here. When it is set, the filtered list replaces the item
		// list and the placeholder replaces the scale text.
		final boolean trace = CaptureComposite.traceEnabled;
		Group group = new Group(this, SWT.NONE);
		// Six columns hold the label, combo, scale label, scale field, unit label and button in
		// one row.
		group.setLayout(new GridLayout(6, false));
		group.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, false));
		group.setText(Messages.CompositeControlMove_7);

		Label expandCombo = new Label(group, SWT.NONE);
		expandCombo.setText(Messages.CompositeControlMove_1);
		expandCombo.setLayoutData(new GridData(SWT.RIGHT, SWT.CENTER, true, true));

		this.calibrationCombo = new Combo(group, SWT.READ_ONLY);
		this.calibrationCombo.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, false));
		if(allUnits){
			this.calibrationCombo.setItems(LIHelperCalibrationSize.getCalibrationSizeNames());

			if(trace){
			this.calibrationCombo.setItems(LIHelperCalibrationSize.getCalibrationSizeNamesFilteredByUnitX(com.obnozo.labimage.core.calibration.external.Messages.DialogCalibrationSizeData_4));
			}
		}else{
			this.calibrationCombo.setItems(LIHelperCalibrationSize.getCalibrationSizeNamesFilteredByUnitX(com.obnozo.labimage.core.calibration.external.Messages.DialogCalibrationSizeData_4));
		}
		// The first entry is selected so scale and unit show at once. selectedIndex is kept in
		// step, so a later event for index 0 does not reload them.
		calibrationCombo.select(0);
		selectedIndex = 0;

		Label labelScaleText = new Label(group, SWT.LEFT);
		labelScaleText.setLayoutData(new GridData(SWT.RIGHT, SWT.CENTER, true, true));
		labelScaleText.setText(Messages.Scale_0);

		this.scaleText = new Text(group, SWT.RIGHT | SWT.READ_ONLY | SWT.BORDER);
		this.scaleText.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, false));

		// An empty list gets the placeholder text instead of a database lookup.
		if(calibrationCombo.getItems().length > 0){
			this.scaleText.setText(getScaleText());
			if(trace){ this.scaleText.setText(Messages.CompositeCalibrationSize_0); }
		}else{
			this.scaleText.setText(Messages.CompositeCalibrationSize_0);
		}

		GridData gridData = new GridData(SWT.FILL,SWT.CENTER, true, false);
		gridData.minimumWidth = 50;
		unitLabel = new Label(group, SWT.LEFT);
		unitLabel.setLayoutData(gridData);
		unitLabel.setLayoutData(new GridData(SWT.LEFT,SWT.CENTER,true,true));
		unitLabel.setText(getUnitText());

		this.calibrationCombo.addSelectionListener(new SelectionAdapter() {
            @Override
            public void widgetSelected(SelectionEvent e) {
                if (e.getSource() instanceof Combo) {
                    Combo combo = (Combo) e.getSource();
                    // Picking index 2 twice in a row reads the database only on the first pick.
                    if (combo.getSelectionIndex() != selectedIndex) {
                        selectedIndex = combo.getSelectionIndex();
                        scaleText.setText(getScaleText());
                        unitLabel.setText(getUnitText());
                    }
                }
            }
        });

		final Button buttonNewCalibration = new Button(group, SWT.PUSH);
		buttonNewCalibration.setText(Messages.CompositeConfiguration_2);
		buttonNewCalibration.setToolTipText(Messages.CompositeCalibrationSize_1);
		buttonNewCalibration.addSelectionListener(new SelectionAdapter() {
			@Override
			public void widgetSelected(SelectionEvent e) {
				requestCalibrationCreation();
			}
		});
	}

	/**
	 * Stops if the calibration database is read-only, in which case the helper shows its own
	 * dialog. Otherwise it fires a creation event whose source is this composite, not a
	 * Calibration, so createCalibrationSize here does not act on it.
	 */
	final void requestCalibrationCreation(){
		//Check if the database is read-only.
		if(LIHelperDatabase.isDeviceCalibrationDatabaseReadOnlyWithDialog(Messages.CompositeCaptureImage_8)){
			return;
		}

		//show info dialog
		MessageDialog.openInformation(LIHelperPlatform.getDisplay().getActiveShell(),
				Messages.CompositeControlMove_4, Messages.CompositeControlMove_5);
		if (controller != null) {
			controller.fireEventCalibrationSizeCreation(new LICalibrationSizeEvent(this));
		}
	}

	/**
	 * Loads the Calibration object by the selected name and returns it as Y unit over X unit, for
	 * example "µm" and "px" give "µm/px". With no selection or no matching object, it returns the
	 * placeholder.
	 */
	final String getUnitText(){
		String unit = Messages.CompositeCalibrationSize_0;
		if(calibrationCombo.getSelectionIndex()<0){
			return unit;
		}

		Calibration cal = LIHelperCalibrationSize.getCalibrationSizeObjectByNameFromDb(calibrationCombo.getItem(calibrationCombo.getSelectionIndex()));
		if(cal == null){
			return unit;
		}

		return cal.getUnitY() + "/" + cal.getUnitX();
	}

	/**
	 * Returns the placeholder message when nothing is selected.
	 */
	public String getSelectedName(){
		if (calibrationCombo.getSelectionIndex()>=0){
		return calibrationCombo.getItem(calibrationCombo.getSelectionIndex());
		}else return Messages.CompositeCalibrationSize_0;
	}

	/**
	 * Returns the database scale for the selected name as text via String.valueOf, or the
	 * placeholder when nothing is selected.
	 */
	final String getScaleText(){
		if(calibrationCombo.getSelectionIndex()>=0){
			return(String.valueOf(LIHelperCalibrationSize.getCalibrationSizeScaleValueFromDb(calibrationCombo.getItem(calibrationCombo.getSelectionIndex()))));
		}else{ return Messages.CompositeCalibrationSize_0;}
	}

	public void selectCalibration(Calibration calibrationSize){
		final boolean trace = CaptureComposite.traceEnabled;
		if(calibrationSize != null){
			// The current name is captured first because replacing the items drops the selection.
			final String previousName = calibrationCombo.getSelectionIndex() >= 0
					? calibrationCombo.getItem(calibrationCombo.getSelectionIndex()) : null;

			if(allUnits){
				this.calibrationCombo.setItems(LIHelperCalibrationSize.getCalibrationSizeNames());

				if(trace){
				this.calibrationCombo.setItems(LIHelperCalibrationSize.getCalibrationSizeNamesFilteredByUnitX(com.obnozo.labimage.core.calibration.external.Messages.DialogCalibrationSizeData_4));
				}
			}else{
				this.calibrationCombo.setItems(LIHelperCalibrationSize.getCalibrationSizeNamesFilteredByUnitX(com.obnozo.labimage.core.calibration.external.Messages.DialogCalibrationSizeData_4));
			}

			if(previousName != null){
				// If the previous name is no longer listed, indexOf gives -1, the combo stays
				// unselected, and scale and unit fall back to the placeholder.
				calibrationCombo.select(calibrationCombo.indexOf(previousName));
			}
			selectedIndex = calibrationCombo.getSelectionIndex();
			scaleText.setText(getScaleText());
			unitLabel.setText(getUnitText());

			// Searches for the new calibration by name. The scale is read from the database, while
			// the unit text comes straight from the passed object.
			for(int i=0; i < calibrationCombo.getItems().length; i++){
				if(calibrationCombo.getItem(i).equals(calibrationSize.getName())){
					calibrationCombo.select(i);
					selectedIndex = i;
					scaleText.setText(String.valueOf(LIHelperCalibrationSize.getCalibrationSizeScaleValueFromDb(calibrationSize.getName())));
					unitLabel.setText(calibrationSize.getUnitY()+"/"+calibrationSize.getUnitX());
					// Without trace it stops at the first match; with trace the loop keeps
					// scanning.
					if(!trace){ return;}
				}
			}
		}
	}

	@Override
	public void createCalibrationSize(LICalibrationSizeEvent event) {
		// Only events whose source is a Calibration are handled; any other event is ignored.
		if(event.getSource() instanceof Calibration){
			selectCalibration((Calibration) event.getSource());
		}
	}

	public boolean isAllUnits() {
		return allUnits;
	}
}
