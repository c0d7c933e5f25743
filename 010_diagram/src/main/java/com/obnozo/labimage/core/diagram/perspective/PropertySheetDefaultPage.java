/*
 * Provides a fallback property sheet page: one label showing a message on a white background,
 * ignoring focus and selection changes.
 */
package com.obnozo.labimage.core.diagram.perspective;

import com.obnozo.labimage.core.diagram.external.Messages;

import org.eclipse.draw2d.ColorConstants;
import org.eclipse.jface.viewers.ISelection;
import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Label;
import org.eclipse.ui.IWorkbenchPart;
import org.eclipse.ui.part.Page;
import org.eclipse.ui.views.properties.IPropertySheetPage;

/**
 * Default page of the property sheet, showing a message on a white background.
 */
class PropertySheetDefaultPage extends Page implements IPropertySheetPage {

	Composite container;

	public void createControl(Composite parent) {

		// The parent is painted white too, so the area outside the container matches.
		parent.setBackground(ColorConstants.white);

		container = new Composite(parent, SWT.NONE);
		container.setLayout(new GridLayout());
		container.setBackground(ColorConstants.white);

		GridData gd = new GridData();
		// Pushes the message 30 pixels below the top of the container.
		gd.verticalIndent = 30;

		Label label = new Label(container, SWT.NONE);
		label.setBackground(ColorConstants.white);
		label.setText(Messages.LabimagingPropertySheet_DefaultPage_Msg); 
		label.setLayoutData(gd);
	}

	/**
	 * Returns null until createControl has run.
	 */
	public Control getControl() {
		return container;
	}

	public void setFocus() {
		// nothing to do
	}

	/**
	 * The message stays the same whatever is selected.
	 */
	public void selectionChanged(IWorkbenchPart part, ISelection selection) {
		// do nothing
	}

}
