/*
 * Toolbar contribution that, on each fill, adds one radio tool item for every registered
 * perspective that has one of its bound editors open, or that has one of two ids that are always
 * shown. Perspectives are ordered by PerspectiveComparator, and the item for the active
 * perspective starts selected. Selecting an item sets the perspective on the active page. A
 * menu-detect event on the active perspective's item opens a popup with one entry that closes
 * every open editor bound to that perspective. Open editors are gathered from the perspective
 * listener and from the active page.
 */
package com.obnozo.labimage.core.diagram.perspective2;

import com.obnozo.labimage.core.diagram.external.Messages;
import com.obnozo.labimage.core.diagram.external.core.LIEditorPerspectiveBindingRegistry;
import com.obnozo.labimage.core.diagram.external.core.ui.LICompositeSwitch;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.eclipse.jface.action.ContributionItem;
import org.eclipse.osgi.util.NLS;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.DisposeEvent;
import org.eclipse.swt.events.DisposeListener;
import org.eclipse.swt.events.MenuDetectEvent;
import org.eclipse.swt.events.MenuDetectListener;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.widgets.Menu;
import org.eclipse.swt.widgets.MenuItem;
import org.eclipse.swt.widgets.ToolBar;
import org.eclipse.swt.widgets.ToolItem;
import org.eclipse.ui.IEditorReference;
import org.eclipse.ui.IPerspectiveDescriptor;
import org.eclipse.ui.IPerspectiveRegistry;
import org.eclipse.ui.IWorkbenchPage;
import org.eclipse.ui.IWorkbenchWindow;
import org.eclipse.ui.PlatformUI;

