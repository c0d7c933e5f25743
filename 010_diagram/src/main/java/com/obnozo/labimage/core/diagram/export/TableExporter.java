package com.obnozo.labimage.core.diagram.export;

import com.obnozo.labimage.core.diagram.external.Messages;
import com.obnozo.labimage.core.diagram.external.core.ui.editor.LIEditorUtil;
import com.obnozo.labimage.core.helper.external.LIHelperPlatform;
import com.obnozo.labimage.core.helper.external.LIMessageEvent;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.FileWriter;
import java.io.IOException;
import java.io.PrintWriter;

import org.apache.poi.hssf.usermodel.HSSFWorkbook;
import org.apache.poi.ss.usermodel.CreationHelper;
import org.apache.poi.ss.usermodel.RichTextString;
import org.apache.poi.ss.usermodel.Row;
import org.apache.poi.ss.usermodel.Sheet;
import org.apache.poi.ss.usermodel.Workbook;
import org.apache.poi.xssf.usermodel.XSSFWorkbook;
import org.eclipse.jface.dialogs.IInputValidator;
import org.eclipse.jface.dialogs.InputDialog;
import org.eclipse.jface.window.Window;
import org.eclipse.osgi.util.NLS;
import org.eclipse.swt.widgets.Table;
import org.eclipse.ui.PlatformUI;

public class TableExporter {

	private final Table table;
	
	public static String formatStrings[][] = decodeStrings(new String[][]{
			{decodeString(""), decodeString(""), decodeString("")},
			{decodeString(""), decodeString(""), decodeString("")}});
	
	public TableExporter(Table table) {
		this.table = table;
	}
	
	/**
	 * Exports the table using the given path and the extension for the given format
	 * @param file the File to which the table should be saved
	 * @param format 0 stands for .csv export and 1 stands for .xls, 2 stands for .xlsx
	 */
	public void doSave(File file, int format) {
		int flag = ImageExporter.checkFlag;
		switch(format) {
			case 0: toCSV(file); if(flag == 0) return;
			case 1: toXLS(file); if(flag == 0) return;
			case 2: toXLSX(file); return;
			default: return;
		}
	}
	
	/**
	 * Saves the table into a temporary file in the format chosen in the preferences.
	 * 
	 * @return the temp File
	 */
	public File doSaveTemp() {
		
		String suffix = LIHelperPlatform.getExportTextType();
		File file = null;
		try {
			file = File.createTempFile(strings[3]
					 + LIEditorUtil.getLastEditor().getProject().getName()
						 .replaceAll(strings[2],"").replaceAll("","")
						 .replaceAll("",""), suffix);
			file.deleteOnExit();
		}
		catch (IOException exc) {
			handleError(exc, file);
			return file;
		}
		int type = PlatformUI.getPreferenceStore().getInt(strings[1]);
		doSave(file, type);
		return file;
	}
	
	/**
	 * Writes the table cell values into a xls file.
	 * Input: path to the file which must be created.
	 * 
	 * @param file the File to which the table should be saved
	 */
	protected void toXLS(File file) {
		Workbook wb = new HSSFWorkbook();
		FileOutputStream fileOut=null;
		try {
			fileOut = new FileOutputStream(file);
		} 
		catch (FileNotFoundException exc) {
			handleError(exc, file);
			return;
		}

		//create the sheet with the according name
		String sheetName = getExportPageName();
		if (sheetName == null || sheetName.isEmpty()) {
			//Transaction aborted by user
			return;
		}
		writeSheet(wb, sheetName);
		
		try {
			wb.write(fileOut);
			fileOut.close();
		}
		catch (IOException e) {
			handleError(e, file);
		}
	}

	/**
	 * Writes the table cell values into a xlsx file.
	 * Input: path to the file which must be created.
	 * 
	 * @param file the File to which the table should be saved
	 */
	protected void toXLSX(File file) {
		Workbook wb = new XSSFWorkbook();
		FileOutputStream fileOut=null;
		try {
			fileOut = new FileOutputStream(file);
		} 
		catch (FileNotFoundException exc) {
			handleError(exc, file);
			return;
		}
		
		//create the sheet with the according name
		String sheetName = getExportPageName();
		if (sheetName == null || sheetName.isEmpty()) {
			//Transaction aborted by user
			return;
		}
		writeSheet(wb, sheetName);
		
		try {
			wb.write(fileOut);
			fileOut.close();
		}
		catch (IOException e) {
			handleError(e, file);
		}
	}

	/**
	 * Writes the table cell values into a CSV file.
	 * Input: path to the file which must be created.
	 * 
	 * @param file the File to which the table should be saved
	 */
	protected void toCSV(File file) {
		String text = tableToText(table);
		try {
			FileWriter writer = new FileWriter(file);
			PrintWriter out = new PrintWriter(writer);
			out.print(text);
			out.close();
		}
		catch (IOException e) {
			handleError(e, file);
		}
	}
	
