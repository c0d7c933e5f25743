/*
 * Answers rights questions for the diagram layer. The principal type, a number read from
 * ILIPrincipalProvider contributions to an extension point, is compared against a required right,
 * and editor inputs flagged read-only mark a project read-only. User administration applies when
 * the project database is a network database or the bundle named by STRINGS[3] is installed, and
 * only then are rights checked. GLP licensing goes through LICMManager only when that bundle is
 * present.
 */
package com.obnozo.labimage.core.diagram.rights;

import com.obnozo.labimage.core.db.external.configurator.LIDbProjectDBConfiguratorManager;
import com.obnozo.labimage.core.diagram.external.core.LIProjectType;
import com.obnozo.labimage.core.diagram.external.core.interfaces.ILIPrincipalProvider;
import com.obnozo.labimage.core.diagram.external.core.ui.editor.ILIEditor;
import com.obnozo.labimage.core.diagram.external.core.ui.editor.LIEditorUtil;
import com.obnozo.labimage.core.diagram.external.core.ui.editor.LIURIEditorInput;
import com.obnozo.labimage.core.diagram.external.lm.LICMManager;
import com.obnozo.labimage.core.logging.external.LILog;
import com.obnozo.labimage.core.logging.external.LILogMessages;

import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IConfigurationElement;
import org.eclipse.core.runtime.IExtension;
import org.eclipse.core.runtime.IExtensionPoint;
import org.eclipse.core.runtime.IExtensionRegistry;
import org.eclipse.core.runtime.Platform;
import org.eclipse.ui.IEditorPart;
import org.eclipse.ui.PlatformUI;

public class RightChecker{
	
	/**
	 * Built at class load: the extension point name, its namespace, the attribute that names the
	 * executable extension, and a bundle name, in index order.
	 */
	private static final String[] STRINGS = {
		decode(""),
		decode(""),
		decode(""),
		decode("")
	};

	/**
	 * Lower values grant more: isAuthorized passes when this is at most the required right.
	 */
	private int principalType;
	private static LILog log=new LILog(RightChecker.class);
	public static boolean bypassRights = false;

	/**
	 * Restores an encoded text constant by xor-ing each character with a mask repeating every five characters.
	 */
	private static String decode(String text) {
		// Same scheme as the other decode, but with fixed masks 58, 85, 127, 96 and 102 for
		// positions 0 to 4 of each group of five.
		char[] chars = text.toCharArray();
		for (int i = 0; i < chars.length; i++) {
			int mask;
			switch (i % 5) {
			case 0:
				mask = 58;
				break;
			case 1:
				mask = 85;
				break;
			case 2:
				mask = 127;
				break;
			case 3:
				mask = 96;
				break;
			default:
				mask = 102;
				break;
			}
			chars[i] = (char) (chars[i] ^ mask);
		}
		return new String(chars).intern();
	}
    
	protected RightChecker(){
		// Default kept when no provider is contributed.
		principalType = 3;
		 IConfigurationElement [] configurationElements = null;
	        Object object= null;

	    	IExtensionRegistry pluginRegistry= Platform.getExtensionRegistry();
	    	IExtensionPoint  pt=pluginRegistry.getExtensionPoint(STRINGS[1], STRINGS[0]);
	    	IExtension[] extensions= pt == null ? new IExtension[0] : pt.getExtensions(); // an extension point that is not there has no extensions
	    	
	    		//Bearbeitung der Extensions
	    		for(IExtension extension:extensions){
	    			
	    			configurationElements = extension.getConfigurationElements();
	    			for(IConfigurationElement element:configurationElements){
	                        	
	    				try {
	    					// Each element is instantiated and asked for its type; with several
	    					// contributions, the last one processed wins. A failing instantiation
	    					// is logged and skipped, keeping the previous value.
	    					object  = element.createExecutableExtension(STRINGS[2]);
	    					ILIPrincipalProvider provider = (ILIPrincipalProvider) object;
	    					principalType = provider.getPrincipalType();
	    				} catch (CoreException e) {
	    				    log.error(LILogMessages.ERROR_UNSPECIFIEDEXCEPTION, e);
	    				}

	    			}//configurationElements
	    		}//extension
	}

