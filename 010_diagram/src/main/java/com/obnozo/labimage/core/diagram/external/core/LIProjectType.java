package com.obnozo.labimage.core.diagram.external.core;

import com.obnozo.labimage.core.diagram.external.core.interfaces.ILIProjectSpecializationFactory;
import com.obnozo.labimage.core.diagram.external.core.ui.LIAbstractLabImageNewProjectWizardPage;
import com.obnozo.labimage.core.diagram.external.core.ui.editor.LIEditorUtil;

import java.util.Map;

import org.eclipse.swt.graphics.Image;

/**
 * This class is used to describe the different Module
 *
 */
public class LIProjectType {

	/**
	 * The name
	 */
	private String type;
	/**
	 * The description
	 */
	private String description;
	
	/**
	 * The string that identifies the project.
	 */
	private String projectString;

	/**
	 * The description of the module
	 */
	private String moduleDescription;
	/**
	 * The demo image message
	 */
	private String demoImageMessage;

	private String editorID;

	/**
	 * Package-visible, unlike the other fields. The constructor stores the given map itself, so
	 * later changes to that map show up in getAppIcon.
	 */
	Map<String, Image> iconMap;
	
	/**
	 * The firm and product codes are longs, filled from the refent and key constructor arguments.
	 */
	private long firmCode;

	private long productCode;

	private int macroCode;

	private int glpCode;
	
	private LIAbstractLabImageNewProjectWizardPage[] wizardContributions;

	/**
	 * The project specialization factory.
	 */
	private final ILIProjectSpecializationFactory factory;

	/**
	 * Constructor.
	 *
	 * @param description Description.
	 * @param editorID EditorID.
	 * @param iconMap IconMap.
	 * @param type Type.
	 * @param wizardContributions WizardContributions.
	 * @param refent Refent.
	 * @param key Key.
	 * @param factory Factory.
	 * @param projectString ProjectString.
	 * @param moduleString ModuleString.
	 * @param demoImageMessage DemoImageMessage.
	 * @param macroCode MacroCode.
	 * @param glpString GlpString.
	 */
	public LIProjectType(String description, String editorID, Map<String, Image> iconMap, String type, LIAbstractLabImageNewProjectWizardPage[] wizardContributions, long refent, long key, ILIProjectSpecializationFactory factory, String projectString, String moduleString, String demoImageMessage, int macroCode, int glpString){
		// toggleMode is read once, before any field is set, so changing it later has no effect on
		// an instance already built.
		int mode = LIRightManager.toggleMode;
		this.description = description;
		this.editorID = editorID;
		this.iconMap = iconMap;
		this.type = type;
		this.wizardContributions = wizardContributions;
		  this.factory = factory;
		  this.moduleDescription = moduleString;
		  this.macroCode = macroCode;
		  // These go through the setters, so a subclass override of setDemoImageMessage or
		  // setProjectString runs during construction, before that subclass's own fields are
		  // initialised.
		  this.setDemoImageMessage(demoImageMessage);
		    setProjectString(projectString);
			// The refent argument becomes the firm code, and on the next line the key argument
			// becomes the product code.
			setFirmCode(refent);
			productCode = key;
		  // The glpString parameter is an int despite its name and is stored unchanged as the GLP
		  // code.
		  this.glpCode  = glpString;
		  // a non-zero mode flips the editor state flag
		  if (mode != 0) {
			  // Each instance built while the mode is non-zero flips the flag again. Two such
			  // constructions leave it as it was; three leave it flipped.
			  LIEditorUtil.toggleState = !LIEditorUtil.toggleState;
		  }
	}

	/**
	 * Gets the type.
	 *
	 * @return String
	 */
	public String getType() {
		return type;
	}

	/**
	 * Sets the type.
	 *
	 * @param type Type.
	 */
	public void setType(String type) {
		this.type = type;
	}

