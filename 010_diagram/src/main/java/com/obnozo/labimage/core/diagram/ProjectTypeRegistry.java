/*
 * Reads project type definitions from the Eclipse extension registry in the constructor and caches
 * them in a HashMap keyed by English name, which the getters expose. For each configuration
 * element it collects localized names, level data and a description, creates an SWT Image for each
 * attribute whose name has a decoded prefix, optionally instantiates a specialization factory and
 * one wizard page per child element, and parses license dates, maximum days and rank. Every
 * attribute and extension name comes from a 16-entry array decoded in the static block. The public
 * toggle, flipped by AboutErrorLogEntryBuilder, decides whether a later duplicate name replaces
 * the earlier type or is skipped.
 */
package com.obnozo.labimage.core.diagram;

import com.obnozo.labimage.core.diagram.external.core.LIProjectType;
import com.obnozo.labimage.core.diagram.external.core.interfaces.ILIProjectSpecializationFactory;
import com.obnozo.labimage.core.diagram.external.core.ui.LIAbstractLabImageNewProjectWizardPage;
import com.obnozo.labimage.core.diagram.external.core.ui.editor.LIEditorUtil;
import com.obnozo.labimage.core.logging.external.LILog;
import com.obnozo.labimage.core.logging.external.LILogMessages;

import java.util.HashMap;
import java.util.Map;

import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.FileLocator;
import org.eclipse.core.runtime.IConfigurationElement;
import org.eclipse.core.runtime.IExtensionRegistry;
import org.eclipse.core.runtime.Path;
import org.eclipse.core.runtime.Platform;
import org.eclipse.jface.resource.ImageDescriptor;
import org.eclipse.swt.graphics.Image;

/**
 * The registry for project types read from the extension registry.
 * 
 */
public class ProjectTypeRegistry 
{
	/** The loaded project types */
	private final HashMap<String, LIProjectType> projectTypes;

	/** The logger */
	private static final LILog logger;
	
