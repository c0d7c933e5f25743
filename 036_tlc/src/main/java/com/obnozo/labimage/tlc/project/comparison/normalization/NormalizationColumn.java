/*
 * Base for normalization columns, holding the selected project, lane and band indices and a list
 * of per-run factors. Subclasses fill the factor list in recalculate, which initialize also calls,
 * and createText reads it to display normalized peak volumes. The helpers navigate the project
 * model held by the comparison dialog's registry, going from project to areas, then to run
 * children, then to peak children. Runs and peaks are numbered by their position among children of
 * the matching type only.
 */
package com.obnozo.labimage.tlc.project.comparison.normalization;

import com.obnozo.labimage.core.helper.external.LIHelperPlatform;
import com.obnozo.labimage.core.model.datamodelProject.Area;
import com.obnozo.labimage.core.model.datamodelProject.Project;
import com.obnozo.labimage.tlc.Activator;
import com.obnozo.labimage.tlc.project.comparison.external.LIAbstractProjectComparisonColumn;
import com.obnozo.labimage.tlc.project.comparison.external.LIDialogProjectComparison;

import datamodelTlc.AreaTlcPeak;
import datamodelTlc.AreaTlcRoi;
import datamodelTlc.AreaTlcRun;

import java.text.DecimalFormat;
import java.util.Iterator;
import java.util.List;

import org.eclipse.jface.preference.IPreferenceStore;

public abstract class NormalizationColumn extends LIAbstractProjectComparisonColumn {
	
	/**
	 * Holds one factor per run, indexed by the run's position among the runs of the project's
	 * first area; it stays null until recalculate runs.
	 */
	protected List<Double> normalizationFactors;
		
	protected int projectIndex;
	protected int laneIndex;
	protected int bandIndex;
	
	/**
	 * Being static, this flag is shared by every normalization column.
	 */
	public static boolean dirty;
	
	/**
	 * @see com.obnozo.labimage.tlc.project.comparison.external.LIAbstractProjectComparisonColumn#createText(java.lang.Object)
	 */
	@Override
	public String createText(Object o) {
		String ret = "-";
		if (o instanceof AreaTlcPeak) {
			AreaTlcPeak peak = (AreaTlcPeak)o;
			// The peak's container is its run, and indexOfRun turns that run into the position
			// used to pick the factor.
			int runIndex = indexOfRun((AreaTlcRun)peak.eContainer());
			if (normalizationFactors != null) {
				if (normalizationFactors.size() > runIndex) {
					double factor = normalizationFactors.get(runIndex);
					// createFormat(0) rounds the value to a whole number; for example, a volume of
					// 123.4 with a factor of 0.5 is shown as 247.
					ret = createFormat(0).format(peak.getRawVolumeWithoutBG() / factor);
				}
			}
		}
		
		return ret;
	}
	
	/**
	 * @see com.obnozo.labimage.tlc.project.comparison.external.LIAbstractProjectComparisonColumn#getPreferenceStore()
	 */
	@Override
	public IPreferenceStore getPreferenceStore() {
		return Activator.getDefault().getPreferenceStore();
	}
	
	/**
	 * @see com.obnozo.labimage.tlc.project.comparison.external.LIAbstractProjectComparisonColumn#initialize()
	 */
	@Override
	public void initialize() {
		recalculate();
	}
	
	public abstract void recalculate();
	
