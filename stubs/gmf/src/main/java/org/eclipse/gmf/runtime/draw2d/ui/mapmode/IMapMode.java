// Stand-in for the GMF runtime (org.eclipse.gmf.runtime.draw2d.ui.mapmode.IMapMode): converts between device and logical units.
package org.eclipse.gmf.runtime.draw2d.ui.mapmode;

import org.eclipse.draw2d.geometry.Translatable;

public interface IMapMode {

	int DPtoLP(int deviceUnit);

	int LPtoDP(int logicalUnit);

	Translatable DPtoLP(Translatable t);

	Translatable LPtoDP(Translatable t);
}