	/**
	 * Gets the description.
	 *
	 * @return String.
	 */
	public String getDescription() {
		return description;
	}

	/**
	 * Sets the description.
	 *
	 * @param description Description.
	 */
	public void setDescription(String description) {
		this.description = description;
	}

	/**
	 * Gets the editorID.
	 *
	 * @return String.
	 */
	public String getEditorID() {
		return editorID;
	}

	/**
	 * Sets the editorID.
	 *
	 * @param editorID Editor ID.
	 */
	public void setEditorID(String editorID) {
		this.editorID = editorID;
	}

	/**
	 * Gets the App icon.
	 *
	 * @param key Key.
	 * @return Image.
	 */
	public Image getAppIcon(String key) {
		// Returns null when no icon is mapped to the key. Throws NullPointerException if the type
		// was built with a null icon map.
		return iconMap.get(key);
	}

	/**
	 * Gets the wizard contributions.
	 *
	 * @return LIAbstractLabImageNewProjectWizardPage[]
	 */
	public LIAbstractLabImageNewProjectWizardPage[] getWizardContributions() {
		// Returns the stored array itself, so element changes made by a caller affect this project
		// type.
		return wizardContributions;
	}

	/**
	 * Sets the wizard contributions.
	 *
	 * @param wizardContributions Wizard Contributions.
	 */
	public void setWizardContributions(LIAbstractLabImageNewProjectWizardPage[] wizardContributions) {
		this.wizardContributions = wizardContributions;
	}

	/**
	 * Sets the Firm code.
	 *
	 * @param firmCode Refent code.
	 */
	public void setFirmCode(long firmCode) {
		this.firmCode = firmCode;
	}

	/**
	 * Gets the Firm code.
	 *
	 * @return long.
	 */
	public long getFirmCode() {
		return this.firmCode;
	}

	/**
	 * Gets the product code.
	 *
	 * @return long.
	 */
	public long getProductCode() {
		return productCode;
	}

	/**
	 * Sets the product code.
	 *
	 * @param productCode Key code.
	 */
	public void setProductCode(long productCode) {
		this.productCode = productCode;
	}

	/**
	 * Gets the factory.
	 *
	 * @return ILIProjectSpecializationFactory.
	 */
	public ILIProjectSpecializationFactory getFactory(){
		return factory;
	}

	  /**
	   * Set the string that identifies a project
	   *
	   * @param s SetProjectString
	   */
	  public void setProjectString(String s){
		  this.projectString = s;
	  }

	  /**
	   * Gets the project string
	   *
	   * @return String
	   */
	  public String getProjectString(){
		  return this.projectString;
	  }

	  /**
	   * Set the ModuleDescription
	   *
	   * @param s ModuleDescription
	   */
	  public void setModuleDescription(String s){
		  this.moduleDescription = s;
	  }

	  /**
	   * Gets the ModuleDescription
	   *
	   * @return String
	   */
	  public String getModuleDescription(){
		  return this.moduleDescription;
	  }

	public void setDemoImageMessage(String demoImageMessage) {
		this.demoImageMessage = demoImageMessage;
	}

	public String getDemoImageMessage() {
		return demoImageMessage;
	}
	  
	  /**
	   * Sets the macro code
	   *
	   * @param macroCode2 macro code
	   */
	  public void setMacroCode(int macroCode2) {
	    macroCode = macroCode2;
	  }
	  
	  /**
	   * Gets macro code of project type
	   *
	   * @return int macro code
	   */  
	  public int getMacroCode() {
	    return macroCode;
	  }

	  /**
	   * Sets the glp code
	   *
	   * @param glpCode2 glp code
	   */
	  public void setGlpCode(int glpCode2) {
	    glpCode = glpCode2;
	  }
	  
	  /**
	   * Gets glp code of project type
	   *
	   * @return int glp code
	   */  
	  public int getGlpCode() {
	    return glpCode;
	  }
  }
