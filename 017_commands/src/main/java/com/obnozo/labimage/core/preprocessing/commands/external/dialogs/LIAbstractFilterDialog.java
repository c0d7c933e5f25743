/*
 * Abstract base for filter dialogs that work on an Img under a command id. Subclasses must build
 * the filter controls in createFilterContent and supply getDialogTitle. applyFilter and open defer
 * to AbstractFilterDialog.
 */
package com.obnozo.labimage.core.preprocessing.commands.external.dialogs;

import com.obnozo.labimage.core.model.datamodelBasics.Img;
import com.obnozo.labimage.core.preprocessing.commands.filterdialog.AbstractFilterDialog;

import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Shell;

public abstract class LIAbstractFilterDialog extends AbstractFilterDialog
{
	/**
	 * Static, so every dialog shares one value, which Java initialises to 0.
	 */
	public static int dialogMode;
	
	public LIAbstractFilterDialog(Shell parentShell, Img img, String commandId)
	{
		super(parentShell, img, commandId);
	}
	
	@Override
	public abstract void createFilterContent(Composite parent);

	@Override
	protected abstract String getDialogTitle();

	@Override
	public void applyFilter()
	{
		super.applyFilter();
	}

	
	@Override
	public int open()
	{
		return super.open();
	}
	
	
}
