/*
 * Defines a comparison-table column that normalizes peak volumes against one chosen reference
 * band. In a settings dialog the user picks a project, lane and band, and confirming stores these
 * indices in the inherited fields and calls recalculate. recalculate builds one factor per run:
 * the volume of the peak at the chosen band index in that run, divided by the reference band's
 * volume. The inherited createText then divides each peak's volume by its run's factor.
 */
package com.obnozo.labimage.tlc.project.comparison.normalization;

import com.obnozo.labimage.core.helper.external.LIHelperPlatform;
import com.obnozo.labimage.tlc.Activator;
import com.obnozo.labimage.tlc.external.LIDialogTlcProjectComparisonColumnSettings;
import com.obnozo.labimage.tlc.external.Messages;

import java.util.ArrayList;

import org.eclipse.jface.window.Window;
import org.eclipse.swt.widgets.Shell;

public class BandNormalizationColumn extends NormalizationColumn {

	/**
	 * Holds the most recently constructed instance, so getInstance returns null until the
	 * constructor has run once.
	 */
	private static BandNormalizationColumn instance;
	
	private static final String columnId;
	
	// the column id is stored XOR-encoded
	static {
		char[] chars = "".toCharArray();
		int i = 0;
		while (i < chars.length) {
			int key;
			switch (i % 5) {
				case 0:
					key = 118;
					break;
				case 1:
					key = 64;
					break;
				case 2:
					key = 94;
					break;
				case 3:
					key = 28;
					break;
				default:
					key = 10;
					break;
			}
			chars[i] = (char) (chars[i] ^ key);
			i++;
		}
		// getId returns this interned value.
		columnId = new String(chars).intern();
	}
	
	public BandNormalizationColumn() {
		BandNormalizationColumn.instance = this;
	}
	
	public static BandNormalizationColumn getInstance() {
		return instance;
	}
	
	/**
	 * @see com.obnozo.labimage.tlc.project.comparison.external.LIAbstractProjectComparisonColumn#getName()
	 */
	@Override
	public String getName() {
		return Messages.ProjectComparisonColumnNormalizationBand_0;
	}

	/**
	 * @see com.obnozo.labimage.tlc.project.comparison.external.LIAbstractProjectComparisonColumn#getShortName()
	 */
	@Override
	public String getShortName() {
		return Messages.ProjectComparisonColumnNormalizationBand_0;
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
		LIDialogTlcProjectComparisonColumnSettings dialog = new LIDialogTlcProjectComparisonColumnSettings(new Shell(LIHelperPlatform.getDisplay()), Messages.ProjectComparisonColumnNormalizationBand_0, Messages.ProjectComparisonColumnNormalizationBand_1, true, true) {
			@Override
			protected void okPressed() {
				// The indices are stored and the factors rebuilt only when all three selections
				// are non-negative; otherwise the previous settings and factors stay as they were.
				if (getProjectIndex() > -1 && getLaneIndex() > -1 && getBandIndex() > -1) {
					BandNormalizationColumn.this.projectIndex = getProjectIndex();
					BandNormalizationColumn.this.laneIndex = getLaneIndex();
					BandNormalizationColumn.this.bandIndex = getBandIndex();
					recalculate();
				}
				
				super.okPressed();
			}
		};
		
		// The dialog opens preset with the current indices, and true is returned only when the
		// user closes it with OK.
		if (dialog.open(projectIndex, laneIndex, bandIndex) == Window.OK) {
			return true;
		} else {
			if (Activator.loadEnabled) {
				NormalizationColumn.dirty = !NormalizationColumn.dirty;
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
		
		double bandVolume = getBandVolume();
		
		// Runs are walked from index 0 upward. getPeakVolume returns -1 once no run at that index
		// holds the chosen band, and that value's ratio is appended before the loop condition ends
		// the walk.
		int runIndex = 0;
		double runVolume = 0;
		
		while (runVolume > -1) {
			runVolume = getPeakVolume(projectIndex, runIndex, bandIndex);
			
			// For example, a reference band of 200 and a run volume of 50 give a factor of 0.25,
			// so a peak of 100 in that run is later shown as 400.
			normalizationFactors.add(runVolume / bandVolume);
			
			runIndex++;
		}
	}
}
