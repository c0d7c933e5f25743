/*
 * Loads an analysis file into an analysis view. toExecute reads a file name from the event
 * parameter keyed by lookupKeys[0], brings the last editor's part to the front when it is visible,
 * then finds the view registered under lookupKeys[1] and hands it the file name. The preference
 * store comes from the bundle activator, and the macro feature id is fixed.
 */
package com.obnozo.labimage.cc.classify;

import com.obnozo.labimage.cc.classification.AnalysisView;
import com.obnozo.labimage.core.diagram.external.core.ui.editor.LIEditorUtil;
import com.obnozo.labimage.core.diagram.external.rcp.commandhandlers.ILIMacroCommandHandler;

import org.eclipse.core.commands.ExecutionEvent;
import org.eclipse.jface.preference.IPreferenceStore;
import org.eclipse.ui.IWorkbenchPage;
import org.eclipse.ui.PlatformUI;

public class ActivateViewCommandHandler extends LicensedCommandHandlerBase implements ILIMacroCommandHandler{
	
	public static final String decodedKey = descramble("");
	/**
	 * Set once in the static block: index 0 names the event parameter that holds the file name,
	 * index 1 is the view id passed to findView.
	 */
	private static final String[] lookupKeys;

	static {
		String[] cryptArrayTmp = new String[] { descramble(""), descramble("") };
		lookupKeys = cryptArrayTmp;
	}

	// XOR-descrambles an obfuscated string constant with a repeating five-value key
	private static String descramble(String s) {
		char[] chars = s.toCharArray();
		for (int i = 0; i < chars.length; i++) {
			int k;
			switch (i % 5) {
			case 0:
				k = 95;
				break;
			case 1:
				k = 71;
				break;
			case 2:
				k = 43;
				break;
			case 3:
				k = 114;
				break;
			default:
				k = 123;
				break;
			}
			chars[i] = (char) (chars[i] ^ k);
		}
		return new String(chars).intern();
	}
	
	public IPreferenceStore getPreferenceStore(){
		return com.obnozo.labimage.cc.Activator.getDefault().getPreferenceStore();
	}

	public int getMacroFeatureID(){
		return -1;
	}

	public Object toExecute(ExecutionEvent event) {		
		Object paramObj = event.getParameters().get(lookupKeys[0]);
		// An absent or non-String parameter makes the command do nothing and return null.
		if(paramObj instanceof String){
			String filename = (String) paramObj;
			IWorkbenchPage workbenchPage = PlatformUI.getWorkbench().getActiveWorkbenchWindow().getActivePage();
					
			if(PlatformUI.getWorkbench().getActiveWorkbenchWindow().getActivePage().isPartVisible(LIEditorUtil.getLastEditor().getWorkbenchPart())){
				PlatformUI.getWorkbench().getActiveWorkbenchWindow().getActivePage().activate(LIEditorUtil.getLastEditor().getWorkbenchPart());
			}
			if(workbenchPage != null){
				// The cast assumes the view under this id is an AnalysisView; if the page has no
				// such view open, no file is loaded.
				AnalysisView analysisView = (AnalysisView) workbenchPage.findView(lookupKeys[1]);
				if(analysisView != null){
					analysisView.loadAnalysisFile(filename);
				}
			}
		}
		return null;
	}	
}
