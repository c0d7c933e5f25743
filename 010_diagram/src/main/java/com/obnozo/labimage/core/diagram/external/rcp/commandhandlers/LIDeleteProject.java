/*
 * Project delete command handler that takes all its behaviour from ProjectDeleter.
 */
package com.obnozo.labimage.core.diagram.external.rcp.commandhandlers;

import com.obnozo.labimage.core.diagram.handlers.ProjectDeleter;

public class LIDeleteProject extends ProjectDeleter {
}
