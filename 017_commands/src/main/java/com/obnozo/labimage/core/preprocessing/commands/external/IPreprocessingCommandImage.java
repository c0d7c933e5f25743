/*
 * Gives callers a set of images looked up by string key, plus a list of extra data objects of any
 * type.
 */
package com.obnozo.labimage.core.preprocessing.commands.external;

import com.obnozo.labimage.core.model.datamodelBasics.Img;

import java.util.List;
import java.util.Map;

public interface IPreprocessingCommandImage {
	
	
	public Map<String, Img> getImages();
	
	public List<Object> getAdditionalData();

}
