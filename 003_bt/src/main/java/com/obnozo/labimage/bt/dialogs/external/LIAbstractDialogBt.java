/*
 * Abstract file-list dialog base that leaves shell setup and closing to BtFileListDialog
 * unchanged.
 */
package com.obnozo.labimage.bt.dialogs.external;

import com.obnozo.labimage.bt.dialogs.BtFileListDialog;

import org.eclipse.swt.widgets.Shell;

public abstract class LIAbstractDialogBt extends BtFileListDialog{
	/**
	 * Static: one flag shared by every dialog of this type.
	 */
	public static boolean dialogVisible = false;
	
	protected LIAbstractDialogBt(Shell parent) {
		super(parent);
	}
	
	@Override
	protected void configureShell(Shell newShell) {
		super.configureShell(newShell);
		
	}
	
	@Override
	public boolean close() {
		return super.close();
		
	}

}
