package com.obnozo.labimage.core.diagram.external.rcp.commandhandlers;

import com.obnozo.labimage.core.diagram.handlers.AbstractProjectCreationHandler;

/**
 * Base of the project creation handlers of the applications.
 */
public abstract class LIAbstractCommandHandlerProjectCreation extends AbstractProjectCreationHandler {
}
