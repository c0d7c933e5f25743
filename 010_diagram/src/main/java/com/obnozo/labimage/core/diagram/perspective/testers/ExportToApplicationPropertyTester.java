/*
 * Decides whether export to an application is offered by checking whether the receiver implements
 * ILIExportViewToApplication. For a property sheet, the check falls to its current page. The
 * property, arguments and expected value play no part, so the result depends only on types.
 */
package com.obnozo.labimage.core.diagram.perspective.testers;

import com.obnozo.labimage.core.diagram.external.core.interfaces.ILIExportViewToApplication;

import org.eclipse.core.expressions.PropertyTester;
import org.eclipse.ui.part.IPage;
import org.eclipse.ui.views.properties.PropertySheet;
import org.eclipse.ui.views.properties.tabbed.TabbedPropertySheetPage;

public class ExportToApplicationPropertyTester extends PropertyTester {

	@Override
	public boolean test(Object receiver, String property, Object[] args, Object expectedValue) {
		if (receiver instanceof ILIExportViewToApplication) {			
			return true;
		}
		else if (receiver instanceof PropertySheet) {
			IPage p = ((PropertySheet) receiver).getCurrentPage();
			if (p instanceof ILIExportViewToApplication) return true;
			if (p instanceof TabbedPropertySheetPage) {
				TabbedPropertySheetPage pt = (TabbedPropertySheetPage) p;
				// Only the first section of the current tab counts, and no current tab gives
				// false.
				if (pt.getCurrentTab() != null && pt.getCurrentTab().getSections()[0] instanceof ILIExportViewToApplication) return true;
			}
		}
		
		return false;
	}
}
