/*
 * Declares no members; zoom-to-selection is inherited unchanged from
 * LICommandHandlerZoomToSelection.
 */
package com.obnozo.labimage.tlc.commands;

import com.obnozo.labimage.core.diagram.external.rcp.commandhandlers.LICommandHandlerZoomToSelection;

public class ZoomToSelectionCommandHandler extends LICommandHandlerZoomToSelection {

}
