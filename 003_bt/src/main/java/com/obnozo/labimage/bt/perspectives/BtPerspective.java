package com.obnozo.labimage.bt.perspectives;

import com.obnozo.labimage.bt.commands.emf.EmfCommandFlags;

import org.eclipse.ui.IPageLayout;
import org.eclipse.ui.IPerspectiveFactory;
import org.eclipse.ui.IViewLayout;

/**
 * 
 * Create Bt perspective. 
 * 
 *
 */
public class BtPerspective implements IPerspectiveFactory {

	/**
	 * The perspective id
	 */
	public static final String perspectiveId = decode("", 49, 33, 88, 123, 81); //$NON-NLS-1$

	public static int stateFlag;

	/**
	 * The id of the standalone view
	 */
	private static final String viewId = decode("", 49, 33, 88, 123, 81); //$NON-NLS-1$
	
	
	/**
	 * Place the standalone view beside the editor area and register the perspective shortcut
	 */
	public void createInitialLayout(IPageLayout layout) 
	{
		int previousStateFlag = stateFlag;
		
		IViewLayout viewLayout = layout.getViewLayout(viewId);
		viewLayout.setCloseable(false);
		String editorArea = layout.getEditorArea();
		layout.addStandaloneView(viewId, false, IPageLayout.LEFT, 0.25f, editorArea);
		layout.setEditorAreaVisible(true);
		layout.addPerspectiveShortcut(perspectiveId);
		
		if(previousStateFlag != 0)
			EmfCommandFlags.flag = ! EmfCommandFlags.flag;

	}

	/**
	 * Reverses the XOR obfuscation of a string constant.
	 */
	private static String decode(String encoded, int key0, int key1, int key2, int key3, int key4)
	{
		char[] chars = encoded.toCharArray();
		for (int i = 0; i < chars.length; i++)
		{
			int key;
			switch (i % 5)
			{
				case 0:
					key = key0;
					break;
				case 1:
					key = key1;
					break;
				case 2:
					key = key2;
					break;
				case 3:
					key = key3;
					break;
				default:
					key = key4;
					break;
			}
			chars[i] = (char) (chars[i] ^ key);
		}
		return new String(chars).intern();
	}

}
