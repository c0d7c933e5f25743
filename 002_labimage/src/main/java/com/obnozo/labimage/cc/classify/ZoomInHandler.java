package com.obnozo.labimage.cc.classify;

import com.obnozo.labimage.core.diagram.external.rcp.commandhandlers.LICommandHandlerZoomIn;

/**
 * Handler to execute a zoom in.
 */
public class ZoomInHandler extends LICommandHandlerZoomIn {

}
