/*
 * Exposes the area-name cell editing of AreaNameEditingSupport in this package; every override
 * only forwards to the superclass, so the edit rules, cell editor, value handling and command
 * naming all stay those of the parent.
 */
package com.obnozo.labimage.core.diagram.external.rcp.properties.sections;

import com.obnozo.labimage.core.diagram.edgeproperties.AreaNameEditingSupport;

import org.eclipse.jface.viewers.CellEditor;
import org.eclipse.jface.viewers.TableViewer;

public class LIAreaNameEditingSupport extends AreaNameEditingSupport {

	public LIAreaNameEditingSupport(TableViewer viewer) {
		super(viewer);
	}

	@Override
	protected boolean canEdit(Object element) {
		return super.canEdit(element);
	}

	@Override
	protected CellEditor getCellEditor(Object element) {
		return super.getCellEditor(element);
	}

	@Override
	public String getCommandName() {
		return super.getCommandName();
	}

	@Override
	protected Object getValue(Object element) {
		return super.getValue(element);
	}

	/**
	 * The command name is handed to the superclass and this class keeps no copy; getCommandName
	 * reads it back through the superclass too.
	 */
	@Override
	public void setCommandName(String commandName) {
		super.setCommandName(commandName);
	}

	@Override
	protected void setValue(Object element, Object value) {
		super.setValue(element, value);
	}

	
}
