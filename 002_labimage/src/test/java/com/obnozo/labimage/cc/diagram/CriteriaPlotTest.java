/*
 * Checks that the criteria 3D plot view treats the analysis editor as relevant and can export, and
 * that the editor adapts to a plot page of its working image whose control can be created.
 */
package com.obnozo.labimage.cc.diagram;

import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.obnozo.labimage.cc.CcFixture;
import com.obnozo.labimage.cc.classification.CriteriaPlot3dView;
import com.obnozo.labimage.core.plot3d.external.LIPlot3DPage;
import com.obnozo.labimage.core.plot3d.external.LIPlot3dView;

import ij.process.ByteProcessor;

import org.eclipse.swt.widgets.Shell;
import org.junit.jupiter.api.Test;

/** The criteria 3D plot view follows the analysis editor, which hands it a plot page of its working image. */
class CriteriaPlotTest {

	@Test
	void theEditorGivesThePlotViewAPageOfItsImage() throws Exception {
		ByteProcessor image = new ByteProcessor(40, 30);
		image.setValue(120);
		image.fillOval(10, 10, 12, 12);
		CcFixture cc = new CcFixture(image);
		CriteriaPlot3dView view = new CriteriaPlot3dView() {
			{
				// An instance initializer of an anonymous subclass, so the protected check can be
				// called; it runs while the view is constructed.
				assertTrue(isImportant(cc.editor));
			}
		};
		assertTrue(view.canExport2File());

		// Asking the editor for the plot view type yields the page that the view shows for this
		// editor.
		Object page = cc.editor.getAdapter(LIPlot3dView.class);

		assertInstanceOf(LIPlot3DPage.class, page);
		((LIPlot3DPage) page).createControl(new Shell());
		assertNotNull(((LIPlot3DPage) page).getControl());
	}
}
