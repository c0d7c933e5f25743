/*
 * Creates a BT project from the input of a project creation dialog. createProject opens the dialog
 * and stops with null when it returns 1 or when the stored manufacturer preference equals
 * Messages.ManufacturerHelper_0. Otherwise it resolves the device class from the selected device
 * id and asks it for a ProjectBt instance. It then fills in the manufacturer, device, name, empty
 * comments and folder path. The background reduction flag comes from the manufacturer plugin's
 * preference store.
 */
package com.obnozo.labimage.bt.projectcreation;

import com.obnozo.labimage.bt.commands.emf.EmfCommandFlags;
import com.obnozo.labimage.bt.dialogs.ProjectCreationDialog;
import com.obnozo.labimage.bt.external.ILIManufacturer;
import com.obnozo.labimage.bt.external.Messages;
import com.obnozo.labimage.bt.helper.external.LIHelperBtTests;
import com.obnozo.labimage.core.diagram.external.device.LIAbstractDevice;
import com.obnozo.labimage.core.diagram.external.device.LIHelperDevices;
import com.obnozo.labimage.core.diagram.external.rcp.commandhandlers.LIAbstractCommandHandlerProjectCreation;
import com.obnozo.labimage.core.model.datamodelProject.Project;

import datamodelbt.ProjectBt;

import java.util.List;

import org.eclipse.core.commands.ExecutionEvent;
import org.eclipse.ui.PlatformUI;

public class BtProjectCreationHandler extends LIAbstractCommandHandlerProjectCreation
{

	/**
	 * createProject reads this shared flag once into a local at its start.
	 */
	public static boolean verbose = false;

	/**
	 * strings[1] serves as the folder path prefix and as the argument for creating the project
	 * instance; strings[0] is the preference key for background reduction.
	 */
	private static final String[] strings;
	static
	{
		// the strings are stored XOR-encoded and decoded once when the class is loaded
		String[] encoded = { "", "" };
		String[] s = new String[encoded.length];
		for (int n = 0; n < encoded.length; n++)
		{
			char[] ca = encoded[n].toCharArray();
			int i = 0;
			while (i < ca.length)
			{
				char c0 = 0;
				switch (i % 5)
				{
				case 0:
				{
					c0 = 100;
					break;
				}
				case 1:
				{
					c0 = 60;
					break;
				}
				case 2:
				{
					c0 = 110;
					break;
				}
				case 3:
				{
					c0 = 62;
					break;
				}
				default:
				{
					c0 = 32;
				}
				}
				ca[i] = (char) (ca[i] ^ c0);
				i++;
			}
			s[n] = new String(ca).intern();
		}
		strings = s;
	}

	@Override
	protected List<String> createGlpComments(Project project)
	{
		// No GLP comments are supplied for new BT projects.
		return null;
	}

	@Override
	protected Project createProject(ExecutionEvent event)
	{
		final boolean verbose = BtProjectCreationHandler.verbose;
		ProjectCreationDialog dialog = new ProjectCreationDialog(PlatformUI.getWorkbench().getDisplay().getActiveShell());

		// A return code of 1 from the dialog ends the method without a project.
		if (dialog.open() != 1 && !dialog.getStoredPreference().equals(Messages.ManufacturerHelper_0))
		{
			String name;
			name = dialog.getProjectName();

			// New projects start with empty comments.
			String comments = new String();

			String temp;
			temp = strings[1];
			// The stored path is the prefix followed by the folder name chosen in the dialog.
			String folderName = temp + dialog.getFolderName();

			LIAbstractDevice deviceId = LIHelperDevices.getDeviceClassFromDeviceId(dialog.getSelectedDeviceId());

			// An unknown device id yields no device class, so no project is created.
			if (deviceId == null)
				return null;

			ProjectBt project = (ProjectBt) deviceId.createProjectInstance(temp);
			project.setManufacturerId(dialog.getStoredPreference());
			project.setDeviceId(dialog.getSelectedDeviceId());
			project.setName(name);
			project.setComments(comments);
			project.setPath(folderName);

			ILIManufacturer manufacturer = LIHelperBtTests.getManufacturer(project.getManufacturerId());
			// If no manufacturer is found, the background reduction flag keeps the project's
			// default value.
			if (manufacturer != null)
			{
				project.setBackgroundReductionUsed(manufacturer.getActivator().getPreferenceStore().getBoolean(strings[0]));
			}

			if (verbose)
				EmfCommandFlags.flag = !EmfCommandFlags.flag;

			return project;
		}

		return null;
	}
}
