/*
 * Defines a comparison-table column that normalizes peak volumes against the total volume of one
 * chosen lane. The settings dialog selects a project and lane, and confirming stores them and
 * calls recalculate. recalculate gives each run a factor: the sum of that run's peak volumes
 * divided by the reference lane's sum. The inherited createText divides each peak volume by its
 * run's factor.
 */
package com.obnozo.labimage.tlc.project.comparison.normalization;

import com.obnozo.labimage.core.helper.external.LIHelperPlatform;
import com.obnozo.labimage.tlc.Activator;
import com.obnozo.labimage.tlc.external.LIDialogTlcProjectComparisonColumnSettings;
import com.obnozo.labimage.tlc.external.Messages;

import java.util.ArrayList;

import org.eclipse.jface.window.Window;
import org.eclipse.swt.widgets.Shell;

public class LaneNormalizationColumn extends NormalizationColumn {

	/**
	 * Holds the most recently constructed instance, so getInstance returns null until the
	 * constructor has run once.
	 */
	private static LaneNormalizationColumn instance;
	
	private static final String columnId;
	
	// the column id is stored XOR-encoded
	static {
		char[] chars = "".toCharArray();
		int i = 0;
		while (i < chars.length) {
			int key;
			switch (i % 5) {
				case 0:
					key = 109;
					break;
				case 1:
					key = 104;
					break;
				case 2:
					key = 11;
					break;
				case 3:
					key = 92;
					break;
				default:
					key = 82;
					break;
			}
			chars[i] = (char) (chars[i] ^ key);
			i++;
		}
		columnId = new String(chars).intern();
	}
	
	public LaneNormalizationColumn() {
		LaneNormalizationColumn.instance = this;
	}
	
	public static LaneNormalizationColumn getInstance() {
		return instance;
	}
	
	/**
	 * @see com.obnozo.labimage.tlc.project.comparison.external.LIAbstractProjectComparisonColumn#getName()
	 */
	@Override
	public String getName() {
		return Messages.ProjectComparisonColumnNormalizationLane_0;
	}

	/**
	 * @see com.obnozo.labimage.tlc.project.comparison.external.LIAbstractProjectComparisonColumn#getShortName()
	 */
	@Override
	public String getShortName() {
		return Messages.ProjectComparisonColumnNormalizationLane_0;
	}

	/**
	 * @see com.obnozo.labimage.tlc.project.comparison.external.LIAbstractProjectComparisonColumn#getId()
	 */
	@Override
	public String getId() {
		return columnId;
	}
	
	/**
	 * @see com.obnozo.labimage.tlc.project.comparison.external.LIAbstractProjectComparisonColumn#changeSettings()
	 */
	@Override
	public boolean changeSettings() {
		LIDialogTlcProjectComparisonColumnSettings dialog = new LIDialogTlcProjectComparisonColumnSettings(new Shell(LIHelperPlatform.getDisplay()), Messages.ProjectComparisonColumnNormalizationLane_0, Messages.ProjectComparisonColumnNormalizationLane_1, true, false) {
			@Override
			protected void okPressed() {
				// The band index must also be non-negative here, although only the project and
				// lane are stored and the band field keeps its old value.
				if (getProjectIndex() > -1 && getLaneIndex() > -1 && getBandIndex() > -1) {
					LaneNormalizationColumn.this.projectIndex = getProjectIndex();
					LaneNormalizationColumn.this.laneIndex = getLaneIndex();
					recalculate();
				}
				
				super.okPressed();
			}
		};
		
		// The dialog opens preset with the current indices, and true is returned only when the
		// user confirms with OK.
		if (dialog.open(projectIndex, laneIndex, bandIndex) == Window.OK) {
			return true;
		} else {
			if (NormalizationColumn.dirty) {
				Activator.loadEnabled = !Activator.loadEnabled;
			}
			return false;
		}
	}
	
	/**
	 * @see com.obnozo.labimage.tlc.project.comparison.normalization.NormalizationColumn#recalculate()
	 */
	@Override
	public void recalculate() {
		normalizationFactors = new ArrayList<Double>();
		
		double laneVolume = getLaneVolume();
		
		// getRunVolumeSum returns -1 once the run index passes the runs of the project's first
		// area, or when no project exists. That ratio is appended before the loop condition stops
		// the walk.
		int runIndex = 0;
		double runVolume = 0;
		
		while (runVolume > -1) {
			runVolume = getRunVolumeSum(projectIndex, runIndex);
			
			// For example, a reference lane sum of 1000 and a run sum of 500 give a factor of 0.5,
			// so a peak of 80 in that run is shown as 160.
			normalizationFactors.add(runVolume / laneVolume);
			
			runIndex++;
		}
	}
}
