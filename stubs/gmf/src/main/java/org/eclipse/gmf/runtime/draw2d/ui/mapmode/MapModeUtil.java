// Stand-in for the GMF runtime (org.eclipse.gmf.runtime.draw2d.ui.mapmode.MapModeUtil). The diagrams of this program measure
// in pixels, so the map mode is the identity.
package org.eclipse.gmf.runtime.draw2d.ui.mapmode;

import org.eclipse.draw2d.IFigure;
import org.eclipse.draw2d.geometry.Translatable;

public class MapModeUtil {

	private static final IMapMode IDENTITY = new IMapMode() {
		public int DPtoLP(int deviceUnit) {
			return deviceUnit;
		}

		public int LPtoDP(int logicalUnit) {
			return logicalUnit;
		}

		public Translatable DPtoLP(Translatable t) {
			return t;
		}

		public Translatable LPtoDP(Translatable t) {
			return t;
		}
	};

	public static IMapMode getMapMode(IFigure figure) {
		return IDENTITY;
	}

	public static IMapMode getMapMode() {
		return IDENTITY;
	}
}
