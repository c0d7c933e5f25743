/*
 * Abstract view-opening command handler that adds no members to LICommandHandlerOpenView.
 */
package com.obnozo.labimage.core.diagram.external.rcp.commandhandlers;

public abstract class LIOpenViewCommandHandler extends LICommandHandlerOpenView {
}
