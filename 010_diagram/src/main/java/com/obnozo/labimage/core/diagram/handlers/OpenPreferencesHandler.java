package com.obnozo.labimage.core.diagram.handlers;

import com.obnozo.labimage.core.diagram.edgeproperties.AbstractTablePropertySection;
import com.obnozo.labimage.core.helper.external.LIHelperPlatform;

import org.eclipse.core.commands.AbstractHandler;
import org.eclipse.core.commands.ExecutionEvent;
import org.eclipse.core.commands.ExecutionException;
import org.eclipse.jface.preference.PreferenceDialog;
import org.eclipse.ui.IViewPart;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.dialogs.PreferencesUtil;
import org.eclipse.ui.part.IPage;
import org.eclipse.ui.views.properties.PropertySheet;
import org.eclipse.ui.views.properties.tabbed.ISection;
import org.eclipse.ui.views.properties.tabbed.TabbedPropertySheetPage;

/**
 * The open preferences handler
 *
 */
public class OpenPreferencesHandler extends AbstractHandler {

	/** The property sheet id */
	private static final String PROPERTY_SHEET_ID = "".toString();
	
	/*
	 * (non-Javadoc)
	 * 
	 * @see org.eclipse.core.commands.IHandler#execute(org.eclipse.core.commands
	 * .ExecutionEvent)
	 */
	public Object execute(ExecutionEvent arg0) throws ExecutionException {
		// Stop if no section was found
		AbstractTablePropertySection tableSection = findPreferenceSection();

		if (tableSection == null)
			return null;
		
		// Stop if the section has no preference page
		String preferenceID = tableSection.getPreferencePageId();
		
		if (preferenceID == null)
			return null;

		// Open preferences
		PreferenceDialog dialog = PreferencesUtil
				.createPreferenceDialogOn(LIHelperPlatform.getDisplay().getActiveShell(), preferenceID,
						new String[0], null);

		dialog.open();
		
		// Refresh the section after the dialog was closed
		tableSection.refresh();
		
		return null;
	}

	/**
	 * Gets the first section of the current tab of the property sheet
	 * 
	 * @return Returns the AbstractTablePropertySection or null
	 * 
	 */
	private AbstractTablePropertySection findPreferenceSection () {
		
		IViewPart viewPart = PlatformUI.getWorkbench().getActiveWorkbenchWindow().getActivePage().findView(PROPERTY_SHEET_ID);
		
		PropertySheet propertySheet = (PropertySheet) viewPart;
		
		if (propertySheet == null)
			return null;
		
		IPage iPage = propertySheet.getCurrentPage();
		if (iPage == null)
			return null;
		
		if (!(iPage instanceof TabbedPropertySheetPage))
			return null;
		
		TabbedPropertySheetPage currentPage = (TabbedPropertySheetPage) iPage;
		
		if (currentPage == null) {
			return null;
		}
		
		if (currentPage.getCurrentTab() == null) {
			return null;
		}

		// Get first section
		ISection iSection = currentPage.getCurrentTab().getSectionAtIndex(0);
		
		if (iSection == null)
			return null;
		
		if (!(iSection instanceof AbstractTablePropertySection))
			return null;
		
		AbstractTablePropertySection section = (AbstractTablePropertySection) iSection;
		
		return section;
	}

	@Override
	public boolean isEnabled() {
		return true;
	}
}
