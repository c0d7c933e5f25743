/*
 * Dialog that shows all registered comparison tabs in a bottom-aligned tab folder, with an error
 * panel below it. Tabs come from a lazily created registry, and each is registered as a property
 * change listener while it is built. Pressing the extra button, or closing the dialog, sends a
 * property change event to those listeners. The error panel is then rebuilt from the registry's
 * current errors. The dialog's bounds are saved under a key prefix in this plugin's preference
 * store.
 */
package com.obnozo.labimage.tlc.project.comparison.ui;

import com.obnozo.labimage.core.diagram.external.core.ui.dialogs.LIAbstractDialogSaveBounds;
import com.obnozo.labimage.tlc.Activator;
import com.obnozo.labimage.tlc.external.Messages;
import com.obnozo.labimage.tlc.project.comparison.external.IProjectComparisonError;
import com.obnozo.labimage.tlc.project.comparison.external.IProjectComparisonTab;
import com.obnozo.labimage.tlc.project.comparison.external.LIProjectComparisonRegistry;

import java.lang.reflect.InvocationTargetException;
import java.util.ArrayList;
import java.util.List;

import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.jface.dialogs.IDialogConstants;
import org.eclipse.jface.dialogs.ProgressMonitorDialog;
import org.eclipse.jface.operation.IRunnableWithProgress;
import org.eclipse.jface.util.IPropertyChangeListener;
import org.eclipse.jface.util.PropertyChangeEvent;
import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.StackLayout;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.TabFolder;
import org.eclipse.ui.plugin.AbstractUIPlugin;

public class ComparisonDialog extends LIAbstractDialogSaveBounds{
	/**
	 * Holds the tabs registered in createDialogArea. Duplicates are skipped, and the list is
	 * emptied on close.
	 */
	private List<IPropertyChangeListener> listeners = new ArrayList<IPropertyChangeListener>();
	private TabFolder tabFolder;
	private Composite tabContainer;
	private StackLayout stackLayout;
	private LIProjectComparisonRegistry registry;
	
	public ComparisonDialog(Shell parentShell) {
		super(parentShell);
	}
	
	/**
	 * Listeners run before the error panel is rebuilt, so the panel reflects the registry's errors
	 * as they stand after every listener has handled the event. Requires createDialogArea to have
	 * run first, since showComparisonErrors uses the stack layout and container it creates.
	 */
	public void firePropertyChange(PropertyChangeEvent event){
		for(IPropertyChangeListener listener : listeners){
			listener.propertyChange(event);
		}
		showComparisonErrors(event);
	}
	
	/**
	 * Replaces the panel rather than adding to it: the old top control is disposed, and a new
	 * bordered composite receives one message per error. The container is then laid out again.
	 * With no errors the panel is an empty composite. The event may be null, as on first display.
	 */
	private void showComparisonErrors(PropertyChangeEvent event){
		List<IProjectComparisonError> errors = getRegistry().getComparisonErrors();
		if(stackLayout.topControl != null && !stackLayout.topControl.isDisposed()){
			stackLayout.topControl.dispose();
		}
		Composite errorContainer = new Composite(tabContainer, SWT.BORDER);
		errorContainer.setLayout(new GridLayout());
		for(IProjectComparisonError error : errors){
			error.addErrorMessage(event, errorContainer);
		}
		stackLayout.topControl = errorContainer;
		tabContainer.layout();
	}
	
	/**
	 * Created on the first call and reused afterwards, so every caller shares one registry and its
	 * error list.
	 */
	public LIProjectComparisonRegistry getRegistry() {
		if(registry == null){
			registry = new LIProjectComparisonRegistry();
		}
		return registry;
	}

	@Override
	protected void configureShell(Shell newShell) {
		newShell.setText(Messages.DialogProjectComparison_0);
		super.configureShell(newShell);
	}
	
