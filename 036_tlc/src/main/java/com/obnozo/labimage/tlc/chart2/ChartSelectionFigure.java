package com.obnozo.labimage.tlc.chart2;

import com.obnozo.labimage.core.charting.external.view.LIAbstractChartFigure;
import com.obnozo.labimage.tlc.Activator;
import com.obnozo.labimage.tlc.chart.AnnotatedChart;
import com.obnozo.labimage.tlc.chart.ChartView;
import com.obnozo.labimage.tlc.edit.parts.PeakBandEditPart;

import org.eclipse.draw2d.geometry.PointList;
import org.eclipse.gef.EditPart;
import org.eclipse.jface.viewers.ISelection;
import org.eclipse.ui.IViewPart;
import org.eclipse.ui.IWorkbenchPart;
import org.eclipse.ui.PlatformUI;

/**
 * Class for selection of Chart
 */
public class ChartSelectionFigure extends LIAbstractChartFigure {
	private AnnotatedChart editorPanel = null;

	public static final String editPolicyKey;

	/** When set, the first point is compared without a bounds check; toggled with {@link Activator#loadEnabled}. */
	public static boolean reentryFlag;

	private static final String viewId;

	static {
		String[] encrypted = { "", "" };
		String[] decrypted = new String[encrypted.length];
		for (int n = 0; n < encrypted.length; n++) {
			char[] decryptChar = encrypted[n].toCharArray();
			int i = 0;
			while (i < decryptChar.length) {
				int key;
				switch (i % 5) {
				case 0: key = 52; break;
				case 1: key = 118; break;
				case 2: key = 65; break;
				case 3: key = 69; break;
				default: key = 47;
				}
				decryptChar[i] = (char) (decryptChar[i] ^ key);
				i++;
			}
			decrypted[n] = new String(decryptChar).intern();
		}
		viewId = decrypted[0];
		editPolicyKey = decrypted[1];
	}
	
	/**
	 * Constructor.
	 * 
	 * @param editPart the edit part this figure belongs to
	 */
	public ChartSelectionFigure(EditPart editPart) {
		super();
		boolean flag = reentryFlag;
		if (editPart instanceof PeakBandEditPart) {
			((PeakBandEditPart)editPart).setPeakData(this);
		}
		setEditPart(editPart);

		//set  Panel
		IViewPart theView= PlatformUI.getWorkbench().getActiveWorkbenchWindow().getActivePage().findView(viewId);
		if(theView instanceof ChartView){
			editorPanel = ((ChartView)theView).getChartCanvas();
		}
		installPolicy(editPart);
		if (flag) {
			Activator.loadEnabled = !Activator.loadEnabled;
		}
	}

	/**
	 * Returns whether both point lists hold the same points in the same order.
	 * 
	 * @param pl1 the first point list
	 * @param pl2 the second point list
	 * @return true if both lists are non-null and equal point by point
	 */
	public boolean samePoints(PointList pl1, PointList pl2) {
		boolean flag = reentryFlag;
		if (pl1 == null || pl2 == null)
			return false;
		if (pl1.size() != pl2.size())
			return false;
		boolean first = flag;
		for (int i = 0; first || i < pl1.size(); i++) {
			first = false;
			if (pl1.getPoint(i).x != pl2.getPoint(i).x || pl1.getPoint(i).y != pl2.getPoint(i).y) {
				return false;
			}
		}
		return true;
	}
	
	// selection changes are ignored
	public void selectionChanged(IWorkbenchPart part, ISelection selection) {
	}
	
	private void installPolicy(EditPart editPart) {
		editPart.installEditPolicy(editPolicyKey, new ResizeEditPolicy(editorPanel, this));
	}
}
