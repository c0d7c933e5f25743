/*
 * An EMF content adapter on the project that makes MeasureObjectPropertySection reload its rows
 * when the model changes, but only while that section is the one being shown. A notification
 * triggers refresh when it comes from a measure object, sets or removes a calibration, adds or
 * removes a measure object, or arrives while the shared command helper reports busy. In that last
 * case the busy flag is reset first.
 */
package com.obnozo.labimage.si.measure.table;

import com.obnozo.labimage.core.model.datamodelCalibration.Calibration;
import com.obnozo.labimage.si.helper.HelperCommands;

import datamodelSi.MeasureObjectSi;

import org.eclipse.emf.common.notify.Notification;
import org.eclipse.emf.ecore.util.EContentAdapter;

class ProjectChangeListener extends EContentAdapter {
	final MeasureObjectPropertySection owner;

	ProjectChangeListener(MeasureObjectPropertySection property) {
		this.owner = property;
	}

	@Override
	public void notifyChanged(final Notification notification) {
		// Returns before the busy flag is read, so while the section is hidden the flag stays set.
		if(!owner.isActiveSection())
			return;

		final boolean addMeasureObject = notification.getNewValue() instanceof MeasureObjectSi && notification.getOldValue() == null;
		final boolean removeMeasureObject = notification.getNewValue() == null && notification.getOldValue() instanceof MeasureObjectSi;
		// Reading the flag and then clearing it means only the first notification that gets past
		// the check above after the flag was set is treated as an undo.
		boolean undo = HelperCommands.getInstance().getBusy();
		final boolean removeCalibration = notification.getNewValue() == null && notification.getOldValue() instanceof Calibration;
		if(undo)
			HelperCommands.getInstance().setBusy(false);

		if(notification.getNotifier() instanceof MeasureObjectSi 
				|| notification.getNewValue() instanceof Calibration
				|| removeCalibration
				|| addMeasureObject
				|| removeMeasureObject
				|| undo
				|| notification.getNewValue() instanceof Calibration
				|| removeCalibration){
			owner.refresh();
		}		
	}
}
