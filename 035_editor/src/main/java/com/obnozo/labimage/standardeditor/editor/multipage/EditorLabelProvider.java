package com.obnozo.labimage.standardeditor.editor.multipage;

import datamodel1d.CalibrationStandard;

import org.eclipse.emf.common.notify.AdapterFactory;
import org.eclipse.emf.edit.ui.provider.AdapterFactoryLabelProvider;

/**
 * Labels of the editor's tree: a calibration standard is shown by its name.
 */
class EditorLabelProvider extends AdapterFactoryLabelProvider {

	EditorLabelProvider(AdapterFactory adapterFactory) {
		super(adapterFactory);
	}

	@Override
	public String getText(Object object) {
		if (object instanceof CalibrationStandard) {
			String name = ((CalibrationStandard) object).getName();
			return name == null ? "" : name;
		}
		return super.getText(object);
	}
}
