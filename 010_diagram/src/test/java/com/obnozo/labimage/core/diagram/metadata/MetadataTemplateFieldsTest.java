/*
 * Checks that the template fields dialog reorders a metadata template's fields in the model when a
 * table row is selected and the Up or Down button is pressed. The helpers build named fields, read
 * the template's field names in list order, and drive SWT widgets by firing Selection events by
 * hand, so no real clicks are needed. The dialog is opened without blocking so the test thread
 * keeps control. The assertions compare the template itself, not the table.
 */
package com.obnozo.labimage.core.diagram.metadata;

import static org.junit.jupiter.api.Assertions.assertEquals;

import com.obnozo.labimage.core.diagram.WorkbenchFixture;
import com.obnozo.labimage.core.diagram.metadata.external.LIDialogMetadataTemplateFields;
import com.obnozo.labimage.core.model.datamodelMetadata.DatamodelMetadataFactory;
import com.obnozo.labimage.core.model.datamodelMetadata.MetadataField;
import com.obnozo.labimage.core.model.datamodelMetadata.MetadataTemplate;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Table;
import org.junit.jupiter.api.Test;

/** A metadata template's fields, ordered in the template fields dialog (with SWT, on DISPLAY). */
class MetadataTemplateFieldsTest {

	/**
	 * Creates a field through the model factory with only its name set, which is enough for
	 * names() to tell the fields apart.
	 */
	private static MetadataField field(String name) {
		MetadataField field = DatamodelMetadataFactory.eINSTANCE.createMetadataField();
		field.setName(name);
		return field;
	}

	/**
	 * Reads the names in the template's current list order, so a passing assertion proves the move
	 * happened in the model and not only in the table.
	 */
	private static List<String> names(MetadataTemplate template) {
		List<String> names = new ArrayList<String>();
		for (MetadataField field : template.getFields())
			names.add(field.getName());
		return names;
	}

	/**
	 * Fires Selection on every button whose label equals text; if no label matches, nothing
	 * happens and the next assertion fails instead.
	 */
	private static void press(Shell shell, String text) {
		for (Button button : WorkbenchFixture.find(shell, Button.class))
			if (text.equals(button.getText()))
				button.notifyListeners(SWT.Selection, new Event());
	}

	/**
	 * Setting the selection in code fires no event, so the listener is notified by hand to let the
	 * dialog see the chosen row.
	 */
	private static void select(Table table, int row) {
		table.setSelection(row);
		table.notifyListeners(SWT.Selection, new Event());
	}

	@Test
	void fieldsAreMovedUpAndDownInTheTemplate() throws Exception {
		// the stored bounds (their keys are hidden, so one value stands for all four), as a dialog closed before left them
		WorkbenchFixture.PREFERENCES.setValue(LIDialogMetadataTemplateFields.class.toString(), 400);

		// Three fields give a middle row that can move both ways.
		MetadataTemplate template = DatamodelMetadataFactory.eINSTANCE.createMetadataTemplate();
		template.getFields().add(field("operator"));
		template.getFields().add(field("sample"));
		template.getFields().add(field("batch"));
		// With a null parent the dialog gets its own top-level shell.
		MetadataTemplateFieldsDialog dialog = new LIDialogMetadataTemplateFields(null, template);
		// Without this, open() would run the event loop and return only after the dialog closed.
		dialog.setBlockOnOpen(false);
		dialog.open();
		Shell shell = dialog.getShell();
		// The first table found is the field list; its three rows show that it mirrors the
		// template.
		Table table = WorkbenchFixture.find(shell, Table.class).get(0);
		assertEquals(3, table.getItemCount());

		// Row 1 is sample; Up swaps it with operator, giving sample, operator, batch.
		select(table, 1);
		press(shell, com.obnozo.labimage.core.helper.external.Messages.Up);
		assertEquals(List.of("sample", "operator", "batch"), names(template));
		// Row 1 now holds operator; Down swaps it with batch, giving sample, batch, operator.
		select(table, 1);
		press(shell, com.obnozo.labimage.core.helper.external.Messages.Down);
		assertEquals(List.of("sample", "batch", "operator"), names(template));

		dialog.close();
	}
}
