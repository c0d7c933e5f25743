/*
 * Declares no members; zooming out comes unchanged from LICommandHandlerZoomOut.
 */
package com.obnozo.labimage.tlc.commands;

import com.obnozo.labimage.core.diagram.external.rcp.commandhandlers.LICommandHandlerZoomOut;

public class ZoomOutCommandHandler extends LICommandHandlerZoomOut {
}
