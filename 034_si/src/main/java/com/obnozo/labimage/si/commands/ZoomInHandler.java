/*
 * Reuses the shared zoom-in handler unchanged, adding no behaviour of its own.
 */
package com.obnozo.labimage.si.commands;

import com.obnozo.labimage.core.diagram.external.rcp.commandhandlers.LICommandHandlerZoomIn;

public class ZoomInHandler extends LICommandHandlerZoomIn
{
}
