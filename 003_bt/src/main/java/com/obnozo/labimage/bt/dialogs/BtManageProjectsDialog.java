/*
 * Configures the project-management dialog for the Bt plugin by filling in the hooks of
 * LIAbstractDialogManageProjects: window title, plugin activator, dialog key, project type and the
 * preference prefix for table columns. The three key strings come from one static array built at
 * class load, and each hook reads a fixed index of it.
 */
package com.obnozo.labimage.bt.dialogs;

import com.obnozo.labimage.bt.ActivatorBt;
import com.obnozo.labimage.bt.external.Messages;
import com.obnozo.labimage.core.diagram.external.core.LIProjectType;
import com.obnozo.labimage.core.diagram.external.core.LIProjectTypeRegistry;
import com.obnozo.labimage.core.diagram.external.core.ui.dialogs.LIAbstractDialogManageProjects;

import org.eclipse.swt.widgets.Shell;
import org.eclipse.ui.plugin.AbstractUIPlugin;

/**
 * Dialog to configure LabImageBt projects
 *
 */
public class BtManageProjectsDialog extends LIAbstractDialogManageProjects
{

	/**
	 * Index 0 names the project type, index 1 is the dialog key and index 2 is the table column
	 * preference prefix; all three entries are decoded from identical arguments, so they hold
	 * equal strings.
	 */
	private static final String[] keys = new String[]{ //
			decode("", 119, 1, 78, 9, 35), //
			decode("", 119, 1, 78, 9, 35), //
			decode("", 119, 1, 78, 9, 35), //
	};

	public BtManageProjectsDialog(Shell parentShell)
	{
		super(parentShell);
	}

	/*
	 * (non-Javadoc)
	 * @see com.obnozo.labimage.core.diagram.external.core.ui.dialogs.LIAbstractDialogManageProjects#configureShell(org.eclipse.swt.widgets.Shell)
	 */
	@Override
	protected void configureShell(Shell newShell)
	{
		super.configureShell(newShell);
		// The title is set after the inherited shell setup.
		newShell.setText(Messages.DialogBtManageProjects_3);
	}

	/*
	 * (non-Javadoc)
	 * @see com.obnozo.labimage.core.diagram.external.core.ui.dialogs.LIAbstractDialogManageProjects#getActivator()
	 */
	@Override
	protected AbstractUIPlugin getActivator()
	{
		// Returns the Bt plugin's shared instance.
		return ActivatorBt.getDefault();
	}

	@Override
	protected String getDialogKey()
	{
		return keys[1];
	}

	/*
	 * (non-Javadoc)
	 * @see com.obnozo.labimage.core.diagram.external.core.ui.dialogs.LIAbstractDialogManageProjects#getProjectType()
	 */
	@Override
	public LIProjectType getProjectType()
	{
		// Looks the type up by name in the shared registry on every call instead of keeping the
		// result.
		return LIProjectTypeRegistry.getInstance().getTypeByName(keys[0]);
	}

	/*
	 * (non-Javadoc)
	 * @see com.obnozo.labimage.core.diagram.external.core.ui.dialogs.LIAbstractDialogManageProjects#getTableColumnPropertiesPreferencePrefix()
	 */
	@Override
	public String getTableColumnPropertiesPreferencePrefix()
	{
		return keys[2];
	}

	/**
	 * Reverses the XOR obfuscation of a string constant.
	 */
	private static String decode(String encoded, int key0, int key1, int key2, int key3, int key4)
	{
		// Each character is XORed with one of five keys chosen by its index modulo 5, e.g. index 6
		// uses key1, and the result is interned so equal results share one instance.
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
