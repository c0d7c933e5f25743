/*
 * Shows the Rf value of a selected Rf line and keeps it current while the section is visible.
 * setInput fills the label when the selection changes. aboutToBeShown finds the editing domain
 * through the selected element's resource set and registers this section as a post-commit
 * listener, and aboutToBeHidden unregisters it. After each committed transaction,
 * resourceSetChanged re-reads the value on the display thread.
 */
package com.obnozo.labimage.tlc.bandtable;

import com.obnozo.labimage.core.helper.external.LIHelperPlatform;
import com.obnozo.labimage.tlc.edit.parts.RfLineEditPart;
import com.obnozo.labimage.tlc.external.Messages;
import com.obnozo.labimage.tlc.nobf.data.specialization.AreaTypeTlcUtils;

import java.text.DecimalFormat;

import org.eclipse.emf.common.command.Command;
import org.eclipse.emf.ecore.EObject;
import org.eclipse.emf.transaction.NotificationFilter;
import org.eclipse.emf.transaction.ResourceSetChangeEvent;
import org.eclipse.emf.transaction.ResourceSetListener;
import org.eclipse.emf.transaction.RollbackException;
import org.eclipse.emf.transaction.TransactionalEditingDomain;
import org.eclipse.gef.EditPart;
import org.eclipse.gmf.runtime.emf.core.GMFEditingDomainFactory;
import org.eclipse.gmf.runtime.notation.Node;
import org.eclipse.jface.viewers.ISelection;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Label;
import org.eclipse.ui.IWorkbenchPart;
import org.eclipse.ui.views.properties.tabbed.AbstractPropertySection;
import org.eclipse.ui.views.properties.tabbed.TabbedPropertySheetPage;

public class RfValuePropertySection extends AbstractPropertySection implements ResourceSetListener {
	private Composite panel;
	private Label rfValueLabel;
	private TransactionalEditingDomain editingDomain;
	private DecimalFormat decimalFormat;
	
	@Override
	public void createControls(Composite parent, TabbedPropertySheetPage tabbedPropertySheetPage) {
		super.createControls(parent, tabbedPropertySheetPage);
		
		panel = new Composite(parent, SWT.NONE);
		GridLayout gridLayout = new GridLayout();
		gridLayout.numColumns = 1;
		panel.setLayout(gridLayout);
		
		Label label = new Label(panel, SWT.NONE);
		label.setText(Messages.RfValueLabel);
		rfValueLabel = new Label(panel, SWT.NONE);
	}
	
	/**
	 * Creates the format on first use and reuses it for every later refresh.
	 */
	public DecimalFormat getDecimalFormat() {
		if(decimalFormat == null){
			decimalFormat = LIHelperPlatform.getDecimalFormat();			
		}
		return decimalFormat;
	}
	
	@Override
	public void setInput(IWorkbenchPart part, ISelection selection) {
		super.setInput(part, selection);
		if (selection instanceof IStructuredSelection) {
			Object first = ((IStructuredSelection)selection).getFirstElement();
			if(first instanceof RfLineEditPart){
				refreshRfValue((RfLineEditPart)first);
			}
		}
		// Redraw runs for every selection, even when the label text was not changed.
		panel.redraw();
	}
	
	private void refreshRfValue(final RfLineEditPart rfLineEditPart) {
		// If the edit part yields no Rf line, the label keeps its old text. A negative value shows
		// the not-available message, so -1 gives that message while 0.42 is formatted by the
		// platform decimal format.
		if(AreaTypeTlcUtils.getRfLineFromEditPart(rfLineEditPart) != null){
			double rfValue = AreaTypeTlcUtils.getRfLineFromEditPart(rfLineEditPart).getRfValue();
			rfValueLabel.setText((rfValue < 0) ? Messages.DialogMessage_notAvailable : getDecimalFormat().format(rfValue)); 
		}
	}
	
	@Override
	public void aboutToBeShown() {
		
		ISelection selection = getSelection();
		if(selection instanceof IStructuredSelection){
			Object first = ((IStructuredSelection)selection).getFirstElement();
			if(first instanceof EditPart){
				// Registration happens only when the selected part's element belongs to a
				// resource, since the editing domain is looked up from that resource's resource
				// set.
				if(getElementOf((EditPart)first) != null && getElementOf((EditPart)first).eResource() != null){
					editingDomain = GMFEditingDomainFactory.INSTANCE.getEditingDomain(getElementOf((EditPart)first).eResource().getResourceSet());
					editingDomain.addResourceSetListener(this);
				}
			}
		}
		super.aboutToBeShown();
	}
	
	@Override
	public void aboutToBeHidden() {
		// The stored domain is removed here so no notifications reach the section while it is
		// hidden.
		if(editingDomain != null)
			editingDomain.removeResourceSetListener(this);
		super.aboutToBeHidden();
	}
	
	private static EObject getElementOf(EditPart editPart) {
		// Assumes the edit part's model is a notation Node.
		return ((Node)editPart.getModel()).getElement();
	}

	@Override
	public NotificationFilter getFilter() {
		return null;
	}

	@Override
	public boolean isAggregatePrecommitListener() {
		return false;
	}

	@Override
	public boolean isPostcommitOnly() {
		// Post-commit only means resourceSetChanged is called after each commit and
		// transactionAboutToCommit gets no pre-commit calls.
		return true;
	}

	@Override
	public boolean isPrecommitOnly() {
		return false;
	}

	@Override
	public void resourceSetChanged(ResourceSetChangeEvent event) {
		if(getSelection() instanceof IStructuredSelection){
			Object first = ((IStructuredSelection)getSelection()).getFirstElement();
			if(first instanceof RfLineEditPart){
				final RfLineEditPart ep = (RfLineEditPart)first;
				// syncExec runs the update on the SWT display thread and blocks the notifying
				// thread until the label has been refreshed.
				Display.getDefault().syncExec(new Runnable() {
					@Override
					public void run() {
						refreshRfValue(ep);
						// Layout is needed because the new text can differ in length from the old
						// one.
						panel.layout();
						panel.redraw();
					}
				});
			}
		}
	}

	@Override
	public Command transactionAboutToCommit(ResourceSetChangeEvent event) throws RollbackException {
		// Returning null adds no trigger command to the transaction.
		return null;
	}

}
