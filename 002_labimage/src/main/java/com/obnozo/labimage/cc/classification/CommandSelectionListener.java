/*
 * Forwards selections in the analysis view's tree to the view's static command handlers. It passes
 * either the selected Command or the Command that contains a selected CommandParameter.
 */
package com.obnozo.labimage.cc.classification;

import macro.Command;
import macro.CommandParameter;

import org.eclipse.jface.viewers.ISelectionChangedListener;
import org.eclipse.jface.viewers.SelectionChangedEvent;
import org.eclipse.jface.viewers.TreeSelection;

class CommandSelectionListener implements ISelectionChangedListener {

	final AnalysisView view;

	CommandSelectionListener(AnalysisView view){
		this.view = view;
	}

	@Override
	public void selectionChanged(final SelectionChangedEvent event) {
		// Only the first selected element counts, and selecting an analysis notifies no handler.
		if(event.getSelection() instanceof TreeSelection && ((TreeSelection)event.getSelection()).getFirstElement() instanceof Command){
			AnalysisView.notifyCommandListeners((Command)((TreeSelection)event.getSelection()).getFirstElement());
		}else if(event.getSelection() instanceof TreeSelection && ((TreeSelection)event.getSelection()).getFirstElement() instanceof CommandParameter){
			AnalysisView.notifyCommandListeners((Command)((CommandParameter)((TreeSelection)event.getSelection()).getFirstElement()).eContainer());
		}
	}

}
