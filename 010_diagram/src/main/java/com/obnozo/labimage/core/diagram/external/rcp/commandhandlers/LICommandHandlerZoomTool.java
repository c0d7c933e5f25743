/*
 * The handler's only contribution is the action id it returns to EditorActionHandler, here the id
 * of ZoomToolAction.
 */
package com.obnozo.labimage.core.diagram.external.rcp.commandhandlers;

import com.obnozo.labimage.core.diagram.handlers.EditorActionHandler;
import com.obnozo.labimage.core.diagram.actions.ZoomToolAction;

public class LICommandHandlerZoomTool extends EditorActionHandler {

	@Override
	protected String getActionId() {
		return ZoomToolAction.ZOOM_TOOL_ID;
	}
}
