package com.obnozo.labimage.cc.classify;

import com.obnozo.labimage.core.diagram.external.rcp.commandhandlers.LICommandHandlerZoomOut;

/**
 * Handler to execute a zoom out.
 */
public class ZoomOutHandler extends LICommandHandlerZoomOut {

}
