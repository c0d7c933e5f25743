package com.obnozo.labimage.tlc.project.comparison;

import com.obnozo.labimage.core.model.datamodelProject.Project;
import com.obnozo.labimage.tlc.Activator;
import com.obnozo.labimage.tlc.project.comparison.external.LIDialogProjectComparison;

import java.awt.Color;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.eclipse.jface.preference.IPreferenceStore;
import org.eclipse.jface.preference.PreferenceConverter;
import org.eclipse.swt.graphics.RGB;
import org.eclipse.swt.graphics.Resource;
import org.eclipse.swt.widgets.Display;

/**
 * This class manages the colors of the projects which are shown in Project Comparison.
 *
 */
public class ProjectColors {
	
	/**
	 * Preference key prefix of the colors.
	 */
	private static final String COLOR_KEY = ""; //$NON-NLS-1$

	/**
	 * Preference key prefix of the project name patterns assigned to a color.
	 */
	private static final String PROJECT_NAMES_KEY = ""; //$NON-NLS-1$

	/**
	 * The color resources.
	 */
	private ArrayList<Resource> resources;

	/**
	 * The project colors.
	 */
	private HashMap<Project, RGB> projectColors;
	
	private static ProjectColors instance = null; 

	private IPreferenceStore preferenceStore = Activator.getDefault().getPreferenceStore();
	
	/**
	  * Constructor
	  */
	private ProjectColors()
	{
		resources = new ArrayList<Resource>();
		projectColors = new HashMap<Project, RGB>();
	} // end constructor()

	/**
	 * Loads the project colors from preference store.
	 */
	public void loadColors()
	{
		projectColors.clear();
		List<Project> projects = LIDialogProjectComparison.getInstance().getRegistry().getProjects();

		for (int i = 0; i < projects.size(); i++)
		{
			// First, try to load a color from the preference store.
			for (int j = 0; j < 7; j++)
			{
				String projectNames = preferenceStore.getString(PROJECT_NAMES_KEY + j);
				if (!projectNames.isEmpty())
				{
					String s[] = projectNames.split(""); //$NON-NLS-1$
					for (int k = 0; k < s.length; k++)
					{
						if (s.length > 0)
						{
							if (projects.get(i).getName().contains(s[k]))
							{
								projectColors.put(
										projects.get(i), 
										PreferenceConverter.getColor(
												preferenceStore, 
												COLOR_KEY + j));
								break;
							} // end if()
						} // end if()
					} // end for (k)

					if (projectColors.containsKey(projects.get(i)))
					{
						break;
					} // end if()
				} // end if()
			} // end for (j)

			// If no color was assigned, fall back to one of the seven stored colors.
			if (!projectColors.containsKey(projects.get(i)))
			{
				projectColors.put(
						projects.get(i), 
						PreferenceConverter.getColor(
								preferenceStore, 
								COLOR_KEY + i % 7));
			} // end if()
		} // end for (i)
	} // end loadColors()

	/**
	 * Sets a RGB color.
	 * 
	 * @param project
	 * 		The project.
	 * @param rgb
	 * 		The RGB color.
	 */
	public void setColor(Project project, RGB rgb)
	{
		projectColors.put(project, rgb);
	} // end setColor()

	/**
	 * Gets a RGB color.
	 * 
	 * @param project
	 * 		The project.
	 * 
	 * @return
	 * 		The RGB color or null if no color has been set for the given project.
	 */
	public RGB getRgb(Project project)
	{
		return projectColors.get(project);
	} // end getRgb()

	/**
	 * Gets an AWT color.
	 * 
	 * @param project
	 * 		The project.
	 * 
	 * @return
	 * 		The AWT color.
	 */
	public Color getAwtColor(Project project)
	{
		return new Color(
			projectColors.get(project).red,
			projectColors.get(project).green,
			projectColors.get(project).blue); 
	} // end getAwtColor()

	/**
	 * Gets a SWT color. The color is kept until the resources are disposed.
	 * 
	 * @param project
	 * 		The project.
	 * 
	 * @return
	 * 		The SWT color.
	 */
	public org.eclipse.swt.graphics.Color getSwtColor(Project project)
	{
		org.eclipse.swt.graphics.Color color = new org.eclipse.swt.graphics.Color(
		Display.getCurrent(),
		projectColors.get(project).red,
		projectColors.get(project).green,
		projectColors.get(project).blue);
		resources.add(color);

		return color;
	} // end getSwtColor()

	/**
	 * Returns the only instance of the project comparison color table.
	 * If the instance wasn't created, yet, it will be generated.
	 * 
	 * @return
	 * 		The only instance of the project comparison color table.
	 */
	public synchronized static ProjectColors getInstance()
	{
		if (instance == null)
		{
			instance = new ProjectColors();
		} // end if()

		return instance;
	} // end getInstance()

	/**
	 * Disposes all resources.
	 */
	public void disposeResources()
	{
		for (Resource resource : resources)
		{
			if (resource != null && !resource.isDisposed())
			{
				resource.dispose();
			} // end if()
		} // end for (resource)
	} // end disposeResources()

} // end class ProjectColors
