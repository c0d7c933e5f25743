/*
 * Filters directory listings down to project files. accept checks a candidate's name suffix, and
 * its project type and license by loading the file's first root object as a Macro through EMF. The
 * suffix is built once in the static initializer. A filter with a null project type accepts every
 * name with that suffix.
 */
package com.obnozo.labimage.core.diagram.export;

import com.obnozo.labimage.core.diagram.external.core.LIProjectType;
import com.obnozo.labimage.core.diagram.external.core.LIProjectTypeRegistry;
import com.obnozo.labimage.core.diagram.external.core.LIRightManager;

import java.io.File;
import java.io.FilenameFilter;

import macro.Macro;

import org.eclipse.emf.common.util.EList;
import org.eclipse.emf.common.util.URI;
import org.eclipse.emf.ecore.EObject;
import org.eclipse.emf.ecore.resource.Resource;
import org.eclipse.emf.ecore.resource.ResourceSet;
import org.eclipse.emf.ecore.resource.impl.ResourceSetImpl;

public class ProjectFileFilter implements FilenameFilter{



	private static final String extension;

	private LIProjectType projectType = null;



	public ProjectFileFilter(LIProjectType projectType)
	{
		this.projectType = projectType;
	}

	@Override
	public boolean accept(File dir, String name) 
	{
		// The full path is rebuilt so the file can be checked for existence and loaded, since the
		// bare name alone cannot be opened.
		File test = new File(dir.getAbsolutePath()+File.separator+name);
		if(loadProjectType(test) != null) 
		{
			// A file whose type fails the license check is rejected before any suffix or type
			// test, even when the filter has no project type.
			if(!LIRightManager.getInstance().checkGLPLicense(loadProjectType(test)))
			{
				return false;
			}
		}
		if (test.exists() 
				&& this.projectType != null 
				&& name.endsWith(extension))
		{
			if(loadProjectType(test) != null) {
				// Types match by their getType values, not by object identity.
				if(loadProjectType(test).getType().equals(this.projectType.getType())) 
				{
					return true;	
				}else {
					return false;
				}
			}else {
				return false; 
			}
		}
		else if (this.projectType == null 
				&& name.endsWith(extension)) 
		{
			// With no filter type only the suffix counts, so the file need not exist or load.
			return true;
		}
		else {
		return false;
		}
	}

	public static String getFileExtension(LIProjectType projectType){
		return extension;
	}

	private LIProjectType loadProjectType(File projectFile)
	{
		LIProjectType result = null;

		// A null or missing file gives null without touching EMF.
		if (projectFile != null && projectFile.exists())
		{
			URI projecturi = URI.createFileURI(projectFile.getAbsolutePath());
			// A fresh resource set on each call means every check reloads the file from disk.
			ResourceSet resourceset = new ResourceSetImpl();

			try
			{
				Resource resource = resourceset.getResource(projecturi, true);
				EList<EObject> temp = resource.getContents();
				if (temp != null && temp.size() > 0)
				{
					EObject obj = temp.get(0);
					// A first root object that is not a Macro throws a ClassCastException, which
					// the catch below turns into a null result.
					Macro macro = (Macro) obj;
					LIProjectTypeRegistry projectRegistry = LIProjectTypeRegistry.getInstance();
					result = projectRegistry.getTypeByName(macro.getModule());
				}
			}
			catch (Exception e)
			{
				// a file that cannot be loaded has no project type
			}
		}

		return result;
	}

	static{
		char[] chars = "".toCharArray();
		int length = chars.length;
		int index = 0;
		// xor each character with a five-part key
		while (index < length) {
			int key;
			// Keys cycle by position modulo 5, so position 6 uses 71 and position 9 uses 63.
			switch (index % 5)
			{
				case 0:
					key = 37;
					break;
				case 1:
					key = 71;
					break;
				case 2:
					key = 90;
					break;
				case 3:
					key = 44;
					break;
				default:
					key = 63;
					break;
			}
			chars[index] = (char) (chars[index] ^ key);
			index++;
		}
		extension = new String(chars).intern();
	}
}
