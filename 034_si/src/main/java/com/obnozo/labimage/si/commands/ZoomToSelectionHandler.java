/*
 * Reuses the shared zoom-to-selection handler unchanged, adding no behaviour of its own.
 */
package com.obnozo.labimage.si.commands;

import com.obnozo.labimage.core.diagram.external.rcp.commandhandlers.LICommandHandlerZoomToSelection;

public class ZoomToSelectionHandler extends LICommandHandlerZoomToSelection
{
}
