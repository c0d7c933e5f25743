// Stand-in for the GMF runtime (org.eclipse.gmf.runtime.common.ui.action.global.GlobalActionId): the workbench's global action ids.
package org.eclipse.gmf.runtime.common.ui.action.global;

import org.eclipse.ui.actions.ActionFactory;

public final class GlobalActionId {

	public static final String SAVE = ActionFactory.SAVE.getId();
	public static final String PROPERTIES = ActionFactory.PROPERTIES.getId();
}
