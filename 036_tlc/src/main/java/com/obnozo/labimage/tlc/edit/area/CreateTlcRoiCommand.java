/*
 * Creates a TLC region-of-interest area, adds it to the project's areas and sets it up from the
 * plugin preferences. getElementToEdit resolves the project from the request container, unwrapping
 * a diagram view to its model element. It also counts calls made while Activator.loadEnabled is
 * set, and CreateAreaCoordinatesCommand reads that count. Preference keys and the log message are
 * read from a string table that a static initializer builds once when the class is loaded.
 */
package com.obnozo.labimage.tlc.edit.area;

import com.obnozo.labimage.core.diagram.LabImageDiagramEditorPlugin;
import com.obnozo.labimage.core.model.datamodelProject.DatamodelProjectPackage;
import com.obnozo.labimage.core.model.datamodelProject.Project;
import com.obnozo.labimage.tlc.Activator;
import com.obnozo.labimage.tlc.nobf.preferences.PreferenceConstants;

import datamodelTlc.AreaTlcRoi;
import datamodelTlc.DatamodelTlcFactory;

import org.eclipse.emf.ecore.EClass;
import org.eclipse.emf.ecore.EObject;
import org.eclipse.gmf.runtime.emf.type.core.commands.CreateElementCommand;
import org.eclipse.gmf.runtime.emf.type.core.requests.CreateElementRequest;
import org.eclipse.gmf.runtime.notation.View;
import org.eclipse.jface.preference.IPreferenceStore;

/**
 * Creates an Area in the datamodelTlc (add to Project Elemente)
 *
 */
public class CreateTlcRoiCommand extends CreateElementCommand{
	
	/**
	 * Shared static counter raised in getElementToEdit and read by CreateAreaCoordinatesCommand.
	 */
	public static int activationCount;

	public CreateTlcRoiCommand(CreateElementRequest createElementRequest) {
		super(createElementRequest);
	}

	/**
	 *	reference index meaning that no reference is used
	 */
	private static final int NO_REFERENCE_INDEX = -1;
	
	/**
	 * Filled once by the static initializer and afterwards read only by index in
	 * applyDefaultSettings.
	 */
	private static final String[] strings;

	//decodes the obfuscated string table
	static {
		// Runs every table entry through decode and stores the results at the same indices.
		String[] encoded = new String[] { "", "", "", "", "", "", "", "", "", "", "", "", "", "", "" };
		String[] decoded = new String[encoded.length];
		for (int i = 0; i < encoded.length; i++) {
			decoded[i] = decode(encoded[i]);
		}
		strings = decoded;
	}

	/**
	 * XORs each character with a key picked by its position modulo 5, so the five keys repeat
	 * along the string, and returns the interned result.
	 */
	private static String decode(String value) {
		char[] chars = value.toCharArray();
		int i = 0;
		while (i < chars.length) {
			int key;
			switch (i % 5) {
			case 0:
				key = 71;
				break;
			case 1:
				key = 41;
				break;
			case 2:
				key = 107;
				break;
			case 3:
				key = 56;
				break;
			default:
				key = 80;
				break;
			}
			chars[i] = (char) (chars[i] ^ key);
			i++;
		}
		return new String(chars).intern();
	}
	
    /* (non-Javadoc)
     * @see org.eclipse.gmf.runtime.emf.type.core.commands.CreateElementCommand#getElementToEdit()
     */
    protected EObject getElementToEdit() {
    	
    	// Starts from the current count, so each call made while the flag is set raises the shared
    	// counter by one.
    	int loadFlag = activationCount;
    	
    	EObject container = ((CreateElementRequest) getRequest()).getContainer();
		
		// A diagram view container is replaced by its semantic element, so callers always get a
		// model object.
		if(container instanceof View){
			
			container = ((View) container).getElement();
		}
		
		if(Activator.loadEnabled){
	    	loadFlag++;
	    	activationCount = loadFlag;
	    }
		
		EObject retValue = ((EObject) container);
		
	    return retValue;
		
    }
    
    /* (non-Javadoc)
     * @see org.eclipse.gmf.runtime.emf.type.core.commands.CreateElementCommand#getEClassToEdit()
     */
    protected EClass getEClassToEdit() {
        // The container being edited is a Project.
        return DatamodelProjectPackage.eINSTANCE.getProject();
    }

    /* (non-Javadoc)
     * @see org.eclipse.gmf.runtime.emf.type.core.commands.CreateElementCommand#doDefaultElementCreation()
     * 
     */
    protected EObject doDefaultElementCreation() {

    	//create new area
    	AreaTlcRoi area = DatamodelTlcFactory.eINSTANCE.createAreaTlcRoi();

    	//add area to project
    	Project project = (Project) getElementToEdit();
    	// If adding fails, the stack trace is printed and the defaults are still applied.
    	try {
			project.getAreas().add(area);
		} catch (Exception e) {
			e.printStackTrace();
		}

		//set default settings in paragraph
		applyDefaultSettings(area);
		
        return area;
    }

	/**
	 * Runs after the area is added, because the name and its container lookup depend on the area
	 * already belonging to the project.
	 */
	private void applyDefaultSettings(AreaTlcRoi area){		
		try {
			
			//set name
			Project project = (Project) area.eContainer();
			// The count includes the new area, so the third area in a project receives the number
			// 3 in its name.
			int areaCount =  project.getAreas().size(); 
			IPreferenceStore prefs = Activator.getDefault().getPreferenceStore();
			String nameValue = prefs.getString(PreferenceConstants.PREF_NAMEPATTERN_ROI);
			// replaceAll treats the table entry as a regular expression and puts the area count
			// wherever it matches.
			nameValue = nameValue.replaceAll(strings[5], areaCount+"");
			area.setName(nameValue);
		
			area.setLaneSearchAutoLaneWidth(true);
			// Sets the area to use no reference index.
			area.setRfReferenceIndex(NO_REFERENCE_INDEX);
			
			area.setLaneSearchAutoLaneWidth(prefs.getBoolean(strings[3]));
			area.setLaneSearchEqualLaneWidth(prefs.getBoolean(strings[14]));
			area.setLaneSearchMode(prefs.getInt(strings[8]));
			area.setLaneSearchWidthHint(prefs.getDouble(strings[12]));
			
			area.setQuantUnit(prefs.getInt(strings[2]));
			area.setQuantFitterType(prefs.getInt(strings[7]));
			area.setQuantModeAllLanes(prefs.getInt(strings[13]));
			area.setQuantuseBGRed(prefs.getBoolean(strings[1]));
			area.setQuantModeForceOrigin(prefs.getBoolean(strings[6]));
			
			area.setNormUnit(prefs.getInt(strings[4]));
			area.setNormModeSum(prefs.getInt(strings[11]));
			area.setNormuseBGRed(prefs.getBoolean(strings[0]));
			area.setNormValue(prefs.getString(strings[10]));
			
		} catch (RuntimeException e){
			// A failing setter or preference read stops the rest of the setup, and the error is
			// logged with a message from the table.
			LabImageDiagramEditorPlugin.getInstance().logError(strings[9], e);			
		}
		
	}
}
