/*
 * Provides the note-attachment property section of NoteAttachmentPropertySection in this package's
 * tabbed property sheet; control creation and input handling both pass straight to the superclass,
 * so layout and selection handling are inherited as they are.
 */
package com.obnozo.labimage.core.diagram.external.rcp.properties.sections;

import com.obnozo.labimage.core.diagram.edgeproperties.NoteAttachmentPropertySection;

import org.eclipse.jface.viewers.ISelection;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.ui.IWorkbenchPart;
import org.eclipse.ui.views.properties.tabbed.TabbedPropertySheetPage;

public class LINoteAttachmentPropertySection extends NoteAttachmentPropertySection {

	@Override
	public void createControls(Composite parent, TabbedPropertySheetPage page) {
		super.createControls(parent, page);
	}
	
	@Override
	public void setInput(IWorkbenchPart part, ISelection selection) {
		super.setInput(part, selection);
	}
	
}
