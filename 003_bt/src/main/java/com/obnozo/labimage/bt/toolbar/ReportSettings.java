/*
 * Offers report choices in a toolbar drop-down, taking the labels from an attribute of registered
 * extensions, and runs a fixed command when the action fires. The constructor records itself as
 * the shared instance and then fills the labels, so getInstance returns null until one has been
 * built and returns the newest one afterwards. After the command runs, the chosen index is saved
 * in the plug-in preference store. getDefault reads it back and falls back to 0 when the stored
 * number lies outside the current extension list.
 */
package com.obnozo.labimage.bt.toolbar;

import com.obnozo.labimage.bt.ActivatorBt;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.core.runtime.IConfigurationElement;
import org.eclipse.core.runtime.Platform;
import org.eclipse.emf.ecore.EObject;
import org.eclipse.jface.preference.IPreferenceStore;
import org.eclipse.jface.viewers.ISelection;
import org.eclipse.ui.IWorkbenchPart;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.handlers.IHandlerService;

public class ReportSettings extends ToolBarParameterValues {

	private static ReportSettings instance;

	public static ReportSettings getInstance(){
		return instance;
	}

	/**
	 * The code below looks these entries up by fixed positions 0 to 4, so they must keep this
	 * order.
	 */
	private static final String[] configKeys = {
			// preference store key
			decode(""), //$NON-NLS-1$
			// extension point attribute
			decode(""), //$NON-NLS-1$
			// extension point namespace
			decode(""), //$NON-NLS-1$
			// extension point name
			decode(""), //$NON-NLS-1$
			// command id
			decode(""), //$NON-NLS-1$
	};

	/*
	 * decodes an obfuscated string constant
	 */
	private static String decode(String encoded){
		// Each character is XORed with one of five keys picked by its position modulo 5; for
		// example, position 7 uses the key from case 2. Running the routine twice restores the
		// input, and the result is interned.
		char[] chars = encoded.toCharArray();
		for(int i = 0; i < chars.length; i++){
			int key;
			switch(i % 5){
			case 0:
				key = 122;
				break;
			case 1:
				key = 16;
				break;
			case 2:
				key = 58;
				break;
			case 3:
				key = 101;
				break;
			default:
				key = 120;
				break;
			}
			chars[i] = (char) (chars[i] ^ key);
		}
		return new String(chars).intern();
	}

	public ReportSettings(){
		super();
		// The instance is set before the labels are filled, so anything reached from setLabels can
		// already use getInstance.
		instance = this;
		setLabels(getExtensionTestNames());
	}

	public String[] getExtensionTestNames(){
		List<String> values = new ArrayList<>();
		IConfigurationElement[] configElements = Platform.getExtensionRegistry()
				.getConfigurationElementsFor(configKeys[2], configKeys[3]);
		// Elements whose attribute is null or empty are skipped, so label indices count only named
		// extensions. An exception from one element is printed and the loop goes on with the next.
		for(IConfigurationElement configElement : configElements) {
			try {
				String name = configElement.getAttribute(configKeys[1]);
				if(name != null && !name.isEmpty()){
					values.add(name);
				}
			} catch (Exception e){
				e.printStackTrace();
			}
		}

		String[] result = values.toArray(new String[0]);
		return result;
	}

	@Override
	public void executeAction() {
		IHandlerService handlerService = (IHandlerService) PlatformUI.getWorkbench().getService(
				IHandlerService.class);
		try {
			handlerService.executeCommand(configKeys[4], null);
			// The index is saved only if executeCommand returns normally, because an exception
			// jumps straight to the catch.
			ActivatorBt.getDefault().getPreferenceStore().setValue(configKeys[0], getSelectionIndex());
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public Class<? extends EObject> getAffectedEObject() {
		return null;
	}

	public Object getDefault() {
		IPreferenceStore store = ActivatorBt.getDefault().getPreferenceStore();
		int selectedReport = store.getInt(configKeys[0]);
		// A stored 3 with only two extensions gives 0, and so does -1. A key that was never set
		// reads as 0.
		return selectedReport > -1 && selectedReport < getExtensionTestNames().length ? selectedReport : 0;
	}

	@Override
	protected Object getDefaultFromModel(EObject object) {
		return -1;
	}

	@Override
	public void store(String value) {
		
	}

	public void selectionChanged(IWorkbenchPart part, ISelection selection) {
		
	}

	@Override
	protected IPreferenceStore getModuleStore() {
		return ActivatorBt.getDefault().getPreferenceStore();
	}
}
