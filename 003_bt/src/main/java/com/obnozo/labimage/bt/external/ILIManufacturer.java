/*
 * Interface describing a manufacturer through its id, name, plugin activator, licence flag and the
 * start composite it supplies.
 */
package com.obnozo.labimage.bt.external;

import com.obnozo.labimage.bt.editor.external.LIStartCompositeBt;

import org.eclipse.ui.plugin.AbstractUIPlugin;

/**
 * Describes a manufacturer and its start composite.
 * 
 *
 */
public interface ILIManufacturer {
	
   public String getId();
   
   public String getName();
   
   public AbstractUIPlugin getActivator();
   
   public boolean isLicensed();
   
   public LIStartCompositeBt getStartComposite();

}
