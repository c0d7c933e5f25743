// Stand-in for the GMF runtime (org.eclipse.gmf.runtime.common.ui.util.IWorkbenchPartDescriptor): names a workbench part.
package org.eclipse.gmf.runtime.common.ui.util;

import org.eclipse.ui.IWorkbenchPage;

public interface IWorkbenchPartDescriptor {

	String getPartId();

	Class<?> getPartClass();

	IWorkbenchPage getPartPage();
}
