package com.obnozo.labimage.bt.nattable.detailed.columns;

import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.obnozo.labimage.bt.testeditor.datamodelbttest.DatamodelbttestFactory;
import com.obnozo.labimage.bt.testeditor.datamodelbttest.Test;

public class UpdateDataCommandHandlerTest {

	/** A cell edit only counts as a change when the typed text differs from the cell's text or test label. */
	@org.junit.jupiter.api.Test
	public void editCountsOnlyWhenTheValueChanges() {
		Test test = DatamodelbttestFactory.eINSTANCE.createTest();
		test.setLabel("HIV");
		assertFalse(UpdateDataCommandHandler.differsFromValue("HIV", test));
		assertTrue(UpdateDataCommandHandler.differsFromValue("HCV", test));
		assertFalse(UpdateDataCommandHandler.differsFromValue("sample 1", "sample 1"));
		assertTrue(UpdateDataCommandHandler.differsFromValue("sample 2", "sample 1"));
		assertTrue(UpdateDataCommandHandler.differsFromValue("1", Integer.valueOf(1)));
	}
}