	/**
	 * The constructor.
	 * Initialize the cache with the contents of the extensions. 
	 */
	protected ProjectTypeRegistry() 
	{
		super();
		// Sampled once, so every element in this pass follows the same duplicate rule even if the
		// field changes meanwhile.
		boolean toggled = toggle;
		this.projectTypes = new HashMap<String, LIProjectType>();
		IExtensionRegistry registry = Platform.getExtensionRegistry();
		
		// The extension point's namespace and name are the decoded strings[9] and strings[4].
		final IConfigurationElement[] configElements = registry.getConfigurationElementsFor(strings[9], strings[4]);

		// Couples back to the flag that AboutErrorLogEntryBuilder checks, so building a registry
		// while toggle is set changes whether the next about entry flips toggle.
		if (toggled)
			LIEditorUtil.stateFlag = !LIEditorUtil.stateFlag;

		for(IConfigurationElement element : configElements) 
		{
			try 
			{
				String name_en = element.getAttribute(strings[1]);
				String name_de = element.getAttribute(strings[11]);
				String levelName_en = element.getAttribute(strings[0]);
				String levelName_de = element.getAttribute(strings[13]);
				String levelType = element.getAttribute(strings[8]);
				String description = element.getAttribute(strings[15]);

				Map<String, Image> images = new HashMap<String, Image>();
				// Each attribute whose name starts with strings[5] holds a bundle-relative image
				// path; the image map is keyed by the full attribute name.
				for (String name : element.getAttributeNames()) 
				{
					if (name.startsWith(strings[5])) 
					{
						String url = element.getAttribute(name);
						// The path is resolved inside the bundle that contributed this element,
						// not inside this plug-in.
						Image image = ImageDescriptor.createFromURL(FileLocator.find(Platform.getBundle(element
								.getNamespaceIdentifier()), new Path(url), null)).createImage();
						images.put(name,image);
					}
				}

				ILIProjectSpecializationFactory projectSpecializationFact = null;
				// The factory is only created when its attribute is present; otherwise the project
				// type receives null.
				if (element.getAttribute(strings[6]) != null)
					projectSpecializationFact = (ILIProjectSpecializationFactory) element.createExecutableExtension(strings[6]);
				
				IConfigurationElement[] pageElements = element.getChildren(strings[10]);
				// Pages keep the order of the child elements; an element without such children
				// gets an empty array, not null.
				LIAbstractLabImageNewProjectWizardPage[] pages = new LIAbstractLabImageNewProjectWizardPage[pageElements.length];
				int index = 0;
				for (IConfigurationElement cfg : pageElements)
					pages[index++] = (LIAbstractLabImageNewProjectWizardPage) cfg.createExecutableExtension(strings[2]);
				
				String startDate  = element.getAttribute(strings[14]);
				String endDate    = element.getAttribute(strings[12]); 
				String maxDays    = element.getAttribute(strings[7]);
				String licenseRank = element.getAttribute(strings[3]);
				
				// maxDaysI stays -2 when the attribute is absent but becomes -1 when it fails to
				// parse, so the two cases stay apart; rank is 0 in both cases.
				long startDateL = -1;
				long endDateL   = -1;
				int maxDaysI = -2;
				int licenseRankI = 0;
				
				// Max days and rank are only parsed when both dates are present. Example: start
				// "100", end missing and maxDays "30" give startDateL -1 and maxDaysI -2.
				if (startDate != null && endDate != null) {
					try {
						startDateL = Long.parseLong(startDate);
						endDateL = Long.parseLong(endDate);
					}
					catch (NumberFormatException e) {
						logger.error(LILogMessages.ERROR_UNSPECIFIEDEXCEPTION, e);
						e.printStackTrace();
						// Both dates are reset together: with start "12" and end "x", startDateL
						// was already 12 and goes back to -1. Max days and rank are still parsed
						// afterwards.
						startDateL = -1;
						endDateL = -1;
					}
					if (maxDays != null)
					{
						try {
							maxDaysI = Integer.parseInt(maxDays);
						}
						catch (NumberFormatException e) {
							logger.error(LILogMessages.ERROR_UNSPECIFIEDEXCEPTION, e);
							maxDaysI = -1;
						}
					}
					if (licenseRank != null)
					{
						try 
						{
							licenseRankI = Integer.parseInt(licenseRank);
						}
						catch (NumberFormatException e) 
						{
							logger.error(LILogMessages.ERROR_UNSPECIFIEDEXCEPTION, e);
							licenseRankI = 0;
						}
					}
				}
				
				// With toggle off, the first element with a given name wins and later ones are
				// skipped after the warning; with toggle on, put overwrites it. A missing English
				// name is a null key, which HashMap accepts, so all such elements share one entry.
				if (projectTypes.containsKey(name_en)) {
					logger.warn(LILogMessages.Warn_2, name_en);
					if (!toggled)
						continue;
				}
				
				LIProjectType type = new LIProjectType(name_de, description, images,
						name_en, pages, endDateL, startDateL, projectSpecializationFact,
						levelName_en, levelName_de, levelType, maxDaysI, licenseRankI);
				projectTypes.put(name_en, type);
			} 
			catch (CoreException e) 
			{
				logger.error(LILogMessages.ERROR_UNSPECIFIEDEXCEPTION, e);
			}
		}
	}

	/**
	 * Returns the registered project types.
	 * The hash map is not cloned.
	 * 
	 * @return  The registered project types.
	 */
	public HashMap<String, LIProjectType> getAllProjectTypes() 
	{
		// Returns the live map, so a caller's changes alter what the registry holds.
		return projectTypes;
	}

	/**
	 * Returns the project type with the given name.
	 * 
	 * @param name  The project type name to get the project type for.
	 * 
	 * @return  The project type with the given name or <code>null</code>.
	 */
	public LIProjectType getTypeByName(String name) 
	{
		return projectTypes.get(name);
	}

	/**
	 * Returns all type names as array
	 * @return The array of all project type names
	 */
	public String[] getAllTypeNamesArray() 
	{
		// Names come in HashMap iteration order, not in extension registry order.
		return projectTypes.keySet().toArray(
				new String[projectTypes.keySet().size()]);
	}
	
