package com.obnozo.labimage.cc.classify;

import com.obnozo.labimage.core.diagram.external.rcp.commandhandlers.LICommandHandlerZoomFitFullSize;

/**
 * Handler to execute a zoom fit to full size.
 */
public class ZoomFitFullSizeHandler extends LICommandHandlerZoomFitFullSize {

}
