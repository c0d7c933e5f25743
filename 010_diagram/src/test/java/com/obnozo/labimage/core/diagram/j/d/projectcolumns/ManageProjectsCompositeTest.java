package com.obnozo.labimage.core.diagram.j.d.projectcolumns;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

import org.eclipse.jface.viewers.CheckboxTreeViewer;
import org.eclipse.swt.SWT;
import org.eclipse.swt.dnd.DND;
import org.eclipse.swt.dnd.DragSource;
import org.eclipse.swt.dnd.DragSourceAdapter;
import org.eclipse.swt.dnd.DragSourceEvent;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Shell;
import org.junit.jupiter.api.Test;

/**
 * The project tree of the manage-projects composite with its drag and drop support. The composite's constructor needs
 * the project columns, which the program finds through hidden extension IDs, so the composite is allocated without it
 * and given its tree viewer, then registers its drag and drop on the tree as the constructor does.
 */
class ManageProjectsCompositeTest {

	@Test
	void aDragOfTheTreeIsRefusedWhileDraggingIsNotAllowed() throws Exception {
		Shell shell = new Shell(Display.getDefault());
		try {
			Field unsafeField = sun.misc.Unsafe.class.getDeclaredField("theUnsafe");
			unsafeField.setAccessible(true);
			// dragging is not allowed, as in a composite on which allow(...) was never called
			ManageProjectsComposite composite = (ManageProjectsComposite) ((sun.misc.Unsafe) unsafeField.get(null))
					.allocateInstance(ManageProjectsComposite.class);
			composite.treeViewer = new CheckboxTreeViewer(shell, SWT.MULTI | SWT.BORDER);
			Method register = ManageProjectsComposite.class.getDeclaredMethod("registerDragAndDrop");
			register.setAccessible(true);
			register.invoke(composite);

			// a listener after the composite's sees whether the drag would go on, and stops it here
			final List<Boolean> doit = new ArrayList<Boolean>();
			((DragSource) composite.treeViewer.getTree().getData(DND.DRAG_SOURCE_KEY)).addDragListener(new DragSourceAdapter() {
				public void dragStart(DragSourceEvent event) {
					doit.add(event.doit);
					event.doit = false;
				}
			});
			composite.treeViewer.getTree().notifyListeners(SWT.DragDetect, new Event());

			assertEquals(List.of(false), doit);
		} finally {
			shell.dispose();
		}
	}
}
