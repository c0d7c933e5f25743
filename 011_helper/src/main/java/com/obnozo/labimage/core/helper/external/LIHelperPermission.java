/*
 * Static facade that forwards three write-permission queries to InstallPermissionCheck and returns
 * its boolean unchanged; the dialog variant delegates to showPermissionDialogIfDenied.
 */
package com.obnozo.labimage.core.helper.external;

import com.obnozo.labimage.core.helper.InstallPermissionCheck;

public class LIHelperPermission extends InstallPermissionCheck{

	public static boolean hasWritePermisson(){
		return checkInstallWritable();
	};

	public static boolean hasWritePermissonWithDialog(){
		return showPermissionDialogIfDenied();
	};

	public static boolean hasWritePermissonInDirectory(String path){
		return checkWritableAt(path);
	};

}
