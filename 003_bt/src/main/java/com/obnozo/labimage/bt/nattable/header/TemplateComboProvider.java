/*
 * Lists template choices with emptyLabel first, followed by the names from StripTemplateDialog
 * read again on each call. The list is the same for every cell.
 */
package com.obnozo.labimage.bt.nattable.header;

import com.obnozo.labimage.bt.dialogs.StripTemplateDialog;
import com.obnozo.labimage.bt.external.Messages;

import java.util.Arrays;
import java.util.List;

import org.eclipse.nebula.widgets.nattable.edit.editor.IComboBoxDataProvider;

public class TemplateComboProvider implements IComboBoxDataProvider {

	public static final String emptyLabel = Messages.ComboBoxDataProviderBtSummaryTemplates_0;
	
	public List<?> getValues(int columnIndex, int rowIndex) {
		String[] templates = StripTemplateDialog.listEntryNames();
		String[] res = new String[templates.length + 1];
		
		res[0] = emptyLabel;
		for(int i = 0; i < templates.length; i++)
			res[i + 1] = templates[i];
		
		// The list is fixed-size, so three templates give four entries.
		return Arrays.asList(res);
	}

}
