/*
 * Switches the active workbench window to the perspective that the registry reports as the
 * default, then hides the editor area of the active page. It overrides the base execute so that
 * both steps share one try block. If showPerspective throws a WorkbenchException, hiding the
 * editor area is skipped and the stack trace is only printed.
 */
package com.obnozo.labimage.core.diagram.handlers;

import org.eclipse.core.commands.ExecutionEvent;
import org.eclipse.core.commands.ExecutionException;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.WorkbenchException;

/**
 * Handler to show the default perspective and hide the editor area.
 * 
 */
public class DefaultPerspectiveHandler extends PerspectiveHandler{

	public static final String perspectiveId;

	// Reverses the XOR obfuscation of the perspective id
	static{
		// Each character is XORed with a key picked by its index modulo 5, cycling 85, 64, 37, 22,
		// 37; for example, index 6 uses key 64.
		char[] chars = "".toCharArray();
		for (int i = 0; i < chars.length; i++){
			int key;
			switch (i % 5){
				case 0:
					key = 85;
					break;
				case 1:
					key = 64;
					break;
				case 2:
					key = 37;
					break;
				case 3:
					key = 22;
					break;
				default:
					key = 37;
					break;
			}
			chars[i] = (char) (chars[i] ^ key);
		}
		perspectiveId = new String(chars).intern();
	}
	
	@Override
	protected String getPerspectiveId(){
		// The registry is asked on every call, so a changed default applies the next time the
		// command runs.
		return PlatformUI.getWorkbench().getPerspectiveRegistry().getDefaultPerspective();
	}
	
	@Override
	public Object execute(ExecutionEvent event) throws ExecutionException{
		try{
			PlatformUI.getWorkbench().showPerspective(getPerspectiveId(), PlatformUI.getWorkbench().getActiveWorkbenchWindow());
			// This runs after showPerspective so that it acts on the page that was just shown.
			PlatformUI.getWorkbench().getActiveWorkbenchWindow().getActivePage().setEditorAreaVisible(false);
		} catch (WorkbenchException e){
			e.printStackTrace();
		}
		return null;
	}
}
