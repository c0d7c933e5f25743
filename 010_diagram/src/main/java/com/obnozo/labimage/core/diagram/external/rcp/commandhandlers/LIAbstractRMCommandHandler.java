package com.obnozo.labimage.core.diagram.external.rcp.commandhandlers;

/**
 * The name under which some modules use {@link LIAbstractCommandHandlerRM}.
 */
public abstract class LIAbstractRMCommandHandler extends LIAbstractCommandHandlerRM {
}
