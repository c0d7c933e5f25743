package com.obnozo.labimage.core.diagram.metadata;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.obnozo.labimage.core.diagram.WorkbenchFixture;
import com.obnozo.labimage.core.diagram.external.core.ui.editor.LIEditorUtil;
import com.obnozo.labimage.core.diagram.metadata.external.LITarget;

import java.util.ArrayList;

import org.eclipse.jface.wizard.IWizardPage;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Tree;
import org.junit.jupiter.api.Test;

/** The project page of the metadata input wizard, shown while no diagram is open (with SWT, on DISPLAY). */
class MetadataInputProjectsPageTest {

	@Test
	void doubleClickIntoTheTreeWithNothingSelectedChecksNothing() {
		LIEditorUtil.setLastEditor(null);
		ProjectMetadataWizard wizard = new ProjectMetadataWizard(WorkbenchFixture.session(new ArrayList<Object>()), new ArrayList<LITarget>(), "lane"); //$NON-NLS-1$
		wizard.addPages();
		Shell shell = new Shell(Display.getDefault());
		try {
			IWizardPage page = wizard.getPage(MetadataInputProjectsPage.class.getName());
			page.createControl(shell);
			Tree tree = WorkbenchFixture.find(shell, Tree.class).get(0);
			assertEquals(0, tree.getSelectionCount());

			tree.notifyListeners(SWT.MouseDoubleClick, new Event());

			assertTrue(wizard.getCheckedProjects().isEmpty());
		} finally {
			shell.dispose();
		}
	}
}
