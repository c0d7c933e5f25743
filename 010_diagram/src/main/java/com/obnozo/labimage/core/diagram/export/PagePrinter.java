package com.obnozo.labimage.core.diagram.export;

import com.obnozo.labimage.core.diagram.external.core.ui.editor.LIEditorUtil;

import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.graphics.Font;
import org.eclipse.swt.graphics.FontData;
import org.eclipse.swt.graphics.GC;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.graphics.RGB;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.printing.PrintDialog;
import org.eclipse.swt.printing.Printer;
import org.eclipse.swt.printing.PrinterData;
import org.eclipse.swt.widgets.Display;
import org.eclipse.ui.PlatformUI;

public class PagePrinter {


	private Font uiFont;

	private Color foregroundColor;
	private Color backgroundColor;
	private Printer printer;
	private GC graphicsContext;
	private Font printFont;
	private Color printForeground;
	private Color printBackground;
	private int lineHeight = 0;
	private int spaceWidth = 0;
	private int leftMargin, rightMargin, topMargin, bottomMargin;
	private int cursorX, cursorY;
	private int charIndex, textLength;
	private String text;
	private String tabString;
	private StringBuffer wordBuffer;


	private static final String[] strings;

	public boolean printString(String data){
		int check = ImageExporter.checkFlag;

		text = data;
		uiFont = new Font(Display.getCurrent(),strings[2],10,SWT.NORMAL);
		foregroundColor =Display.getCurrent().getSystemColor(SWT.COLOR_BLACK);
		backgroundColor = Display.getCurrent().getSystemColor(SWT.COLOR_WHITE);
		PrintDialog printDialog = new PrintDialog(PlatformUI.getWorkbench().getDisplay().getActiveShell(),SWT.NONE);
		PrinterData data2 = printDialog.open();
		if(data2 == null){return false;}
		if(data2.printToFile){
			data2.fileName = strings[3];
		}
		printer = new Printer(data2);
		Thread printingThread = new Thread(strings[1])
		{
			@Override
			public void run()
			{
				printDocument(printer);
				printer.dispose();
			}
		};
		printingThread.start();
		if(check != 0){
			LIEditorUtil.invertedEditorFlag = !LIEditorUtil.invertedEditorFlag;
		}
		return true;
	}
	private void printDocument(Printer printer){
		if(printer.startJob(strings[0]))
		{
			Rectangle clientArea = printer.getClientArea();
			Rectangle trim = printer.computeTrim(0, 0, 0, 0);
			Point dpi = printer.getDPI();
			leftMargin = dpi.x + trim.x; // one inch from left side of paper
			rightMargin = clientArea.width - dpi.x + trim.x + trim.width; // one inch from right side of paper
			topMargin = dpi.y + trim.y; // one inch from top edge of paper
			bottomMargin = clientArea.height - dpi.y + trim.y + trim.height; // one inch from bottom edge of paper

			//	Determine the number of spaces in a tab
			int tabSize = 4;
			StringBuffer tabBuffer = new StringBuffer(tabSize);
			for (int i = 0; i < tabSize; i++){
				tabBuffer.append(' ');
			}
			tabString = tabBuffer.toString();

			// create a GC with the font and colors recreated on the printer
			graphicsContext = new GC(printer);
			FontData uiFontData = uiFont.getFontData()[0];
			// recreate the ui font on the printer
			printFont = new Font(printer, uiFontData.getName(), uiFontData.getHeight(),uiFontData.getStyle());
			graphicsContext.setFont(printFont);
			//	Calculate the width of a tab

			spaceWidth = graphicsContext.stringExtent(tabString).x;

			//	Determine the height of a line of text in the chosen font
			lineHeight = graphicsContext.getFontMetrics().getHeight();
			//recreate the foreground color

			RGB rgb = foregroundColor.getRGB();
			printForeground = new Color(printer, rgb);
			graphicsContext.setForeground(printForeground);

			//recreate the background color
			rgb = backgroundColor.getRGB();
			printBackground = new Color(printer, rgb);
			graphicsContext.setBackground(printBackground);

			//	Print each page
			layoutText();
			//	Cleanup graphics resources used in printing
			printer.endJob();
			printFont.dispose();
			printForeground.dispose();
			printBackground.dispose();
			graphicsContext.dispose();
		}
	}

	private void layoutText() {
		printer.startPage();
		wordBuffer = new StringBuffer();
		cursorX = leftMargin;
		cursorY = topMargin;
		charIndex =0;
		textLength = text.length();
		while(charIndex < textLength){
			char c = text.charAt(charIndex++);

			switch(c){
			case 0 :
				// null characters are skipped
				break;
			case '\r' :
				// return
			case '\n' :
				//	line break
				if(c == '\r'){
					// if next character is new line feed, then ignore it to avoid printing an extra line break
					if(charIndex < textLength && text.charAt(charIndex) == '\n'){
						charIndex++;
					}

				}
				flushWord();
				newLine();
				break;
			default :
				//	append characters to build up a word
				if(c != '\t'){
					wordBuffer.append(c);
				}
				// white space ends the word, a tab also moves the cursor
				if(Character.isWhitespace(c)){
					flushWord();
					if(c == '\t'){
						cursorX += spaceWidth;
					}
				}
			}
		}
		flushWord();

		if(cursorY + lineHeight <= bottomMargin){
			printer.endPage();
		}
	}

	private void flushWord() {
		if(wordBuffer.length() > 0){
			String word = wordBuffer.toString();
			int wordWidth = graphicsContext.stringExtent(word).x;
			if(cursorX + wordWidth > rightMargin){
				newLine();
			}
			graphicsContext.drawString(word, cursorX, cursorY,false);
			cursorX += wordWidth;
			wordBuffer = new StringBuffer();
		}

	}

	private void newLine() {
		cursorX = leftMargin;
		cursorY += lineHeight;
		if(cursorY + lineHeight > bottomMargin){
			printer.endPage();
	//		# Make sure there are more lines to print before adding a new page
			if(charIndex +1 < textLength){
				cursorY = topMargin;
				printer.startPage();
			}
		}

	}

	static{
		String[] encoded = new String[]{"", "", "", ""};
		String[] decoded = new String[encoded.length];
		for (int i = 0; i < encoded.length; i++)
		{
			char[] chars = encoded[i].toCharArray();
			int index = 0;
			// xor each character with a five-part key
			while (index < chars.length) {
				int key;
				switch (index % 5)
				{
					case 0:
						key = 99;
						break;
					case 1:
						key = 88;
						break;
					case 2:
						key = 60;
						break;
					case 3:
						key = 115;
						break;
					default:
						key = 26;
						break;
				}
				chars[index] = (char) (chars[index] ^ key);
				index++;
			}
			decoded[i] = new String(chars).intern();
		}
		strings = decoded;
	}






}
