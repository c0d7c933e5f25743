/*
 * Gives the inherited project-manager dialog its project type, a preference prefix for table
 * column properties, a dialog-settings section name and the plug-in activator; the three strings
 * come from a static key table that is rewritten once when the class loads.
 */
package com.obnozo.labimage.si.ui.dialogs;

import com.obnozo.labimage.core.diagram.external.core.LIProjectType;
import com.obnozo.labimage.core.diagram.external.core.LIProjectTypeRegistry;
import com.obnozo.labimage.core.diagram.external.core.ui.dialogs.LIAbstractDialogManageProjects;
import com.obnozo.labimage.si.Activator;

import org.eclipse.swt.widgets.Shell;
import org.eclipse.ui.plugin.AbstractUIPlugin;

/**
 * Dialog to manage the projects of this plug-in's project type.
 */
public class ProjectManagerDialog extends LIAbstractDialogManageProjects {

	/**
	 * Each getter reads one entry by index: 0 for the dialog-settings section, 1 for the column
	 * preference prefix and 2 for the project type name.
	 */
	private static final String keys[] = {"","",""};
	
	/**
	 * Each character of each entry is XOR-ed with a value chosen by its index modulo 5, and the
	 * interned result replaces the entry before any getter can read it.
	 */
	static
	{
		{
			char[]chars=keys[0].toCharArray();
			int index=0;
			if (chars.length > 0) do chars[index] ^= (index%5)!=0?((index%5)!=1?((index%5)!=2?((index%5)!=3?114:68):122):81):11;
			while(++index<chars.length);
			keys[0] = new String(chars).intern();
		}
		{
			char[]chars=keys[1].toCharArray();
			int index=0;
			if (chars.length > 0) do chars[index] ^= (index%5)!=0?((index%5)!=1?((index%5)!=2?((index%5)!=3?114:68):122):81):11;
			while(++index<chars.length);
			keys[1] = new String(chars).intern();
		}
		{
			char[]chars=keys[2].toCharArray();
			int index=0;
			if (chars.length > 0) do chars[index] ^= (index%5)!=0?((index%5)!=1?((index%5)!=2?((index%5)!=3?114:68):122):81):11;
			while(++index<chars.length);
			keys[2] = new String(chars).intern();
		}
	}
    public ProjectManagerDialog(Shell shell) {
        super(shell);
    }
    
    /**
     * The type is looked up in the registry by the name held in keys[2].
     */
    public LIProjectType getProjectType() {
    	return LIProjectTypeRegistry.getInstance().getTypeByName(keys[2]);	
    }
    
    public String getTableColumnPropertiesPreferencePrefix() {
    	return keys[1];
    }

	protected String getDialogSettingsSection() {
		return keys[0];
	}

	@Override
	protected AbstractUIPlugin getActivator() {
		return Activator.getDefault();
	}
}
