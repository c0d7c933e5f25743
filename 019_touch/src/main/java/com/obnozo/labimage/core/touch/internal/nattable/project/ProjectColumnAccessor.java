package com.obnozo.labimage.core.touch.internal.nattable.project;

import com.obnozo.labimage.core.model.datamodelProject.Project;
import com.obnozo.labimage.core.touch.external.LIColumnPropertyConstantsProject;
import com.obnozo.labimage.core.touch.external.Messages;

import java.util.Arrays;
import java.util.List;

import org.eclipse.nebula.widgets.nattable.data.IColumnPropertyAccessor;

/**
 * The columns of the project table: name, creation date and the project's icon; every
 * cell holds the project itself, the display converters pick what is shown.
 */
class ProjectColumnAccessor implements IColumnPropertyAccessor<Project> {

	private final List<String> columnProperties = Arrays.asList(
			LIColumnPropertyConstantsProject.COLUMN_PROPERTY_PROJECT_NAME,
			LIColumnPropertyConstantsProject.COLUMN_PROPERTY_PROJECT_DATE_CREATE,
			LIColumnPropertyConstantsProject.COLUMN_PROPERTY_PROJECT_USER_CREATE);

	@Override
	public Object getDataValue(Project rowObject, int columnIndex) {
		return rowObject;
	}

	@Override
	public void setDataValue(Project rowObject, int columnIndex, Object newValue) {
	}

	@Override
	public int getColumnCount() {
		return columnProperties.size();
	}

	@Override
	public String getColumnProperty(int columnIndex) {
		return columnProperties.get(columnIndex);
	}

	@Override
	public int getColumnIndex(String propertyName) {
		return columnProperties.indexOf(propertyName);
	}

	List<String> getColumnNames() {
		return Arrays.asList(Messages.Name, Messages.Date, Messages.empty);
	}
}
