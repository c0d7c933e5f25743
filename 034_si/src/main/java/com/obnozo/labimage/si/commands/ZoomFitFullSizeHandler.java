/*
 * Reuses the shared fit-to-full-size zoom handler unchanged, adding no behaviour.
 */
package com.obnozo.labimage.si.commands;

import com.obnozo.labimage.core.diagram.external.rcp.commandhandlers.LICommandHandlerZoomFitFullSize;

public class ZoomFitFullSizeHandler extends LICommandHandlerZoomFitFullSize
{
}
