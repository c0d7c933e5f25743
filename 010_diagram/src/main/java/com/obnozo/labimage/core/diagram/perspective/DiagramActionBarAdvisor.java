/*
 * Sets up each workbench window's global actions and its menu bar. makeActions creates the
 * standard workbench actions for the window and registers them, so they are kept by ID and tied to
 * key bindings. fillMenuBar builds no menus itself and leaves only a marker for contributions.
 */
package com.obnozo.labimage.core.diagram.perspective;

import org.eclipse.jface.action.GroupMarker;
import org.eclipse.jface.action.IMenuManager;
import org.eclipse.ui.IWorkbenchActionConstants;
import org.eclipse.ui.IWorkbenchWindow;
import org.eclipse.ui.actions.ActionFactory;
import org.eclipse.ui.application.ActionBarAdvisor;
import org.eclipse.ui.application.IActionBarConfigurer;

/**
 * Registers the workbench's global actions (the editors' action-bar contributors retarget them)
 * and leaves the menu bar to the menu contributions of the plug-ins.
 */
public class DiagramActionBarAdvisor extends ActionBarAdvisor {

	public DiagramActionBarAdvisor(IActionBarConfigurer configurer) {
		super(configurer);
	}

	@Override
	protected void makeActions(IWorkbenchWindow window) {
		// register keeps each action under its ID in the advisor and hooks it to the window's key
		// binding service.
		register(ActionFactory.SAVE.create(window));
		register(ActionFactory.UNDO.create(window));
		register(ActionFactory.REDO.create(window));
		register(ActionFactory.DELETE.create(window));
		register(ActionFactory.COPY.create(window));
		register(ActionFactory.PASTE.create(window));
		register(ActionFactory.SELECT_ALL.create(window));
		register(ActionFactory.PRINT.create(window));
		register(ActionFactory.QUIT.create(window));
	}

	@Override
	protected void fillMenuBar(IMenuManager menuBar) {
		// Menu contributions that target the standard additions group attach at this marker, which
		// is the menu bar's only content.
		menuBar.add(new GroupMarker(IWorkbenchActionConstants.MB_ADDITIONS));
	}
}
