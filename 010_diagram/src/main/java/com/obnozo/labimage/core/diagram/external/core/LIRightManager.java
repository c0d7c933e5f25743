package com.obnozo.labimage.core.diagram.external.core;

import com.obnozo.labimage.core.diagram.rights.RightChecker;

import org.eclipse.ui.IEditorPart;

/**
 * This class manages which rights a user gets
 *
 */
public class LIRightManager extends RightChecker{
  
  /**
   * Right levels as numbers: admin 0, user 1, viewer 2. They are public and not final, so an
   * assignment anywhere changes them for every reader.
   */
  public static int RIGHT_VIEWER = 2;
  public static int RIGHT_USER   = 1;
  public static int RIGHT_ADMIN  = 0;
  /**
   * Singleton Instance
   */
  private static LIRightManager instance = null;
  /**
   * Mode flag; when non-zero, creating a project type flips LIEditorUtil.toggleState
   */
  public static int toggleMode;
  
  /**
   * Private Constructor (Singleton)
   */
  private LIRightManager() {
  }

  /**
   * Returns the single instance of this class
   *
   * @return LIRightManager
   */
  public static LIRightManager getInstance() {
    // The first call creates the manager; every later call returns the same instance.
    if(instance == null)
      instance = new LIRightManager();
    
    return instance;
  }
  
  /**
   * Get the right
   *
   * @return int
   */
  public int getRight() {
    // Every check here delegates to RightChecker; this class adds the singleton access and the
    // right-level constants.
    return super.getRight(); 
  }
  
  /**
   * Checks whether the given module is authorized
   *
   * @param modulnumber int
   * @return boolean
   */
  public boolean isAuthorized(int modulnumber) {
    return super.isAuthorized(modulnumber); 
  }

  /**
   * Checks whether GLP is enabled
   *
   * @return boolean
   */
  public boolean isGlpEnabled() {
    return super.isGlpEnabled();
  }
  
  /**
   * Checks whether UADM is enabled
   *
   * @return boolean
   */
  public boolean isUADM() {
    return super.isUADM();
  }
  
  /**
   * Checks whether the current project was opened as ReadOnly
   *
   * @return boolean
   */
  public boolean isProjectReadOnly() {
    return super.isProjectReadOnly();
  }
  
  /**
   * Checks whether the project of the given editorpart was opened as ReadOnly
   *
   * @param activeEditorPart IEditorPart
   * @return boolean
   */
  public boolean isProjectReadOnly(IEditorPart activeEditorPart){
    // Overload for the project behind a given editor, rather than the current project checked by
    // the no-argument form.
    return super.isProjectReadOnly(activeEditorPart);
  }
  
  /**
   * Checks the GLP license for the given LIProjectType
   *
   * @param projectType LIProjectType
   * @return boolean
   */
  public boolean checkGLPLicense(LIProjectType projectType) {
    return super.checkGLPLicense(projectType);
  }
}
