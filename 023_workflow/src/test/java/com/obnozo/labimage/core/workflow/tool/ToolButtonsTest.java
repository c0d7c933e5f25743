/*
 * Checks that a workflow section whose project has no registered tools still gets one selection
 * button, and that pressing it puts the edit domain back on its default tool. The registry is
 * built field by field, and the active editor is a proxy set through the static last-editor slot,
 * which the test clears at the end.
 */
package com.obnozo.labimage.core.workflow.tool;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.obnozo.labimage.core.diagram.external.core.ui.editor.ILIEditor;
import com.obnozo.labimage.core.diagram.external.core.ui.editor.LIEditorUtil;
import com.obnozo.labimage.core.model.datamodelProject.DatamodelProjectFactory;
import com.obnozo.labimage.core.model.datamodelProject.Project;

import java.lang.reflect.Field;
import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.HashMap;

import org.eclipse.draw2d.ColorConstants;
import org.eclipse.jface.preference.PreferenceStore;
import org.eclipse.gef.EditDomain;
import org.eclipse.gef.tools.SelectionTool;
import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.RowLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Shell;
import org.junit.jupiter.api.Test;

/**
 * The tool bar of a workflow section for the active editor's project.
 */
class ToolButtonsTest {

	/**
	 * The registry as its constructor makes it, but with an in-memory preference store: its own one is
	 * scoped to the instance location, which plain JUnit has not.
	 */
	static ToolButtonRegistry registry() throws Exception {
		Field unsafeField = sun.misc.Unsafe.class.getDeclaredField("theUnsafe");
		unsafeField.setAccessible(true);
		// allocateInstance skips the constructor; the four fields set next are the empty
		// per-project maps, the in-memory store and the colour of a selected button.
		ToolButtonRegistry registry = (ToolButtonRegistry) ((sun.misc.Unsafe) unsafeField.get(null)).allocateInstance(ToolButtonRegistry.class);
		set(registry, "toolsByProject", new HashMap<Long, HashMap<String, ArrayList<?>>>());
		set(registry, "activeTools", new HashMap<Long, Object>());
		set(registry, "preferenceStore", new PreferenceStore());
		set(registry, "selectedColor", ColorConstants.buttonDarkest);
		return registry;
	}

	private static void set(Object target, String name, Object value) throws Exception {
		// Only fields declared on ToolButtonRegistry itself can be set this way.
		Field field = ToolButtonRegistry.class.getDeclaredField(name);
		field.setAccessible(true);
		field.set(target, value);
	}

	@Test
	void aSectionWithoutToolsGetsTheSelectionButtonThatFallsBackToTheDefaultTool() throws Exception {
		Project project = DatamodelProjectFactory.eINSTANCE.createProject();
		project.setId(7);
		EditDomain domain = new EditDomain();
		SelectionTool selection = new SelectionTool();
		domain.setDefaultTool(selection);
		// The editor answers getProject with project 7 and getEditDomain with the domain whose
		// default tool is the selection tool; other methods return null.
		LIEditorUtil.setLastEditor((ILIEditor) Proxy.newProxyInstance(getClass().getClassLoader(), new Class<?>[] { ILIEditor.class },
				(p, m, a) -> m.getName().equals("getProject") ? project : m.getName().equals("getEditDomain") ? domain : null));
		Shell shell = new Shell(Display.getDefault());
		Composite toolbar = new Composite(shell, SWT.NONE);
		toolbar.setLayout(new RowLayout());

		// Project 7 has no tools in the empty maps, so the section's bar ends up with exactly one
		// child.
		registry().getButtons(toolbar, "section", null);
		Control[] buttons = toolbar.getChildren();
		assertEquals(1, buttons.length);
		((Button) buttons[0]).setSelection(true);
		// Setting the selection does not fire an event in SWT, so the listener is triggered by
		// hand.
		buttons[0].notifyListeners(SWT.Selection, new Event());
		assertSame(selection, domain.getActiveTool());
		assertTrue(((Button) buttons[0]).getSelection());
		shell.dispose();
		// The last editor is static; clearing it keeps this proxy out of later tests.
		LIEditorUtil.setLastEditor(null);
	}
}
