/*
 * Declares nothing, so fit-to-full-size zooming is inherited unchanged from
 * LICommandHandlerZoomFitFullSize.
 */
package com.obnozo.labimage.tlc.commands;

import com.obnozo.labimage.core.diagram.external.rcp.commandhandlers.LICommandHandlerZoomFitFullSize;

public class ZoomFitFullSizeCommandHandler extends LICommandHandlerZoomFitFullSize {

}
