/*
 * Callback that receives the file that has changed.
 */
package com.obnozo.labimage.core.touch.external;

import java.io.File;

public interface ILIFileChangedListener {
	
	public void fileChanged(File file);
}
