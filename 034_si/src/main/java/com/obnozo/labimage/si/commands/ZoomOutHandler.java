/*
 * Reuses the shared zoom-out handler unchanged, adding no behaviour of its own.
 */
package com.obnozo.labimage.si.commands;

import com.obnozo.labimage.core.diagram.external.rcp.commandhandlers.LICommandHandlerZoomOut;

public class ZoomOutHandler extends LICommandHandlerZoomOut
{
}
