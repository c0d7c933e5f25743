/*
 * Selection switch control that passes the preference store and id unchanged to
 * SelectionSwitchControl and adds nothing else.
 */
package com.obnozo.labimage.core.diagram.external.rcp;

import com.obnozo.labimage.core.diagram.perspective.SelectionSwitchControl;

import org.eclipse.jface.preference.IPreferenceStore;

public class LIWorkbenchWindowControlContributionSelectionSwitch extends SelectionSwitchControl
{
	public LIWorkbenchWindowControlContributionSelectionSwitch(IPreferenceStore store, String id)
	{
		super(store, id);
	}
}
