package com.obnozo.labimage.cc.classify;

import com.obnozo.labimage.core.diagram.external.rcp.commandhandlers.LICommandHandlerZoomToSelection;

/**
 * Handler to execute a zoom to selection.
 */
public class ZoomToSelectionHandler extends LICommandHandlerZoomToSelection {

}