	/**
	 * Returns all project types as array
	 * @return the array of all project types
	 */
	public LIProjectType[] getAllTypesArray()
	{
		// Same unspecified HashMap order as the name array; the two arrays are separate calls with
		// no guaranteed pairing of positions.
		return projectTypes.values().toArray(new LIProjectType[projectTypes.values().size()]);
	}
	
	private static final String[] strings;

	/**
	 * Switched by {@link AboutErrorLogEntryBuilder}; while set, a duplicate
	 * project type replaces the earlier one.
	 */
	public static boolean toggle;

	static {
		String encoded = "";
		// Sixteen slots are filled in a fixed sequence: the first pass (state -1) fills slot 0,
		// states 0 to 13 fill slots 1 to 14, and state 14 fills slot 15 and leaves the loop.
		String values[] = new String[16];
		String slots[] = values;
		int slot = 0;
		int next = -1;
		decode: do {
			int state = next;
			char chars[] = encoded.toCharArray();
			int length = chars.length;
			int pos = 0;
			int total = length;
			char buffer[] = chars;
			boolean check;
			if (length == 1)
				check = false;
			else
				check = true;
			do {
				if (!check) {
					char target[] = buffer;
					int index = pos;
					do {
						char ch = target[index];
						int key;
						// Same positional five-key XOR as the other decoders in this package,
						// keyed by position modulo 5.
						switch (pos % 5) {
						case 0:
							key = 4;
							break;

						case 1:
							key = 110;
							break;

						case 2:
							key = 39;
							break;

						case 3:
							key = 69;
							break;

						default:
							key = 81;
							break;
						}
						target[index] = (char) (ch ^ key);
						pos++;
						length = total;
						if (length == 0)
							break;
						target = buffer;
						index = total;
					} while (true);
					check = true;
					continue;
				}
				length = total;
				if (length <= pos)
					break;
				check = false;
			} while (true);
			String value = (new String(buffer)).intern();
			int lengthCopy = total;
			switch (state) {
			case 0:
				slots[slot] = value;
				slots = values;
				slot = 2;
				encoded = "";
				next = 1;
				break;

			case 1:
				slots[slot] = value;
				slots = values;
				slot = 3;
				encoded = "";
				next = 2;
				break;

			case 2:
				slots[slot] = value;
				slots = values;
				slot = 4;
				encoded = "";
				next = 3;
				break;

			case 3:
				slots[slot] = value;
				slots = values;
				slot = 5;
				encoded = "";
				next = 4;
				break;

			case 4:
				slots[slot] = value;
				slots = values;
				slot = 6;
				encoded = "";
				next = 5;
				break;

			case 5:
				slots[slot] = value;
				slots = values;
				slot = 7;
				encoded = "";
				next = 6;
				break;

			case 6:
				slots[slot] = value;
				slots = values;
				slot = 8;
				encoded = "";
				next = 7;
				break;

			case 7:
				slots[slot] = value;
				slots = values;
				slot = 9;
				encoded = "";
				next = 8;
				break;

			case 8:
				slots[slot] = value;
				slots = values;
				slot = 10;
				encoded = "";
				next = 9;
				break;

			case 9:
				slots[slot] = value;
				slots = values;
				slot = 11;
				encoded = "";
				next = 10;
				break;

			case 10:
				slots[slot] = value;
				slots = values;
				slot = 12;
				encoded = "";
				next = 11;
				break;

			case 11:
				slots[slot] = value;
				slots = values;
				slot = 13;
				encoded = "";
				next = 12;
				break;

			case 12:
				slots[slot] = value;
				slots = values;
				slot = 14;
				encoded = "";
				next = 13;
				break;

			case 13:
				slots[slot] = value;
				slots = values;
				slot = 15;
				encoded = "";
				next = 14;
				break;

			case 14:
				slots[slot] = value;
				break decode;

			default:
				slots[slot] = value;
				slots = values;
				slot = 1;
				encoded = "";
				next = 0;
				break;
			}
		} while (true);
		strings = values;
		// Created after the strings so that both are ready before any constructor runs.
		logger = new LILog(ProjectTypeRegistry.class);
	}
}
