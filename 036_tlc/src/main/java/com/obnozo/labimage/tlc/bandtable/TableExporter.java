package com.obnozo.labimage.tlc.bandtable;

import com.obnozo.labimage.core.diagram.external.core.ui.editor.ILIEditor;
import com.obnozo.labimage.core.diagram.external.core.ui.editor.LIEditorUtil;
import com.obnozo.labimage.core.diagram.external.core.util.LIExportTable;
import com.obnozo.labimage.core.logging.external.LILog;
import com.obnozo.labimage.core.logging.external.LILogMessages;
import com.obnozo.labimage.core.model.datamodelProject.Area;
import com.obnozo.labimage.tlc.edit.parts.Lane1DEditPart;
import com.obnozo.labimage.tlc.editor.OutlineDiagramEditor;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.FileWriter;
import java.io.IOException;
import java.util.ArrayList;

import org.apache.poi.hssf.usermodel.HSSFWorkbook;
import org.apache.poi.ss.usermodel.Cell;
import org.apache.poi.ss.usermodel.CreationHelper;
import org.apache.poi.ss.usermodel.RichTextString;
import org.apache.poi.ss.usermodel.Row;
import org.apache.poi.ss.usermodel.Sheet;
import org.apache.poi.ss.usermodel.Workbook;
import org.apache.poi.xssf.usermodel.XSSFWorkbook;
import org.eclipse.gmf.runtime.notation.Node;
import org.eclipse.jface.viewers.TableViewer;
import org.eclipse.swt.widgets.Table;
import org.eclipse.ui.PlatformUI;

/**
 * The Class TableExporter.
 */
public class TableExporter extends LIExportTable {

	/**
	 * Constant strings: the separator between ROI and lane name, and the
	 * preference key of the cell separator.
	 */
	private static final String[] labels = { decode(""), decode("") };

	/** The Constant log. */
	private final static LILog log = new LILog(TableExporter.class);

	/** The viewers. */
	private ArrayList<TableViewer> viewers;

	/**
	 * Reverses the XOR scrambling of a constant string.
	 * 
	 * @param encoded
	 *            the scrambled string
	 * 
	 * @return the plain string
	 */
	private static String decode(String encoded) {
		char[] result = encoded.toCharArray();
		for (int i = 0; i < result.length; i++) {
			int key;
			switch (i % 5) {
			case 0:
				key = 127;
				break;
			case 1:
				key = 57;
				break;
			case 2:
				key = 50;
				break;
			case 3:
				key = 57;
				break;
			default:
				key = 41;
				break;
			}
			result[i] = (char) (result[i] ^ key);
		}
		return new String(result).intern();
	}