public class PerspectiveSwitcher extends ContributionItem implements
MenuDetectListener {

	public static final String perspectiveKey = "";

	private ToolBar toolBar;

	private Menu popupMenu;

	/**
	 * Registered on the window in the constructor; its editor references are merged with the
	 * active page's in fill and in the close action.
	 */
	PerspectiveEditorManager perspectiveListener;

	private static final String[] strings = {"" , ""};

	public PerspectiveSwitcher() {
		this(null);
	}

	public PerspectiveSwitcher(String id) {
		super(id);

		// The active workbench window is used without a null check, so construction requires one
		// to exist.
		IWorkbenchWindow window = PlatformUI.getWorkbench()
				.getActiveWorkbenchWindow();
		perspectiveListener = new PerspectiveEditorManager(this);
		window.addPerspectiveListener(perspectiveListener);

		LICompositeSwitch.createComposite();
	}

	public ToolBar getToolBar() {
		return this.toolBar;
	}

	private void showPerspectiveMenu(Point location) {
		if (toolBar == null)
			return;
		// The event location is in display coordinates; it is converted to find the item under the
		// pointer, while the popup itself is placed at the display location.
		Point point = toolBar.toControl(location);
		ToolItem toolItem = toolBar.getItem(point);
		IPerspectiveDescriptor perspective = null;
		if (toolItem != null) {
			Object data = toolItem.getData(perspectiveKey);
			if (data instanceof IPerspectiveDescriptor)
				perspective = (IPerspectiveDescriptor) data;
		}
		if(!(perspective instanceof IPerspectiveDescriptor))
			return;
		// Any earlier popup is disposed before a new one is built, so only one exists at a time.
		if (popupMenu != null) {
			popupMenu.dispose();
			popupMenu = null;
		}
		popupMenu = createPerspectiveMenu((IPerspectiveDescriptor) perspective);
		if (popupMenu == null)
			return;
		popupMenu.setData(toolItem);
		popupMenu.setLocation(location.x, location.y);
		popupMenu.setVisible(true);
	}

	private Menu createPerspectiveMenu(
			final IPerspectiveDescriptor perspectiveDesc) {
		final String id = perspectiveDesc.getId();
		// The two always-shown perspectives never get a menu.
		if (id.equals(strings[0]) || id.equals(strings[1]))
			return null;
		// Only the active perspective gets a menu; for any other id the method returns null and
		// nothing is shown.
		if (id.equals(getActivePerspectiveId())) {
			Menu menu = new Menu(toolBar);
			final MenuItem item = new MenuItem(menu, SWT.NONE);
			item.setText(NLS.bind(
					Messages.LabImagePerspectiveSwitcher_0,
					perspectiveDesc.getLabel()));
			item.addSelectionListener(new SelectionAdapter() {
				@Override
				public void widgetSelected(SelectionEvent e) {
					LIEditorPerspectiveBindingRegistry reg = LIEditorPerspectiveBindingRegistry
							.getInstance();
					List<String> editorIds = reg.getPerspective2EditorsMap()
							.get(id);
					// A perspective with no bound editors closes nothing.
					if(editorIds == null)
						return;
					List<IEditorReference> allViewRefs = new ArrayList<IEditorReference>();
					allViewRefs.addAll(PerspectiveSwitcher.this.perspectiveListener
							.getEditorReferences2());
					IEditorReference[] refs = PlatformUI.getWorkbench()
							.getActiveWorkbenchWindow().getActivePage()
							.getEditorReferences();
					allViewRefs.addAll(Arrays.asList(refs));
					List<IEditorReference> closeIt = new ArrayList<IEditorReference>();

					// An editor can be found in both sources; each matching reference goes into
					// the close list.
					for (IEditorReference ref : allViewRefs) {
						if(editorIds.contains(ref.getId()))
							closeIt.add(ref);
					}
					// Passing true lets the workbench save modified editors before closing them.
					PlatformUI
							.getWorkbench()
							.getActiveWorkbenchWindow()
							.getActivePage()
							.closeEditors(
									closeIt.toArray(new IEditorReference[closeIt.size()]),
									true);
				}

			});

			return menu;
		}

		return null;
	}

	private IWorkbenchPage getActivePage2() {
		IWorkbenchWindow window = PlatformUI.getWorkbench()
				.getActiveWorkbenchWindow();
		if (window != null)
			return window.getActivePage();
		return null;
	}

	/**
	 * Gives null when there is no window, page or perspective; a null never equals a perspective
	 * id, so no item is selected and no menu is built.
	 */
	private String getActivePerspectiveId() {
		IWorkbenchPage page = getActivePage2();
		if (page != null) {
			IPerspectiveDescriptor persp = page.getPerspective();
			if (persp != null) {
				return persp.getId();
			}
		}
		return null;
	}

	// === from ContributionItem ===================

	@Override
	public final boolean isDynamic() {
		return true;
	}

	@Override
	public void fill(ToolBar toolBar, int index) {
		// The menu-detect listener is moved to the new toolbar, so right-clicks on the old one no
		// longer open the popup.
		if (this.toolBar != toolBar) {
			// the toolitem was contributed to a new toolbar!
			if (this.toolBar != null && !this.toolBar.isDisposed()) {
				this.toolBar.removeMenuDetectListener(this);
			}
			this.toolBar = toolBar;
			this.toolBar.addMenuDetectListener(this);
		}
		String activePerspectiveId = getActivePerspectiveId();

		final ArrayList<IEditorReference> allViewRefs = new ArrayList<IEditorReference>();
		allViewRefs.addAll(perspectiveListener.getEditorReferences2());
		// Without an active page only the listener's editor references are considered.
		if(PlatformUI.getWorkbench().getActiveWorkbenchWindow() != null && PlatformUI.getWorkbench().getActiveWorkbenchWindow().getActivePage() != null){
			IEditorReference[] refs = PlatformUI.getWorkbench().getActiveWorkbenchWindow().getActivePage().getEditorReferences();
			allViewRefs.addAll(Arrays.asList(refs));
		}

		final IPerspectiveRegistry perspRegistry = PlatformUI.getWorkbench()
				.getPerspectiveRegistry();
		IPerspectiveDescriptor[] perspectives = perspRegistry
				.getPerspectives();
		Arrays.sort(perspectives, new PerspectiveComparator());
		for (final IPerspectiveDescriptor perspective : perspectives) {

			// A perspective with no entry in the binding registry gets no item unless it is one of
			// the two always-shown ids.
			if (hasEditorsForPerspective(perspective.getId(), allViewRefs)) {
				ToolItem item = new ToolItem(toolBar, SWT.RADIO);
				item.setData(perspectiveKey, perspective);
				item
						.addSelectionListener(new SelectionAdapter() {
							private final static String dataKey = "";

							@Override
							public void widgetSelected(SelectionEvent e) {
								ToolItem ti = (ToolItem) e.widget;
								if (ti.getSelection()) {
									IWorkbenchPage page = getActivePage2();
									if (page != null) {
										page
												.setPerspective((IPerspectiveDescriptor) ti
														.getData(dataKey));
									}
								}
							}
						});
				if (perspective.getId().equals(activePerspectiveId)) {
					item.setSelection(true);
				}
				// Each fill creates a new image; the dispose listener frees it together with its
				// tool item.
				final Image image = perspective.getImageDescriptor()
						.createImage();
				item.setImage(image);
				item.setText(perspective.getLabel());
				item.addDisposeListener(new DisposeListener() {
					public void widgetDisposed(DisposeEvent e) {
						image.dispose();
					}
				});
			}

		}
	}

	/**
	 * Returns whether one of the given editors is bound to the perspective.
	 */
	private boolean hasEditorsForPerspective(String id,
			ArrayList<IEditorReference> allViewRefs) {
		// The two special ids are shown whether or not any editor is open.
		if(id.equals(strings[0]) || id.equals(strings[1]))
			return true;

		LIEditorPerspectiveBindingRegistry registry = LIEditorPerspectiveBindingRegistry.getInstance();
		ArrayList<String> ids = registry.getPerspective2EditorsMap().get(id);
		if(ids == null)
			return false;

		// Example: bound ids ["a","b"] and open editors with ids "c" then "b" give true at the
		// second reference.
		for (IEditorReference idef : allViewRefs) {
			if(ids.contains(idef.getId()))
				return true;

		}
		return false;
	}

	public void menuDetected(MenuDetectEvent e) {
		showPerspectiveMenu(new Point(e.x, e.y));
	}
}
