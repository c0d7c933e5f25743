/* Stand-in for the JasperAssistant report viewer (com.jasperassistant.designer.viewer), which no registry serves: only what the project calls, on the served JasperReports. */
package com.jasperassistant.designer.viewer.actions;

import com.jasperassistant.designer.viewer.IReportViewer;

import org.eclipse.jface.action.IAction;
import org.eclipse.jface.action.IMenuCreator;
import org.eclipse.jface.action.MenuManager;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Menu;

/**
 * A drop-down tool item: its menu holds the export actions, a click runs the default one.
 */
public class ExportMenuAction extends AbstractReportViewerAction implements IMenuCreator {

	private final MenuManager menuManager = new MenuManager();

	private IAction defaultAction;

	public ExportMenuAction(IReportViewer viewer) {
		super(viewer, "Export", AS_DROP_DOWN_MENU);
		setMenuCreator(this);
	}

	public MenuManager getMenuManager() {
		return menuManager;
	}

	public void setDefaultAction(IAction action) {
		defaultAction = action;
		setToolTipText(action.getText());
	}

	@Override
	public void run() {
		if (defaultAction != null)
			defaultAction.run();
	}

	@Override
	public Menu getMenu(Control parent) {
		return menuManager.createContextMenu(parent);
	}

	@Override
	public Menu getMenu(Menu parent) {
		return null;
	}

	@Override
	public void dispose() {
		menuManager.dispose();
	}
}