	/**
	 * Repeats the constructor's scan so later contributions are seen. It does not reset to 3
	 * first, so with no contributions the last known value stays.
	 */
	private void refreshPrincipalType(){
		 IConfigurationElement [] configurationElements = null;
	        Object object= null;

	    	IExtensionRegistry pluginRegistry= Platform.getExtensionRegistry();
	    	IExtensionPoint  pt=pluginRegistry.getExtensionPoint(STRINGS[1], STRINGS[0]);
	    	IExtension[] extensions= pt == null ? new IExtension[0] : pt.getExtensions(); // an extension point that is not there has no extensions
	    	
	    		//Bearbeitung der Extensions
	    		for(IExtension extension:extensions){
	    			
	    			configurationElements = extension.getConfigurationElements();
	    			for(IConfigurationElement element:configurationElements){
	                        	
	    				try {
	    					object  = element.createExecutableExtension(STRINGS[2]);
	    					ILIPrincipalProvider provider = (ILIPrincipalProvider) object;
	    					principalType = provider.getPrincipalType();
	    				} catch (CoreException e) {
	    				    log.error(LILogMessages.ERROR_UNSPECIFIEDEXCEPTION, e);
	    				}

	    			}//configurationElements
	    		}//extension
	}

	
	/**
	 * Without user administration everything is allowed. With it, principalType 2 passes
	 * requiredRight 2 or 3 but fails requiredRight 1.
	 */
	public boolean isAuthorized(int requiredRight){
		refreshPrincipalType();
		if(isUADM()){
			if(principalType>requiredRight)
				return false;
			else
				return true;
		}
		return true;
	}



	/**
	 * Without a workbench, active window or active page, or with no last editor, nothing counts as
	 * read-only.
	 */
	public boolean isProjectReadOnly() {
		if (PlatformUI.getWorkbench()==null||
			PlatformUI.getWorkbench().getActiveWorkbenchWindow()==null||	
			PlatformUI.getWorkbench().getActiveWorkbenchWindow().getActivePage()==null)
			return false;
		ILIEditor editor = LIEditorUtil.getLastEditor();
		if (editor == null){
			return false;
		}
		return isProjectReadOnly(editor.getEditorPart());

	}
	
	/**
	 * Only an ILIEditor whose input is an LIURIEditorInput can be read-only; null or any other
	 * editor gives false.
	 */
	public boolean isProjectReadOnly(IEditorPart editor) {
		if(editor instanceof ILIEditor)
			if(editor.getEditorInput() instanceof LIURIEditorInput)
			{
				LIURIEditorInput input=(LIURIEditorInput)editor.getEditorInput();
				if(input.isReadOnly()){
					return true;
				}
			}
	
		return false;
	}
	
	/**
	 * Rescans first, so the value reflects the current contributions.
	 */
	public int getRight(){
		refreshPrincipalType();
		return principalType;
	}

	public boolean isGlpEnabled(){
		// GLP mode depends only on whether the bundle named by STRINGS[3] is installed.
		if(Platform.getBundle(STRINGS[3]) != null){
			return true;
		}
		return false;
	}
	
	public boolean isUADM(){
		try {
			// The non-short-circuit | calls isGlpEnabled even when isNetDb is true; any exception
			// yields false.
			return (LIDbProjectDBConfiguratorManager.getcurrentLIDbProjectDBConfiguratorProvider()
					.isNetDb())|isGlpEnabled();				
		} catch (Exception e) {
			return false;
		}
	}

	/**
	 * Without GLP, every project type passes. With it, GLP code -1 always passes, 0 always fails,
	 * and any other code asks LICMManager whether that feature is licensed for the type's firm and
	 * product codes.
	 */
	public boolean checkGLPLicense(LIProjectType projektType){
		if(isGlpEnabled()){			
			switch(projektType.getGlpCode()){
				case -1:{
					return true;
				}
				case 0:{
					return false;
				}
				default:{
					return LICMManager.getInstance().isFeatureLicensed(projektType.getFirmCode(), projektType.getProductCode(), projektType.getGlpCode());
				}
			}	
		}
		return true;
	}
	
	
}
