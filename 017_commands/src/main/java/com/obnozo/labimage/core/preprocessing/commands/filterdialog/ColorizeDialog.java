/*
 * Offers a read-only drop-down of colour names and a check box, and previews a ColorizeFilter
 * built from the chosen entry. The constructor fills a name-to-value map from two
 * semicolon-separated message strings, then adds the filter's own scheme names. The combo lists
 * the map's keys, and getFilter looks the chosen key up again to get its value. RGB images are
 * refused before the dialog opens.
 */
package com.obnozo.labimage.core.preprocessing.commands.filterdialog;

import com.obnozo.labimage.core.logging.external.LILog;
import com.obnozo.labimage.core.model.datamodelBasics.Img;
import com.obnozo.labimage.core.preprocessing.commands.external.Messages;
import com.obnozo.labimage.core.preprocessing.commands.filters.ColorizeFilter;
import com.obnozo.labimage.core.preprocessing.commands.filters.Filter;

import ij.process.ColorProcessor;

import java.util.HashMap;

import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.ui.PlatformUI;

public class ColorizeDialog extends AbstractFilterDialog {
	
	private HashMap<String, String> colorMap;
	private static LILog logger = new LILog(ColorizeDialog.class);	
	private Combo colorCombo;
	private Button selectionButton;

	public ColorizeDialog(Shell parent, Img img, String logStart) {
		super(parent, img, logStart);
		populateColors();
	}
	
	private void populateColors(){
		colorMap = new HashMap<String, String>();
		String namesString = Messages.ColorizeDialog_colorNames;
		String colorsString = Messages.ColorizeDialog_colorValues;
		
		String[] names = namesString.split(";");
		String[] colors = colorsString.split(";");
		// Names and values are paired by position, so names needs at least as many entries as
		// colors. For example, "a;b" and "1;2" give a→1 and b→2. A repeated name keeps its last
		// value.
		for (int i=0; i<colors.length; i++){
			colorMap.put(names[i],colors[i]);
		}
		
		String[] primaryColorsChars = ColorizeFilter.getSchemeNameChars();
		String[] secondaryColorsChars = ColorizeFilter.getSecondaryNameChars();
		// Scheme entries are added after the message colours, so a scheme name equal to a message
		// name replaces that entry. The loop length comes from the secondary array, which the
		// primary array must match or exceed.
		for (int i=0; i<secondaryColorsChars.length; i++){
			colorMap.put(primaryColorsChars[i],secondaryColorsChars[i]);
		}
		
	}
	
	@Override
	protected boolean canOpen() {
		// Show popup if an RGB image is used
		if (getOriginalProcessor() instanceof ColorProcessor) {
			MessageDialog.openError(
					PlatformUI.getWorkbench().getDisplay()
							.getActiveShell(),
					Messages.ColorizeDialog_errorTitle,
					Messages.ColorizeDialog_errorMessage);
			return false;
		}
		return true;
	}

	@Override
	public void createFilterContent(Composite composite) {
		Composite group = new Composite(composite, SWT.NONE);
		GridData gd = new GridData(GridData.FILL_HORIZONTAL);
		gd.heightHint = 50;
		group.setLayoutData(gd);
		GridLayout gl = new GridLayout();
		gl.numColumns = 2;
		group.setLayout(gl);
		colorCombo = new Combo(group, SWT.DROP_DOWN|SWT.READ_ONLY);
		GridData gd2 = new GridData(GridData.VERTICAL_ALIGN_CENTER);
		colorCombo.setLayoutData(gd2);
		// The items are exactly the map's keys, so every selectable entry resolves in getFilter.
		colorCombo.setItems(sortedKeys(colorMap));
		colorCombo.addSelectionListener(new SelectionAdapter(){
			@Override
			public void widgetSelected(SelectionEvent e) {
				applyFilter();
			}
		});
		selectionButton = new Button(group, SWT.CHECK);
		selectionButton.setText(Messages.ColorizeDialog_0);
		selectionButton.addSelectionListener(new SelectionAdapter(){
			@Override
			public void widgetSelected(SelectionEvent e) {
				// The check box reruns the preview only once a colour is chosen, because getFilter
				// reads the selected item.
				if (colorCombo.getSelectionIndex()>-1){
					applyFilter();
				}
			}
		});
	}

	@Override
	protected String getDialogTitle() {
		return Messages.ColorizeDialog_dialogTitle;
	}

	@Override
	protected Filter getFilter() {
		// A colour must be selected. With none, getSelectionIndex returns -1 and getItem throws.
		return new ColorizeFilter(colorMap.get(colorCombo.getItem(colorCombo.getSelectionIndex())), selectionButton.getSelection());
	}

	@Override
	protected void writeGlpLog() {
		// Nothing is logged when no colour was chosen.
		if (colorCombo.getSelectionIndex()>=0) {
			logger.glpAction(19, Messages.RotateImageCommandHandler_0, 
					getName(),
					Messages.ColorizeDialog_dialogTitle,
					new String[] {colorCombo.getItem(colorCombo.getSelectionIndex())});
		}
	}


}
