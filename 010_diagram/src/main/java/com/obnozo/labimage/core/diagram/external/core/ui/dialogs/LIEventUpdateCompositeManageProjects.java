/*
 * SWT Event subtype that adds no fields or behaviour of its own.
 */
package com.obnozo.labimage.core.diagram.external.core.ui.dialogs;

import org.eclipse.swt.widgets.Event;

public class LIEventUpdateCompositeManageProjects extends Event {
}
