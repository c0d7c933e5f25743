package com.obnozo.labimage.core.diagram.metadata;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.obnozo.labimage.core.diagram.WorkbenchFixture;
import com.obnozo.labimage.core.diagram.external.core.ui.editor.LIEditorUtil;
import com.obnozo.labimage.core.diagram.metadata.external.LITarget;
import com.obnozo.labimage.core.model.datamodelProject.DatamodelProjectFactory;
import com.obnozo.labimage.core.model.datamodelProject.Folder;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.eclipse.jface.viewers.StructuredViewer;
import org.eclipse.jface.wizard.IWizardPage;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Tree;
import org.hibernate.Query;
import org.hibernate.Session;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

/** The project page of the metadata input wizard, shown while no diagram is open (with SWT, on DISPLAY). */
class MetadataInputProjectsPageTest {

	private final Shell shell = new Shell(Display.getDefault());

	/** The project database's rows: a folder's subfolders under its name (asked for with one value), its projects under the path (the second of several values). */
	private final Map<Object, List<Object>> folders = new HashMap<Object, List<Object>>(), projects = new HashMap<Object, List<Object>>();

	private ProjectMetadataWizard wizard;

	private IWizardPage page;

	@BeforeEach
	void openPage() {
		Session session = WorkbenchFixture.session(() -> {
			List<Object> values = new ArrayList<Object>();
			return WorkbenchFixture.proxy(Query.class, (qm, qa) -> {
				if (qm.equals("setParameter"))
					values.add(qa[1]);
				return !qm.equals("list") ? null : values.size() == 1 ? folders.getOrDefault(values.get(0), List.of()) : projects.getOrDefault(values.get(1), List.of());
			});
		});
		LIEditorUtil.setLastEditor(null);
		wizard = new ProjectMetadataWizard(session, new ArrayList<LITarget>(), "lane"); //$NON-NLS-1$
		wizard.addPages();
		page = wizard.getPage(MetadataInputProjectsPage.class.getName());
		page.createControl(shell);
	}

	@AfterEach
	void closeShell() {
		shell.dispose();
	}

	private static Folder folder(String name) {
		Folder folder = DatamodelProjectFactory.eINSTANCE.createFolder();
		folder.setName(name);
		return folder;
	}

	@Test
	void doubleClickIntoTheTreeWithNothingSelectedChecksNothing() {
		Tree tree = WorkbenchFixture.find(shell, Tree.class).get(0);
		assertEquals(0, tree.getSelectionCount());

		tree.notifyListeners(SWT.MouseDoubleClick, new Event());

		assertTrue(wizard.getCheckedProjects().isEmpty());
	}

	@Test
	void folderIsShownWhenALaterSubfolderHoldsAProject() throws Exception {
		Folder folder = folder("lane/a"); //$NON-NLS-1$
		folders.put("lane/a", List.of(folder("lane/a/1"), folder("lane/a/2"))); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
		projects.put("lane/a/2", List.of(DatamodelProjectFactory.eINSTANCE.createProject())); //$NON-NLS-1$
		// asked of the tree's filter, as a folder row fails in its label on the hidden path separator
		Field tree = MetadataInputProjectsPage.class.getDeclaredField("projectTree");
		tree.setAccessible(true);
		StructuredViewer viewer = (StructuredViewer) tree.get(page);

		assertTrue(viewer.getFilters()[0].select(viewer, new Object(), folder));
	}
}
