/*
 * A drop-down toolbar parameter whose labels are a default label followed by every distinct
 * sub-test name of the tests cloned from the database. Choosing an entry runs a fixed workbench
 * command and then repacks the toolbar. Each constructed instance registers itself as the static
 * instance. The names are computed once and cached.
 */
package com.obnozo.labimage.bt.toolbar;

import com.obnozo.labimage.bt.ActivatorBt;
import com.obnozo.labimage.bt.external.Messages;
import com.obnozo.labimage.bt.helper.external.LIHelperBtTests;
import com.obnozo.labimage.bt.testeditor.datamodelbttest.Test;

import datamodelbt.AreaBtStrip;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.emf.ecore.EObject;
import org.eclipse.jface.preference.IPreferenceStore;
import org.eclipse.jface.viewers.ISelection;
import org.eclipse.ui.IWorkbenchPart;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.handlers.IHandlerService;

public class AssignSubTestButtonValues extends ToolBarParameterValues{
	
	/**
	 * getInstance returns the most recently constructed object, or null before any construction.
	 */
	private static AssignSubTestButtonValues instance;
	
	private String[] subTestNames = null;
	
	private static final String defaultLabel = Messages.DropDownButtonValuesBtAssignSubTest_0;
	
	public static AssignSubTestButtonValues getInstance(){
		return instance;
	}
	
	public AssignSubTestButtonValues(){
		instance = this;
		setLabels(getSubTestNames());
	}
	
	public String[] getSubTestNames(){
		// The list is built on the first call only, so later changes to the tests in the database
		// are not seen by this instance.
		if(subTestNames == null){
			//get subtest names:
			ArrayList<String> subTestNamesUnique = new ArrayList<String>();
			// The default label sits at index 0, which getDefault returns.
			subTestNamesUnique.add(defaultLabel);
			
			List<Test> loadTestsFromDb = LIHelperBtTests.cloneTestsFromDb();
			for(Test test : loadTestsFromDb){
				String[] subTests = LIHelperBtTests.getSubTests(test);
				for(String testName : subTests){
					// First-seen order is kept. For example, tests with sub-tests [A, B] and [B,
					// C] yield [default, A, B, C].
					if(!subTestNamesUnique.contains(testName)){
						subTestNamesUnique.add(testName);
					}
				}
			}
			
			subTestNames = subTestNamesUnique.toArray(new String[0]);
		}
		
		return subTestNames;
	}
	
	@Override
	public void executeAction(){
		IHandlerService handlerService = (IHandlerService) PlatformUI
				.getWorkbench().getService(IHandlerService.class);
		try {
			// The command runs without parameters; any failure is printed and the toolbar is still
			// repacked.
			handlerService.executeCommand(commandId, null);
		} catch (Exception ex) {
			ex.printStackTrace();
		}
		// Repacking lets the parent resize to fit the width of the newly shown label.
		packParent();
	}
	
	@Override
	public Class<? extends EObject> getAffectedEObject() {
		return AreaBtStrip.class;
	}

	@Override
	public Object getDefault() {
		return 0;
	}

	@Override
	protected Object getDefaultFromModel(EObject arg0) {
		// -1 matches no label index, so the model never supplies a selection.
		return -1;
	}

	@Override
	public void selectionChanged(IWorkbenchPart arg0, ISelection arg1) {
		
	}

	@Override
	public void store(String arg0) {
		
	}

	@Override
	protected IPreferenceStore getModuleStore() {
		return ActivatorBt.getDefault().getPreferenceStore();
	}
	
	/**
	 * The command id is decoded once when the class is initialised.
	 */
	private final static String commandId;
	static {
		commandId = decode("");
	}
	
	/**
	 * Reverses the repeating five-value XOR key applied to the stored command id.
	 */
	private static String decode(String encoded){
		// Uses the same position-modulo-5 XOR scheme as the handlers, with its own five keys.
		char[] chars = encoded.toCharArray();
		for(int i = 0; i < chars.length; i++){
			int key;
			switch (i % 5) {
			case 0:
				key = 85;
				break;
			case 1:
				key = 6;
				break;
			case 2:
				key = 75;
				break;
			case 3:
				key = 118;
				break;
			default:
				key = 37;
			}
			chars[i] = (char) (chars[i] ^ key);
		}
		return new String(chars).intern();
	}
}