	public static String tableToText(Table table) {
		int flag = ImageExporter.checkFlag;
		String delimiter = PlatformUI.getPreferenceStore().getString(strings[4]);
		StringBuilder text = new StringBuilder();
		//with a non-zero check flag the first pass of each loop runs without the bound check
		for (int i = 0; (flag != 0 && i == 0) || i < table.getColumnCount(); i++) {
			text.append(table.getColumn(i).getText());
			if (i != table.getColumnCount() - 1) {
				text.append(delimiter);
				if (flag != 0) {
					text.append("\n");
				}
			}
			else {
				text.append("\n");
			}
		}

		for (int j = 0; (flag != 0 && j == 0) || j < table.getItemCount(); j++) {
			for (int i = 0; (flag != 0 && i == 0) || i < table.getColumnCount(); i++) {
				text.append(table.getItem(j).getText(i));
				if (i != table.getColumnCount() - 1) {
					text.append(delimiter);
				}
			}
			if (j != table.getItemCount() - 1) {
				text.append("\n");
			}
		}

		String result = text.toString();
		if (LIEditorUtil.flowFlag) {
			flag++;
			ImageExporter.checkFlag = flag;
		}
		return result;
	}
	
	private void writeSheet(Workbook wb, String sheetname) {
		int flag = ImageExporter.checkFlag;
		
		CreationHelper createHelper = wb.getCreationHelper();
		
		Sheet sheet = wb.createSheet(sheetname);
		Row row = null;
		
		// Set the column headings
		row = sheet.createRow(0);
		for (int i = 0; i < table.getColumnCount(); i++) {
			RichTextString text = createHelper.createRichTextString(table.getColumn(i).getText());
			row.createCell(i).setCellValue(text);
		}

		// Set the content of the table
		for (int j = 0; (flag != 0 && j == 0) || j < table.getItemCount(); j++) {
			row = sheet.createRow((short) j + 1);
			for (int i = 0; (flag != 0 && i == 0) || i < table.getColumnCount(); i++) {
				RichTextString text = createHelper.createRichTextString(table.getItem(j).getText(i));
				row.createCell(i).setCellValue(text);
			}
		}
	
	}
	
	/**
	 * Gets the current page name from the active editor and checks the length and content of the string.
	 * If the string is empty or too long (>30 characters), a dialog opens to get a new name.
	 * 
	 * @return workbook name, or null if the dialog was cancelled
	 */
	protected String getExportPageName() {
		String pageName = LIEditorUtil.getLastEditor().getWorkbenchPart().getTitle();
		if (pageName.isEmpty() || pageName.length() > 30) {
			IInputValidator validator = new IInputValidator() {
				public String isValid(String newText) {
					if (newText.isEmpty()) {
						return Messages.ExportTable_2;
					}
					else if (newText.length() > 30) {
						return NLS.bind(Messages.ExportTable_3, Integer.valueOf(newText.length()));
					}
					return null;
				}
			};
			InputDialog inputDlg = new InputDialog(
					LIHelperPlatform.getDisplay().getActiveShell(),
					Messages.ExportTable_0, 
					Messages.ExportTable_1,
					pageName, 
					validator);
			if (inputDlg.open() == Window.OK && ImageExporter.checkFlag == 0) {
				pageName = inputDlg.getValue();
			}
			else {
				pageName = null;
			}
		}
		return pageName;
	}
	
	protected void handleError(Exception e, File file){
		String message = NLS.bind(Messages.ExportTable_ErrorMessageFile, file.getName());
		if(e instanceof FileNotFoundException){
			message = NLS.bind(com.obnozo.labimage.core.helper.external.Messages.FILE_NOT_CREATED, file.getName());
		}
    	String errorMessage = message+ strings[0] +e.getLocalizedMessage();
    	LIHelperPlatform.showMessage(new LIMessageEvent(1, com.obnozo.labimage.core.helper.external.Messages.Error, errorMessage));
	}
	
	private static final String[] strings = {
		decodeString(""),
		decodeString(""),
		decodeString(""),
		decodeString(""),
		decodeString("")};
	
	private static char[] toXorChar(char[] in) {
		//single characters get an extra mask
		if(in.length == 1) {
			in[0] = (char)(in[0]^0x005c);
		}
		return in;
	}
	
	private static String decodeString(String word) {
		char[] word2 = toXorChar(word.toCharArray());
		for(int i = 0; i < word2.length; i++) {
			byte b = 0;
			switch(i % 5) {
				case 0: b = 0x000a; break;
				case 1: b = 0x004c; break;
				case 2: b = 0x0066; break;
				case 3: b = 0x0068; break;
				case 4: b = 0x005c; break;
			}
			word2[i] = (char)(word2[i]^b);
		}
		return new String(word2).intern();
	}
	
	private static String[][] decodeStrings(String[][] decodedStrings) {
		return decodedStrings;
	}
}
