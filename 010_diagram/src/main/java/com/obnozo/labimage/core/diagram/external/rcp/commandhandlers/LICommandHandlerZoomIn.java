/*
 * The handler's only contribution is the action id it returns to EditorActionHandler, here GEF's
 * standard zoom-in id.
 */
package com.obnozo.labimage.core.diagram.external.rcp.commandhandlers;

import com.obnozo.labimage.core.diagram.handlers.EditorActionHandler;
import org.eclipse.gef.ui.actions.GEFActionConstants;

public class LICommandHandlerZoomIn extends EditorActionHandler {

	@Override
	protected String getActionId() {
		return GEFActionConstants.ZOOM_IN;
	}
}
