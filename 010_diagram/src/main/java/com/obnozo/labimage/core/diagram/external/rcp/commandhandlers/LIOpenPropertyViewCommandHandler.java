/*
 * Command handler that opens the workbench's standard properties view by returning that view's ID.
 */
package com.obnozo.labimage.core.diagram.external.rcp.commandhandlers;

import org.eclipse.ui.IPageLayout;

/**
 * Shows the properties view.
 */
public class LIOpenPropertyViewCommandHandler extends LICommandHandlerOpenView {

	@Override
	protected String getViewId() {
		return IPageLayout.ID_PROP_SHEET;
	}
}