	/**
	 * Instantiates a new table exporter.
	 * 
	 * @param viewers
	 *            the viewers
	 */
	public TableExporter(ArrayList<TableViewer> viewers) {
		super(null);
		this.viewers = viewers;
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see
	 * com.obnozo.labimage.core.diagram.external.core.util.LIExportTable#toCSV(java.io.File)
	 */
	@Override
	protected void toCSV(File file) {
		try {
			BufferedWriter bufferedWriter = new BufferedWriter(new FileWriter(
					file));
			bufferedWriter.write(buildCsvText(viewers));
			bufferedWriter.flush();
			bufferedWriter.close();
		} catch (IOException e) {
			e.printStackTrace();
		}

	}

	/**
	 * Build csv text.
	 * 
	 * @param viewers
	 *            the viewers
	 * 
	 * @return the string
	 */
	public static String buildCsvText(ArrayList<TableViewer> viewers) {
		String preference = PlatformUI.getPreferenceStore().getString(labels[1]);
		StringBuffer buffer = new StringBuffer();
		if (viewers != null) {
			for (int i = 0; i < viewers.size();) {
				Table table = viewers.get(i).getTable();
				Lane1DEditPart laneEditPart = (Lane1DEditPart) viewers.get(i)
						.getInput();
				String roiName = ((Area) ((Node) laneEditPart.getParent()
						.getModel()).getElement()).getName();
				String laneName = ((Area) ((Node) laneEditPart.getModel())
						.getElement()).getName();
				buffer
						.append(new StringBuilder(String.valueOf(roiName))
								.append(labels[0]).append(laneName).append("\n").toString()); //$NON-NLS-1$
				for (int j = 0; j < table.getColumnCount();) {
					if (table.getColumn(j).getWidth() > 0) {
						buffer.append(table.getColumn(j).getText());
						buffer.append(preference);
					}
					j++;
					
				}
				buffer.append('\n');
				for (int j = 0; j < table.getItemCount(); j++) {
					for (int k = 0; k < table.getColumnCount(); k++) {
						if (table.getColumn(k).getWidth() > 0) {
							buffer.append(table.getItem(j).getText(k));
							buffer.append(preference);
						}
					}
					buffer.append('\n');
				}
				buffer.append('\n');
				i++;
			}
		}
		return buffer.toString();
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see
	 * com.obnozo.labimage.core.diagram.external.core.util.LIExportTable#toXLS(java.io.File)
	 */
	@Override
	protected void toXLS(File file) {
		// create a new workbook and an output stream
		Workbook workbook = new HSSFWorkbook();
		FileOutputStream outputStream = null;
		try {
			outputStream = new FileOutputStream(file);
		} catch (FileNotFoundException fnfEx) {
			log.error(LILogMessages.ERROR_UNSPECIFIEDEXCEPTION,fnfEx);
		}

		// fill sheet of workbook with data
		fillSheet(workbook);

		// write workbook to output stream
		try {
			workbook.write(outputStream);
			outputStream.close();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	/**
	 * To xlsx.
	 * 
	 * @param file
	 *            the file
	 */
	@Override
	protected void toXLSX(File file) {
		// create a new workbook and an output stream
		Workbook workbook = new XSSFWorkbook();
		FileOutputStream outputStream = null;
		try {
			outputStream = new FileOutputStream(file);
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		}

		// fill sheet of workbook with data
		fillSheet(workbook);

		// write workbook to output stream
		try {
			workbook.write(outputStream);
			outputStream.close();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Fill sheet.
	 * 
	 * @param wb
	 *            the wb
	 */
	private void fillSheet(Workbook wb) {
		int rowCounter = 0;
		short columnCounter = 0;

		// get current editor
		String iD = null;
		ILIEditor currentEditor =  LIEditorUtil.getLastEditor();

		// ensure type: has to be an OutlineDiagramEditor
		if (currentEditor instanceof OutlineDiagramEditor) {
			iD = ((OutlineDiagramEditor) currentEditor).getTitle();
			CreationHelper createHelper = wb.getCreationHelper();
			// create a new sheet and add it to the current workbook
			Sheet sheet = wb.createSheet(iD);

			// Some cells of current edited input
			Cell cell = null;
			Row currentRow = null;
			RichTextString text = null;
			Table table = null;
			Lane1DEditPart laneEditPart = null;
			String roiName = null;
			String laneName = null;
			if (viewers != null) {
				for (int i = 0; i < viewers.size(); ++i) {
					table = viewers.get(i).getTable();
					laneEditPart = (Lane1DEditPart) viewers.get(i).getInput();
					roiName = ((Area) ((Node) laneEditPart.getParent()
							.getModel()).getElement()).getName();
					laneName = ((Area) ((Node) laneEditPart.getModel())
							.getElement()).getName();
					++rowCounter;
					columnCounter = 0;
					// put roi/lane description in row number rowCounter
					currentRow = sheet.createRow((short) rowCounter);
					text = createHelper
							.createRichTextString(new StringBuilder(
									String.valueOf(roiName)).append(labels[0]).append(laneName).toString());
					cell = currentRow.createCell(columnCounter);
					cell.setCellValue(text);
					++rowCounter;
					currentRow = sheet.createRow((short) rowCounter);
					// write every column to a new cell
					for (int j = 0; j < table.getColumnCount(); j++) {
						if (table.getColumn(j).getWidth() > 0) {
							text = createHelper.createRichTextString(table
									.getColumn(j).getText());
							cell = currentRow.createCell(columnCounter);
							cell.setCellValue(text);
							++columnCounter;
						}
					}
					// write every row of the table to a new row
					for (int j = 0; j < table.getItemCount(); ++j) {
						// go to next row
						++rowCounter;
						currentRow = sheet.createRow((short) rowCounter);
						columnCounter = 0;
						for (int k = 0; k < table.getColumnCount(); k++) {
							if (table.getColumn(k).getWidth() > 0) {
								text = createHelper.createRichTextString(table
										.getItem(j).getText(k));
								cell = currentRow.createCell(columnCounter);
								cell.setCellValue(text);
								++columnCounter;
							}
						}
					}
					// skip one row
					++rowCounter;
				}
			}
		}
	}
}
