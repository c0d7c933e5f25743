/*
 * Builds a two-column SWT table with a header and two rows, exports it with TableExporter using
 * file type index 2, and reads the file back with Apache POI as an XLSX workbook. The sheet name
 * is expected to come from the editor set as last editor, so setLastEditor must run before the
 * export. The shell is disposed in finally, so its table is gone even when an assertion fails.
 */
package com.obnozo.labimage.core.diagram.export;

import static org.junit.jupiter.api.Assertions.assertEquals;

import com.obnozo.labimage.core.diagram.WorkbenchFixture;
import com.obnozo.labimage.core.diagram.external.core.ui.editor.LIEditorUtil;

import java.io.File;
import java.io.FileInputStream;
import java.nio.file.Path;
import java.util.ArrayList;

import org.apache.poi.ss.usermodel.Sheet;
import org.apache.poi.ss.usermodel.Workbook;
import org.apache.poi.xssf.usermodel.XSSFWorkbook;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Table;
import org.eclipse.swt.widgets.TableColumn;
import org.eclipse.swt.widgets.TableItem;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** A view's table saved to a file as the export-view-to-file handler has a table view do it (with SWT, on DISPLAY). */
class TableExporterTest {

	@TempDir
	Path folder;

	@Test
	void tableIsWrittenAsAnXlsxSheetNamedAfterTheLastEditorsPage() throws Exception {
		// The fixture editor named "Lanes" is what the sheet is looked up by in the workbook
		// below.
		LIEditorUtil.setLastEditor(WorkbenchFixture.editor("Lanes", false, new ArrayList<String>()));
		Shell shell = new Shell(WorkbenchFixture.WINDOW);
		try {
			Table table = new Table(shell, SWT.NONE);
			for (String title : new String[] { "Lane", "Rf" })
				new TableColumn(table, SWT.NONE).setText(title);
			new TableItem(table, SWT.NONE).setText(new String[] { "1", "0.42" });
			new TableItem(table, SWT.NONE).setText(new String[] { "2", "0.77" });
			File file = folder.resolve("lanes.xlsx").toFile();

			new TableExporter(table).doSave(file, 2); // the third file type of the view's filter

			// XSSFWorkbook only opens OOXML workbooks, so reading the file this way also checks
			// the format that index 2 selects.
			try (Workbook workbook = new XSSFWorkbook(new FileInputStream(file))) {
				Sheet sheet = workbook.getSheet("Lanes");
				// Three physical rows means the column titles are in row 0 and the two items are
				// in rows 1 and 2.
				assertEquals(3, sheet.getPhysicalNumberOfRows());
				assertEquals("Rf", sheet.getRow(0).getCell(1).getStringCellValue());
				assertEquals("1", sheet.getRow(1).getCell(0).getStringCellValue());
				assertEquals("0.77", sheet.getRow(2).getCell(1).getStringCellValue());
			}
		} finally {
			shell.dispose();
		}
	}
}
