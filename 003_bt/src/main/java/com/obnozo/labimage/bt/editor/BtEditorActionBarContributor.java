package com.obnozo.labimage.bt.editor;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;

import org.eclipse.emf.edit.domain.EditingDomain;
import org.eclipse.emf.edit.domain.IEditingDomainProvider;
import org.eclipse.emf.edit.ui.action.CreateChildAction;
import org.eclipse.emf.edit.ui.action.CreateSiblingAction;
import org.eclipse.emf.edit.ui.action.EditingDomainActionBarContributor;
import org.eclipse.jface.action.ActionContributionItem;
import org.eclipse.jface.action.IAction;
import org.eclipse.jface.action.IContributionItem;
import org.eclipse.jface.action.IContributionManager;
import org.eclipse.jface.action.IMenuManager;
import org.eclipse.jface.action.IToolBarManager;
import org.eclipse.jface.action.SubContributionItem;
import org.eclipse.jface.viewers.ISelection;
import org.eclipse.jface.viewers.ISelectionChangedListener;
import org.eclipse.jface.viewers.ISelectionProvider;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.jface.viewers.SelectionChangedEvent;
import org.eclipse.ui.IEditorPart;

/**
 * This is the action bar contributor for the Bt editor. 
 * 
 */
public class BtEditorActionBarContributor extends EditingDomainActionBarContributor implements ISelectionChangedListener {

	/**
	 * This keeps track of the active editor.
	 */
	protected IEditorPart activeEditor;

	/**
	 * This keeps track of the current selection provider.
	 */
	protected ISelectionProvider selectionProvider;

	/**
	 * This keeps track of the create child actions for the current selection.
	 */
	protected Collection<IAction> createChildActions;

	/**
	 * This keeps track of the menu manager for the create child actions.
	 */
	protected IMenuManager createChildMenuManager;

	/**
	 * This keeps track of the create sibling actions for the current selection.
	 */
	protected Collection<IAction> createSiblingActions;

	/**
	 * This keeps track of the menu manager for the create sibling actions.
	 */
	protected IMenuManager createSiblingMenuManager;

	/**
	 * This constructs an instance.
	 */
	public BtEditorActionBarContributor() {
		super(ADDITIONS_LAST_STYLE);
	}

	/**
	 * Contributes nothing to the tool bar.
	 */
	public void contributeToToolBar(IToolBarManager toolBarManager) {
	}

	/**
	 * This adds the default menu contributions for the editor.
	 */
	@Override
	public void contributeToMenu(IMenuManager menuManager) {
		super.contributeToMenu(menuManager);
	}

	/**
	 * This populates the pop-up menu before it appears.
	 */
	@Override
	public void menuAboutToShow(IMenuManager menuManager) {
		super.menuAboutToShow(menuManager);
	}

	/**
	 * When the active editor changes, this remembers the change and registers with it as a selection provider.
	 */
	@Override
	public void setActiveEditor(IEditorPart part) {
		super.setActiveEditor(part);
		activeEditor = part;

		// Switch to the new selection to provider.
		//
		if (selectionProvider != null) {
			selectionProvider.removeSelectionChangedListener(this);
		}
		if (part == null) {
			selectionProvider = null;
		}
		else {
			selectionProvider = part.getSite().getSelectionProvider();
			selectionProvider.addSelectionChangedListener(this);

			// Fake a selection changed event to update the menus.
			//
			if (selectionProvider.getSelection() != null) {
				selectionChanged(new SelectionChangedEvent(selectionProvider, selectionProvider.getSelection()));
			}
		}
	}

	/**
	 * This implements {@link org.eclipse.jface.viewers.ISelectionChangedListener}, handling {@link org.eclipse.jface.viewers.SelectionChangedEvent}s by updating the availability of the actions.
	 */
	public void selectionChanged(SelectionChangedEvent event) {
		// Remove any menu items for old selection.
		//
		if (createChildMenuManager != null) {
			removeActions(createChildMenuManager, createChildActions);
		}
		if (createSiblingMenuManager != null) {
			removeActions(createSiblingMenuManager, createSiblingActions);
		}
		Collection<?> createChildDescriptors = null;
		Collection<?> createSiblingDescriptors = null;

		// Query the new selection for appropriate new child/sibling descriptors
		//
		ISelection selection = event.getSelection();
		if (selection instanceof IStructuredSelection && ((IStructuredSelection)selection).size() == 1) {
			Object object = ((IStructuredSelection)selection).getFirstElement();

			EditingDomain domain = ((IEditingDomainProvider)activeEditor).getEditingDomain();

			createChildDescriptors = domain.getNewChildDescriptors(object, null);
			createSiblingDescriptors = domain.getNewChildDescriptors(null, object);
		}

		// Generate actions for selection; populate and redraw the menus.
		//
		createChildActions = createChildActions(createChildDescriptors, selection);
		createSiblingActions = createSiblingActions(createSiblingDescriptors, selection);

		if (createChildMenuManager != null) {
			appendActions(createChildMenuManager, createChildActions, null);
			createChildMenuManager.update(true);
		}
		if (createSiblingMenuManager != null) {
			appendActions(createSiblingMenuManager, createSiblingActions, null);
			createSiblingMenuManager.update(true);
		}
	}

	protected Collection<IAction> createChildActions(Collection<?> descriptors, ISelection selection) {
		Collection<IAction> actions = new ArrayList<IAction>();

		// One create child action per descriptor.
		//
		if (descriptors != null) {
			for (Iterator<?> objects = descriptors.iterator(); objects.hasNext(); ) {
				Object descriptor = objects.next();
				actions.add(new CreateChildAction(activeEditor, selection, descriptor));
			}
		}
		return actions;
	}

	protected Collection<IAction> createSiblingActions(Collection<?> descriptors, ISelection selection) {
		Collection<IAction> actions = new ArrayList<IAction>();

		// One create sibling action per descriptor.
		//
		if (descriptors != null) {
			for (Iterator<?> objects = descriptors.iterator(); objects.hasNext(); ) {
				Object descriptor = objects.next();
				actions.add(new CreateSiblingAction(activeEditor, selection, descriptor));
			}
		}
		return actions;
	}

	protected void appendActions(IContributionManager contributionManager, Collection<? extends IAction> actions, String advancedContribution) {
		if (actions != null) {
			for (Iterator<? extends IAction> iterator = actions.iterator(); iterator.hasNext(); ) {
				IAction action = (IAction)iterator.next();
				if (advancedContribution != null) {
					contributionManager.insertBefore(advancedContribution, action);
				}
				else {
					contributionManager.add(action);
				}
			}
		}
	}

	protected void removeActions(IContributionManager contributionManager, Collection<? extends IAction> actions) {
		if (actions != null) {
			// Remove any menu items for old selection.
			//
			for (IContributionItem object : contributionManager.getItems()) {
				while (object instanceof SubContributionItem) {
					object = ((SubContributionItem)object).getInnerItem();
				}
				if (object instanceof ActionContributionItem) {
					if (actions.contains(((ActionContributionItem)object).getAction())) {
						contributionManager.remove(object);
					}
				}
			}
		}
	}

	/**
	 * This determines whether references should be removed on deletion.
	 */
	protected boolean removeAllReferencesOnDelete() {
		return true;
	}
}
