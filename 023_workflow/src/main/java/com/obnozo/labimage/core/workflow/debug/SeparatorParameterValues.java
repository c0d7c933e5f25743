/*
 * Puts a horizontal separator line into a parameter form instead of an editable value. It has no
 * model object, no default and no stored value, so its value, selection, store and enable hooks do
 * nothing or return null. createWidgetComposite builds an empty composite for the caller and adds
 * the separator to the parent beside it.
 */
package com.obnozo.labimage.core.workflow.debug;

import com.obnozo.labimage.core.diagram.external.core.ui.editor.LIAbstractLabImageParameterValues;

import java.util.HashSet;

import org.eclipse.core.commands.IParameter;
import org.eclipse.emf.ecore.EObject;
import org.eclipse.jface.preference.IPreferenceStore;
import org.eclipse.jface.viewers.ISelection;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.DisposeEvent;
import org.eclipse.swt.events.DisposeListener;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Label;
import org.eclipse.ui.IWorkbenchPart;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.forms.widgets.FormToolkit;
import org.eclipse.ui.forms.widgets.TableWrapData;
import org.eclipse.ui.forms.widgets.TableWrapLayout;

public class SeparatorParameterValues extends LIAbstractLabImageParameterValues{

	/**
	 * Returning null ties this entry to no model type.
	 */
	public Class<? extends EObject> getAffectedEObject() {
		return null;
	}

	protected Object getDefaultFromModel(EObject obj) {
		return null;
	}

	
	@Override
	public Object getDefault() {
		// The separator has no value, so it has no default either.
		return null;
	}
	
	@Override
	public Composite createWidgetComposite(Composite parent, IParameter p,
			long fCurrentProjectId, HashSet<Image> imagesToDispose) {
	      final FormToolkit toolkit2 = new FormToolkit(Display.getCurrent());
	      Composite composite2 = toolkit2.createComposite(parent);
	      // The toolkit lives only as long as composite2 and is disposed along with it.
	      composite2.addDisposeListener(new DisposeListener() {
	    	  public void widgetDisposed(DisposeEvent e) {
	    		  toolkit2.dispose();
	    	  }
	      });
	      composite2.setBackground(parent.getBackground());
	      // The separator is created in the parent, not in composite2, so it is laid out as a
	      // sibling of the returned composite.
	      Label separator = toolkit2.createSeparator(composite2.getParent(), SWT.HORIZONTAL | SWT.SHADOW_IN);
	      composite2.setLayout(new TableWrapLayout());
	      
	      // TableWrapData only works when the parent uses TableWrapLayout, so both widgets get the
	      // same style value.
	      composite2.setLayoutData(new TableWrapData(256));
	      separator.setLayoutData(new TableWrapData(256));
	      return composite2;

		
	}
	
    protected IPreferenceStore getModuleStore() {
        return PlatformUI.getPreferenceStore();
    }

	protected void disposeObjects(long fCurrentProject) {
	}

	public void selectionChanged(IWorkbenchPart part, ISelection selection) {
	}



	public void setSelection(Object toStore) {
	}

	public void store(String configSeparator) {
	}

	/**
	 * This stays empty on purpose, so that enabling or disabling the form leaves the separator
	 * unchanged.
	 */
	public void setEnabled(boolean enabled) {
		//Do nothing
	}

}
