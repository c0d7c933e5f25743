/*
 * Declares no members; the zoom tool comes unchanged from LICommandHandlerZoomTool.
 */
package com.obnozo.labimage.tlc.commands;

import com.obnozo.labimage.core.diagram.external.rcp.commandhandlers.LICommandHandlerZoomTool;

public class ZoomToolCommandHandler extends LICommandHandlerZoomTool {
}
