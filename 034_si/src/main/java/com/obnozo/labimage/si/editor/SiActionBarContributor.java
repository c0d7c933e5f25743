/*
 * Supplies the action bar contributor inherited from the base class with the editor class and an
 * editor id built once in the static initializer below.
 */
package com.obnozo.labimage.si.editor;

import com.obnozo.labimage.core.diagram.external.core.ui.editor.LIAbstractLabImageActionBarContributor;

/**
 * Simplified implementation of an action bar contributor.
 */
public class SiActionBarContributor extends 
LIAbstractLabImageActionBarContributor{

	protected Class<ImageDiagramEditor> getEditorClass(){
		return ImageDiagramEditor.class;
	}
	
	protected String getEditorId(){
		return editorId;
	}

	
	static{
		final String s = "";
		final char[] ca = s.toCharArray(); 
		int i = 0;
			// Each character is XORed with a key picked by its index modulo 5, so index 5 reuses
			// the key of index 0.
			for (final int len = ca.length; len > i; i++){
			
			switch(i % 5){
			case 0: ca[i] ^= 125; break;
			case 1: ca[i] ^= 118; break;
			case 2: ca[i] ^= 49; break;
			case 3: ca[i] ^= 118; break;
			default: ca[i] ^= 60;
			};	
		}
		final String ss = new String(ca).intern();
		editorId = ss;                
	}

private static final String editorId;
}
