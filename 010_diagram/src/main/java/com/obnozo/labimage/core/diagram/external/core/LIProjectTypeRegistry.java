package com.obnozo.labimage.core.diagram.external.core;

import com.obnozo.labimage.core.diagram.ProjectTypeRegistry;

import java.util.HashMap;

/**
 * This class holds a list of available types
 */
public class LIProjectTypeRegistry extends ProjectTypeRegistry {
  /**
   * Stays null until the first getInstance call creates the registry.
   */
  private static LIProjectTypeRegistry instance = null;
  
  /**
   * Private Constructor (Singleton)
   */
  private LIProjectTypeRegistry() {
    // Private, so getInstance is the only way to obtain a registry.
    ;
  }

  /**
   * Returns the single instance of this registry
   *
   * @return LIProjectTypeRegistry
   */
  public static LIProjectTypeRegistry getInstance() {
    // The first call creates the instance; every later call returns that same object.
    if(instance == null)
      instance = new LIProjectTypeRegistry();
    
    return instance;
  }

  /**
   * Returns all project types mapped by their names
   *
   * @return HashMap
   */
  public HashMap<String, LIProjectType> getAllProjectTypes() {
    // Every query here is answered by ProjectTypeRegistry; this class adds only the singleton
    // access.
    return super.getAllProjectTypes();
  }
  
  /**
   * Returns an array of Strings containing the names of all
   * available projecttypes
   *
   * @return String[]
   */
  public String[] getAllTypeNamesArray() {
    return super.getAllTypeNamesArray();
  }
  
  /**
   * Returns an array of all available LIProjectTypes
   *
   * @return LIProjectType[]
   */
  public LIProjectType[] getAllTypesArray() {
	return super.getAllTypesArray();
  }

  /**
   * Returns the corresponding LIProjectType to a given name
   * @param name of the projecttype
   * @return LIProjectType
   */
  public LIProjectType getTypeByName(String name) {
    return super.getTypeByName(name);
  }
}