	@Override
	protected Control createDialogArea(Composite parent) {
		tabFolder = new TabFolder(parent, SWT.BOTTOM);
		tabFolder.setLayoutData(new GridData(GridData.FILL_BOTH));
		tabFolder.setLayout(new org.eclipse.swt.layout.GridLayout());
		// With fork set to false the work runs in the UI thread, which SWT requires for creating
		// widgets. With cancelable set to false the monitor cannot stop it.
		ProgressMonitorDialog progressDialog = new ProgressMonitorDialog(getShell());
		try {
			progressDialog.run(false, false, new IRunnableWithProgress(){

				public void run(IProgressMonitor monitor) throws InvocationTargetException, InterruptedException {
					List<IProjectComparisonTab> tabs = getRegistry().getComparisonTabs();
					monitor.beginTask(Messages.DialogProjectComparison_3, IProgressMonitor.UNKNOWN);
					if(!tabs.isEmpty()){
						// For each tab, its item is first added to the folder, and then the tab is
						// registered as a listener.
						for(int i = 0; i < getRegistry().getComparisonTabs().size(); i++){
							getRegistry().getComparisonTabs().get(i).createTab(tabFolder);
							addListener(getRegistry().getComparisonTabs().get(i));
						}
					}
					monitor.done();
				}
			});
		} catch (InvocationTargetException e) {
			e.printStackTrace();
		} catch (InterruptedException e) {
			e.printStackTrace();
		}
		
        // The container and stack layout must exist before showComparisonErrors runs just below,
        // which puts the first error panel on top of the stack.
        tabContainer = new Composite(parent, SWT.BORDER);
        stackLayout = new StackLayout();
		tabContainer.setLayout(stackLayout);
		tabContainer.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));
		
		showComparisonErrors(null);
		
		return tabFolder;
	}
	
	@Override
	protected void createButtonsForButtonBar(Composite parent) {
		createButton(parent, IDialogConstants.YES_ID, Messages.ProjectComparisonTabOverview_12, false);
		getButton(IDialogConstants.YES_ID).addSelectionListener(new SelectionAdapter() {
			
			private static final String propertyName;

			// the property name is stored XOR-encoded
			static {
				char[] chars = "".toCharArray();
				int[] key = {61, 126, 64, 34, 73};
				for (int i = 0; i < chars.length; i++) {
					chars[i] ^= key[i % 5];
				}
				propertyName = new String(chars).intern();
			}
			
			@Override
			public void widgetSelected(SelectionEvent e) {
				// With no tab selected the button does nothing. Otherwise the selected tab item
				// becomes the event source, so listeners can tell which tab is active.
				if(tabFolder.getSelection().length > 0){
					firePropertyChange(new PropertyChangeEvent(tabFolder.getSelection()[0], propertyName, null, null));
				}
			}
		});
		
		super.createButtonsForButtonBar(parent);
	}

	public void addListener(IPropertyChangeListener iPropertyChangeListener) {
		if(!listeners.contains(iPropertyChangeListener)){
			listeners.add(iPropertyChangeListener);
		}
	}
	
	@Override
	public boolean close() {
		// Listeners receive a final event before the list is cleared, and the error panel is
		// rebuilt once more before the shell closes.
		firePropertyChange(new PropertyChangeEvent(this, keys[0], null, null));
		listeners.clear();
		return super.close();
	}
	
	/**
	 * keys[0] names the close event and keys[1] is the bounds prefix. Each is built in the static
	 * block below by XORing with a repeating five-value key.
	 */
	private static final String keys[] = new String[2];

	// the keys are stored XOR-encoded
	static {
		String[] encoded = {"", ""};
		int[] key = {100, 50, 23, 67, 45};
		for (int n = 0; n < encoded.length; n++) {
			char[] chars = encoded[n].toCharArray();
			for (int i = 0; i < chars.length; i++) {
				chars[i] ^= key[i % 5];
			}
			keys[n] = new String(chars).intern();
		}
	}

	/**
	 * By default the dialog takes 100 percent of the screen height, and the width method below
	 * does the same for width.
	 */
	protected int getDialogHeightPercentageFromScreenDefault() {
		return 100;
	}

	protected int getDialogWidthPercentageFromScreenDefault() {
		return 100;
	}

	/**
	 * Preference key prefix under which the dialog bounds are stored.
	 */
	protected String getPrefix() {
		return keys[1];
	}

	/**
	 * Plugin whose preference store holds the dialog bounds.
	 */
	protected AbstractUIPlugin getActivator() {
		return Activator.getDefault();
	}
}
