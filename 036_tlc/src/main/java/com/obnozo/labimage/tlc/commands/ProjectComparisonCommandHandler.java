/*
 * Lets the user pick projects in a checkbox dialog and then opens a project comparison dialog for
 * them. toExecute shows ManageProjectsDialog, which holds an LICompositeManageProjects and copies
 * its tree viewer's checked elements when it closes. Only if the user confirms with OK are those
 * elements read back. Each one that is a Project is added to the registry reached through
 * LIDialogProjectComparison.getInstance() before the comparison dialog is opened. isLicensed
 * delegates the license check to LICMManager.
 */
package com.obnozo.labimage.tlc.commands;

import com.obnozo.labimage.core.diagram.external.core.ui.dialogs.LICompositeManageProjects;
import com.obnozo.labimage.core.diagram.external.lm.LICMManager;
import com.obnozo.labimage.core.diagram.external.rcp.commandhandlers.LIAbstractRMCommandHandler;
import com.obnozo.labimage.core.helper.external.LIHelperPlatform;
import com.obnozo.labimage.core.model.datamodelProject.Project;
import com.obnozo.labimage.tlc.Activator;
import com.obnozo.labimage.tlc.project.comparison.external.LIDialogProjectComparison;

import org.eclipse.core.commands.ExecutionEvent;
import org.eclipse.jface.dialogs.Dialog;
import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Shell;

public class ProjectComparisonCommandHandler extends LIAbstractRMCommandHandler {

	@Override
	public Object toExecute(ExecutionEvent executionEvent) {

		
		ManageProjectsDialog dialog = new ManageProjectsDialog(LIHelperPlatform.getDisplay().getActiveShell());
		// open() blocks until the dialog closes and returns the code of the button that closed it,
		// so everything below runs after the selection is final.
		int i = dialog.open();
		if (i == ManageProjectsDialog.OK) {
			// The stored copy from close() is read here because the tree viewer is already
			// disposed by this point.
			Object[] o = dialog.getCheckedElements2();
			LIDialogProjectComparison c = new LIDialogProjectComparison(LIHelperPlatform.getDisplay().getActiveShell());
			
			for (Object object : o) {
				// Checked elements that are not Project instances are skipped.
				if (object instanceof Project) {
					LIDialogProjectComparison.getInstance().getRegistry().getProjects().add((Project)object);
				}
			}
			c.open();
		}
		
		return null;
	}

	class ManageProjectsDialog extends Dialog {


		private LICompositeManageProjects	compositeManageProjects;
		private Object[]	checkedElements	= null;

		protected ManageProjectsDialog(Shell parentShell) {
			super(parentShell);

		}

		@Override
		protected Control createDialogArea(Composite parent) {

			compositeManageProjects = new LICompositeManageProjects(parent, SWT.NONE, Activator.getDefault());
			compositeManageProjects.setLayoutData(new GridData(GridData.FILL_BOTH));
			
			return compositeManageProjects;
		}

		@Override
		public boolean close() {
			
			// Capture the checked elements before dispose; once the composite is gone the tree
			// viewer can no longer be queried.
			checkedElements = compositeManageProjects.getTreeviewer().getCheckedElements();
			compositeManageProjects.dispose();
			return super.close();
		}
		
		public Object[] getCheckedElements2() {
			return checkedElements;
		}
		
			
	
	}
	
	@Override
	protected boolean isLicensed() {

		// The feature license check is passed on to LICMManager with fixed arguments.
		return LICMManager.getInstance().isFeatureLicensed(100827L, 440L, 30);
	}
}
