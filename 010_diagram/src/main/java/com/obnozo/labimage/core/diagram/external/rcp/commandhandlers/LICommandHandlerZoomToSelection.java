/*
 * The handler's only contribution is the action id it returns to EditorActionHandler, here
 * ZoomAction's zoom-to-selection id.
 */
package com.obnozo.labimage.core.diagram.external.rcp.commandhandlers;

import com.obnozo.labimage.core.diagram.handlers.EditorActionHandler;
import com.obnozo.labimage.core.diagram.actions.ZoomAction;

public class LICommandHandlerZoomToSelection extends EditorActionHandler {

	@Override
	protected String getActionId() {
		return ZoomAction.ZOOM_SELECTION_ID;
	}
}
