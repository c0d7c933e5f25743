/*
 * Keeps the ROI measurement table in step with the model. It receives EMF change notifications
 * from the project's content tree and, only while the table's section is active, refreshes the
 * table when areas, their contents or calibrations change. A calibration change also updates the
 * calibration labels before the refresh.
 */
package com.obnozo.labimage.si.measure.table;

import com.obnozo.labimage.core.model.datamodelCalibration.Calibration;

import com.obnozo.labimage.si.helper.HelperCommands;

import datamodelSi.AreaRoiSi;

import org.eclipse.emf.common.notify.Notification;
import org.eclipse.emf.ecore.util.EContentAdapter;

class RoiProjectChangeListener extends EContentAdapter {

  final RoiTablePropertySection outer;
  
  RoiProjectChangeListener(RoiTablePropertySection outer) {
		this.outer = outer;
	}

public void notifyChanged(Notification notification)  {
			if(outer.isSectionActive()) {
				// if a roi is added or removed
				final boolean newRoi = notification.getNewValue() instanceof AreaRoiSi && notification.getOldValue() == null;
				final boolean roiDeleted = notification.getNewValue() == null && notification.getOldValue() instanceof AreaRoiSi;
				
				
				// The busy flag of HelperCommands is read and then cleared here, so only the first
				// notification that arrives after the flag was set forces a refresh because of it.
				final boolean didCleanup = HelperCommands.getInstance().getBusy();
				// if a calibration is deleted
				final boolean deletedCalibration = notification.getNewValue() == null && notification.getOldValue() instanceof Calibration;
				
				if (didCleanup) {
					HelperCommands.getInstance().setBusy(false);
				}

				// A refresh follows any change whose notifier is an area, a calibration set or
				// removed, an area added (a new AreaRoiSi with no old value) or removed, or a
				// cleared busy flag; other notifications are ignored.
				if (notification.getNotifier() instanceof AreaRoiSi
						|| notification.getNewValue() instanceof Calibration || deletedCalibration
						|| newRoi || roiDeleted || didCleanup) {
					
					if (notification.getNewValue() instanceof Calibration || deletedCalibration) {
						outer.updateCalibrationLabels();
					}
					
					outer.refresh();
				}
			}
		}
	}
