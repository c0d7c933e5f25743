/*
 * Watches the project's EMF content tree and refreshes the roi table section when a notification
 * touches an AreaRoiCc, a Calibration or an Analysis attribute. It also refreshes when the
 * notification arrives while the CommandHelper flag is set. Nothing happens unless the section is
 * the only one on the current property tab. Setting or removing a Calibration also rebuilds the
 * unit parts of the area column headers before the refresh.
 */
package com.obnozo.labimage.cc.chart.summary;

import com.obnozo.labimage.core.model.datamodelCalibration.Calibration;

import datamodelCc.Analysis;
import datamodelCc.AreaRoiCc;

import org.eclipse.emf.common.notify.Notification;
import org.eclipse.emf.ecore.EAttribute;
import org.eclipse.emf.ecore.util.EContentAdapter;

import com.obnozo.labimage.cc.commands.CommandHelper;

/**
 * Listens for changes in project and updates table on request.
 * 
 *
 */
class ProjectChangeAdapter extends EContentAdapter {

    final RoiTablePropertySection section;

    ProjectChangeAdapter(RoiTablePropertySection section) {
	super();
	this.section = section;
    }

    @Override
    public void notifyChanged(Notification notification) {
	// EContentAdapter reports changes from every object in the contained tree. This guard skips
	// them all when the current tab shows other sections or none.
	if (section.isSoleSelectedSection()) {
	    boolean modifiedAnalysis = notification.getNotifier() instanceof Analysis
		    && notification.getFeature() instanceof EAttribute;
	    boolean removedCalibration = notification.getNewValue() instanceof AreaRoiCc
		    && notification.getOldValue() == null;
	    boolean addedCalibration = notification.getNewValue() == null
		    && notification.getOldValue() instanceof AreaRoiCc;
	    // The flag is read before it is cleared, so a single notification sees it as true. Later
	    // notifications see false until CommandHelper sets it again.
	    boolean enabledCommand = CommandHelper.getInstance().getEnabled();
	    boolean removedRegion = notification.getNewValue() == null
			&& notification.getOldValue() instanceof Calibration;
	    // reset the flag once it has been read
	    if (enabledCommand) {
		CommandHelper.getInstance().setEnabled(false);
	    }
	    // A plain change on an AreaRoiCc notifier is enough on its own to refresh, whatever its
	    // old and new values.
	    if (notification.getNotifier() instanceof AreaRoiCc
		    || notification.getNewValue() instanceof Calibration
		    || removedRegion
		    || modifiedAnalysis
		    || removedCalibration
		    || addedCalibration
		    || enabledCommand
	    ) {
		if (notification.getNewValue() instanceof Calibration
			|| removedRegion) {
		    section.updateUnitHeaders();
		}
		section.refresh();
	    }
	}
    }
}