	protected double getRunVolumeSum(int projectIndex, int runIndex) {
		
		// With an empty registry the method falls through to -1; otherwise projectIndex must be a
		// valid list index.
		if (!LIDialogProjectComparison.getInstance().getRegistry().getProjects().isEmpty()) {
			
			Project project = LIDialogProjectComparison.getInstance().getRegistry().getProjects().get(projectIndex);
			
			// only the project's first area is searched
			Iterator<Area> i = project.getAreas().iterator();
			if (i.hasNext()) {
				Area area = i.next();
				
				// Runs are counted only when the first area is an AreaTlcRoi, and children that
				// are not runs do not advance the index.
				if (area instanceof AreaTlcRoi) {
					
					int index = 0;
					for (Iterator<Area> j = area.getChildren().iterator(); j.hasNext();) {
						Area areaChild = j.next();
						
						if (areaChild instanceof AreaTlcRun) {
							
							if (index == runIndex) {					
								double volSum = 0;
								for (Iterator<Area> k = areaChild.getChildren().iterator(); k.hasNext();) {
									Area peak = k.next();
									
									if (peak instanceof AreaTlcPeak) {
										volSum += ((AreaTlcPeak)peak).getRawVolumeWithoutBG();
									}
								}
								
								// This is the sum of the background-free raw volumes of every peak
								// in the matching run; for example, peaks of 30 and 70 give 100.
								return volSum;
							}
							
							index++;
						}
					}
				}
			}
		}

		// A return of -1 marks a missing project, area or run, and the recalculate loops stop on
		// it.
		return -1;
	}
	
	protected double getLaneVolume() {
		return getRunVolumeSum(projectIndex, laneIndex);
	}
	
	protected double getBandVolume() {
		return getPeakVolume(projectIndex, laneIndex, bandIndex);
	}
	
	protected double getPeakVolume(int projectIndex, int runIndex, int peakIndex) {
			
		if (!LIDialogProjectComparison.getInstance().getRegistry().getProjects().isEmpty()) {
			
			Project project = LIDialogProjectComparison.getInstance().getRegistry().getProjects().get(projectIndex);
			
			// Unlike getRunVolumeSum, this searches every area of any type and restarts the run
			// count at 0 for each one, so the first area that holds both the run and the peak
			// supplies the result.
			areas: for (Iterator<Area> i = project.getAreas().iterator(); i.hasNext();) {
				Area area = i.next();
				
				int index = 0;
				for (Iterator<Area> j = area.getChildren().iterator(); j.hasNext();) {
					Area areaChild = j.next();
					
					if (areaChild instanceof AreaTlcRun) {
	
						if (index == runIndex) {					
							int peak = 0;
							
							for (Iterator<Area> k = areaChild.getChildren().iterator(); k.hasNext();) {
								Area peakArea = k.next();
								
								if (peakArea instanceof AreaTlcPeak) {
									if (peak == peakIndex) {					
										return ((AreaTlcPeak)peakArea).getRawVolumeWithoutBG();
									}
									peak++;
								}
							}
							
							// peak not found in this run, go on with the next area
							continue areas;
						}
						
						index++;
					}
				}
			}
		}

		return -1;
	}
	
	/**
	 * Returns the run's position among the run children of the project's first area, matching the
	 * numbering used by getRunVolumeSum, or -1 when the run is not found there.
	 */
	protected int indexOfRun(AreaTlcRun runArea) {
		
		int ret = 0;
		// The grandparent is cast to Project, so the run's container must be an area that sits
		// directly under the project.
		Project project = (Project)runArea.eContainer().eContainer();
		// only the project's first area is searched
		Iterator<Area> i = project.getAreas().iterator();
		if (i.hasNext()) {
			Area area = i.next();
			
			if (area instanceof AreaTlcRoi) {
								
				for (Iterator<Area> j = area.getChildren().iterator(); j.hasNext();) {
					Area areaChild = j.next();
					
					if (areaChild instanceof AreaTlcRun) {
						if (areaChild == runArea) {
							return ret;
						}
						ret++;
					}
				}
			}
		}
		
		return -1;
	}
	
	private DecimalFormat createFormat(int fractionDigits) {
		// The format is cloned so that the fraction-digit settings below change only this copy.
		DecimalFormat decimalFormat = (DecimalFormat)LIHelperPlatform.getDecimalFormat().clone();
		decimalFormat.setMaximumFractionDigits(fractionDigits);
		decimalFormat.setMinimumFractionDigits(fractionDigits);
		
		return decimalFormat;
	}
}
