package com.obnozo.labimage.standardeditor.editor;

import com.obnozo.labimage.core.model.datamodelCalibration.CalibrationContainer;

import datamodel1d.CalibrationStandard;

import org.eclipse.emf.common.notify.AdapterFactory;
import org.eclipse.emf.edit.ui.provider.AdapterFactoryContentProvider;

/**
 * Content of the editor's tree: the calibration standards of the calibration container, as
 * leaves; their details and values are edited in the property sections.
 */
public class EditorTreeContentProvider extends AdapterFactoryContentProvider {

	public EditorTreeContentProvider(AdapterFactory adapterFactory) {
		super(adapterFactory);
	}

	@Override
	public Object[] getElements(Object object) {
		if (object instanceof CalibrationContainer) {
			return ((CalibrationContainer) object).getCalibrations().stream().filter(c -> c instanceof CalibrationStandard).toArray();
		}
		return super.getElements(object);
	}

	@Override
	public Object[] getChildren(Object object) {
		if (object instanceof CalibrationStandard) {
			return new Object[0];
		}
		return super.getChildren(object);
	}

	@Override
	public boolean hasChildren(Object object) {
		return !(object instanceof CalibrationStandard) && super.hasChildren(object);
	}
}
