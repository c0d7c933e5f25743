package com.obnozo.labimage.core.plot3d.external;

import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.lang.reflect.Proxy;

import org.eclipse.ui.IEditorPart;
import org.eclipse.ui.IViewPart;
import org.eclipse.ui.IWorkbenchPart;
import org.junit.jupiter.api.Test;

/**
 * The 3D plot view base as a licensed part subclasses it: it follows editors only, and exports
 * to a file or an outside application only when licensed; an unlicensed part gets no plot page.
 */
class LIPlot3dViewTest {

	private static LIPlot3dView view(boolean licensed) {
		return new LIPlot3dView() {
			protected boolean isLicensed() {
				return licensed;
			}
		};
	}

	private static <T extends IWorkbenchPart> T part(Class<T> type) {
		return type.cast(Proxy.newProxyInstance(LIPlot3dViewTest.class.getClassLoader(), new Class<?>[] { type }, (p, m, a) -> null));
	}

	@Test
	void followsEditorsAndGatesExportAndPageByLicence() {
		LIPlot3dView unlicensed = view(false);
		assertTrue(unlicensed.isImportant(part(IEditorPart.class)));
		assertFalse(unlicensed.isImportant(part(IViewPart.class)));
		assertFalse(unlicensed.canExport2File());
		assertFalse(unlicensed.canExport2App());
		assertTrue(unlicensed.canExport2Clipboard());
		assertNull(unlicensed.doCreatePage(part(IEditorPart.class)));

		LIPlot3dView licensed = view(true);
		assertTrue(licensed.canExport2File());
		assertTrue(licensed.canExport2App());
	}
}
