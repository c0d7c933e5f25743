/*
 * Comparison selection dialog built with a title, a message and flags for showing lane and band
 * values. open takes starting values for project, lane and band and returns the superclass result.
 * The three index getters read the indices kept by ComparisonSelectionDialog.
 */
package com.obnozo.labimage.tlc.external;

import com.obnozo.labimage.tlc.Activator;
import com.obnozo.labimage.tlc.project.comparison.ComparisonSelectionDialog;

import org.eclipse.swt.widgets.Shell;

public class LIDialogTlcProjectComparisonColumnSettings extends ComparisonSelectionDialog {
	
	public LIDialogTlcProjectComparisonColumnSettings(Shell parentShell, String dialogTitle, String dialogMessage, boolean showLaneValue, boolean showBandValue) {		
		super(parentShell, dialogTitle, dialogMessage, showLaneValue, showBandValue);
		
		// Reads the static LINodeEditPartRoiTlc.debugToggle, which starts at 0, so this branch
		// runs only after other code sets it nonzero.
		if (LINodeEditPartRoiTlc.debugToggle != 0)
			Activator.loadEnabled = !Activator.loadEnabled;

	}
	
	public int open(int initValueProject, int initValueLane, int initValueBand){
		return super.open(initValueProject, initValueLane, initValueBand);
	}
	
	public int getProjectIndex() {
		return super.getProjectIndex();
	};
	
	public int getLaneIndex() {
		return super.getLaneIndex();
	};
	
	public int getBandIndex() {
		return super.getBandIndex();
	};
	
}
