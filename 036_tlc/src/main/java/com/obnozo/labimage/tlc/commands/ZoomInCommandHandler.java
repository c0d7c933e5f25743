package com.obnozo.labimage.tlc.commands;

import com.obnozo.labimage.core.diagram.external.rcp.commandhandlers.LICommandHandlerZoomIn;

/**
 * Command to zoom in.
 */
public class ZoomInCommandHandler extends LICommandHandlerZoomIn {
}
