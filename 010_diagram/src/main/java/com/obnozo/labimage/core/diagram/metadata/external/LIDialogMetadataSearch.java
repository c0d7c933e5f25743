/*
 * Metadata search dialog that reuses MetadataSearchDialog unchanged and exposes its add and remove
 * images as public static fields.
 */
package com.obnozo.labimage.core.diagram.metadata.external;

import com.obnozo.labimage.core.diagram.metadata.MetadataSearchDialog;

import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.widgets.Shell;

public class LIDialogMetadataSearch extends MetadataSearchDialog {

	/**
	 * Both image fields are copied once, when this class initializes, so later reassignment of the
	 * inherited fields is not seen here.
	 */
	public static Image IMAGE_DELETE = removeImage;
	
	public static Image IMAGE_ADD = addImage;
	
	public LIDialogMetadataSearch(Shell parentShell) {
		super(parentShell);
	}

}
