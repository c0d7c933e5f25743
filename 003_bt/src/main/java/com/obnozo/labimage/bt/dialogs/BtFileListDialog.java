/*
 * Base for dialogs built on LIAbstractDialogSaveBounds that fill a string list from a text file.
 * loadList reads the file path from the Bt plugin's preference store, puts one fixed message entry
 * first and then appends the file's lines in order. The public static allowDuplicates flag is a
 * single value shared by every dialog in this family, and BtListEditDialog reads it when adding
 * entries.
 */
package com.obnozo.labimage.bt.dialogs;

import com.obnozo.labimage.bt.ActivatorBt;
import com.obnozo.labimage.bt.external.Messages;
import com.obnozo.labimage.core.diagram.external.core.ui.dialogs.LIAbstractDialogSaveBounds;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.eclipse.jface.preference.IPreferenceStore;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.ui.plugin.AbstractUIPlugin;

/**
 * 
 * Basic Dialog, which loads a list from a text file. 
 * 
 *
 */
public abstract class BtFileListDialog extends LIAbstractDialogSaveBounds 
{	
	/**	
	 * Flag, which allows or denies duplicates in the list.
	 */
	public static boolean allowDuplicates = false;
			
	/**
	 * PreferenceKey, which contains the path of the list file.
	 */
	private static final String listFilePreferenceKey = decode("", 93, 54, 14, 54, 9);

	/**
	 * Constructor.
	 * 
	 * @param parentShell
	 */
	protected BtFileListDialog(Shell parentShell) 
	{
		super(parentShell);
	}
	
	/**
	 * Return activator of LabImageBt.
	 * @return LabImageBt-Activator.
	 */
	@Override
	protected AbstractUIPlugin getActivator()
	{
		// Returns the Bt plugin's shared instance; loadList calls ActivatorBt.getDefault()
		// directly rather than going through this method.
		return ActivatorBt.getDefault();
	}
	
	@Override
	protected void configureShell(Shell newShell)
	{
		super.configureShell(newShell);
	}

	

	@Override
	public boolean close() 
	{
		return super.close();
	}
		
	protected List<String> loadList()
	{
		
		IPreferenceStore prefStore = ActivatorBt.getDefault().getPreferenceStore();		
		// The path is read fresh on every call, so a changed preference takes effect on the next
		// load without reopening anything else.
		String listFilePath = prefStore.getString(listFilePreferenceKey);
		
		List<String> items = new ArrayList<String>();
		// The message entry is always at index 0, so the returned list is never empty, even when
		// the file is missing or unreadable, and file lines start at index 1.
		items.add(Messages.DialogBtStripDetailed_17);
		
		
		if( listFilePath != null)
		{
			File listFile = new File(listFilePath);
			
			// A path that names no existing file skips reading entirely and the list holds only
			// the message entry.
			if( listFile.exists() )
			{				
				BufferedReader br = null;
				
				try {
					// FileReader decodes the file with the platform default charset.
					br = new BufferedReader(new FileReader(listFile));
					
					String line;
					
					// Each line is added exactly as read, with its terminator stripped by readLine
					// but otherwise untrimmed; blank lines and repeated lines are kept.
					while ((line = br.readLine()) != null) 
						items.add(line);
					
					br.close(); //close bufferedreader.
										
				} catch (FileNotFoundException e) {
					// On a read error the stack trace is printed and the lines read so far stay in
					// the list; no exception reaches the caller.
					e.printStackTrace();
				} catch (IOException e) {
					e.printStackTrace();
				} 
			}
		}
		
		
		return items;
		
	}

	/**
	 * Reverses the XOR obfuscation of a string constant.
	 */
	private static String decode(String encoded, int key0, int key1, int key2, int key3, int key4)
	{
		// Each character is XORed with one of five keys chosen by its index modulo 5, e.g. indices
		// 0 and 5 use key0 and index 7 uses key2; applying the same keys a second time restores
		// the input.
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
		// Interning returns the canonical pooled instance of the resulting string.
		return new String(chars).intern();
	}
	
	
}
