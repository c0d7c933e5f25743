package com.obnozo.labimage.tlc.commands2;

import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.obnozo.labimage.core.diagram.external.core.ui.editor.LIEditorUtil;
import com.obnozo.labimage.tlc.TlcFixture;

import datamodelTlc.AreaTlcPeak;
import datamodelTlc.AreaTlcRoi;
import datamodelTlc.AreaTlcRun;

import ij.process.ByteProcessor;

import java.util.Collections;

import org.eclipse.core.commands.ExecutionEvent;
import org.eclipse.gmf.runtime.common.core.command.CommandResult;
import org.junit.jupiter.api.Test;

/**
 * The macro marks a band as the normalization reference; its ROI, lane and band numbers come under
 * (hidden) parameter names, so without them it takes the first band of the first lane of the first ROI.
 */
class AddNormalizationBandHandlerTest {

	@Test
	void theFirstBandBecomesTheReferenceAndWithoutAPlateEditorTheMacroFails() throws Exception {
		TlcFixture plate = new TlcFixture(new ByteProcessor(200, 120));
		AreaTlcRoi roi = plate.roi("roi", 10, 10, 110, 90);
		AreaTlcRun lane = plate.lane(roi, "lane", 20, 10, 40, 90);
		AreaTlcPeak first = plate.band(lane, 30, 30, 100), second = plate.band(lane, 30, 60, 100);
		plate.show();
		ExecutionEvent event = new ExecutionEvent(null, Collections.emptyMap(), null, null);

		assertTrue(((CommandResult) new AddNormalizationBandHandler().execute(event)).getStatus().isOK());
		assertTrue(first.isNormMarker());
		assertFalse(second.isNormMarker());

		LIEditorUtil.setLastEditor(null);
		assertFalse(((CommandResult) new AddNormalizationBandHandler().execute(event)).getStatus().isOK());
	}
}
