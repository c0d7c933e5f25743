/*
 * Exports table cells as plain text through the NatTable export interface. Each cell's text is
 * written, followed by a separator string read from the workbench preference store, and each row
 * ends with a newline. The injected IOutputStreamProvider creates the output stream and returns
 * the final result. The preference key is computed once, when the class loads, and the exporter
 * keeps no other state.
 */
package com.obnozo.labimage.core.diagram.demo;

import java.io.IOException;
import java.io.OutputStream;

import org.eclipse.nebula.widgets.nattable.config.IConfigRegistry;
import org.eclipse.nebula.widgets.nattable.export.ILayerExporter;
import org.eclipse.nebula.widgets.nattable.export.IOutputStreamProvider;
import org.eclipse.nebula.widgets.nattable.layer.cell.ILayerCell;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.ui.PlatformUI;

/**
 * Cell exporter that writes each cell followed by the user preference stored
 * under {@link #preferenceKey}, and a line break at the end of each row.
 * 
 */
public class CellExporter implements ILayerExporter {

	/** The Constant preferenceKey. */
	private static final String preferenceKey;

	static {
		// The key is rebuilt from a character array. Each character is XORed with one of five
		// fixed values, chosen by its index modulo 5: indexes 0 and 5 use the first value, indexes
		// 1 and 6 the second, and so on. The result is interned once the index reaches the array
		// length.
		char[] chars = "".toCharArray();
		int length = chars.length;
		int index = 0;
		int limit = length;
		char[] buffer = chars;
		int state;
		if (length == 1) {
			state = 0;
		} else {
			state = 1;
		}
		// State 0 transforms the character at index and then returns to state 1. State 1 finishes
		// once index has reached limit, or else switches back to state 0. So every character is
		// processed exactly once, in ascending order; a one-character array is transformed first
		// and then finishes.
		while (true) {
			if (state == 0) {
				char[] work = buffer;
				int position = index;
				while (true) {
					char current = work[position];
					int key;
					switch (index % 5) {
						case 0:
							key = 40;
							break;
						case 1:
							key = 122;
							break;
						case 2:
							key = 68;
							break;
						case 3:
							key = 100;
							break;
						default:
							key = 32;
							break;
					}
					work[position] = (char) (current ^ key);
					index++;
					if ((limit = limit) != 0) {
						break;
					}
					work = buffer;
					position = limit;
				}
				state = 1;
				continue;
			}
			if ((limit = limit) <= index) {
				String decoded = new String(buffer).intern();
				int decodedLength = limit;
				preferenceKey = decoded;
				break;
			}
			state = 0;
		}
	}

	/** The stream provider. */
	private final IOutputStreamProvider streamProvider;

	/**
	 * Instantiates a new cell exporter.
	 * 
	 * @param streamProvider
	 *            the stream provider
	 */
	public CellExporter(IOutputStreamProvider streamProvider) {
		// The provider is held for the exporter's lifetime and supplies both the output stream and
		// the export result.
		this.streamProvider = streamProvider;
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see
	 * org.eclipse.nebula.widgets.nattable.export.ILayerExporter#getOutputStream
	 * (org.eclipse.swt.widgets.Shell)
	 */
	public OutputStream getOutputStream(Shell shell) {
		return streamProvider.getOutputStream(shell);
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see
	 * org.eclipse.nebula.widgets.nattable.export.ILayerExporter#getResult()
	 */
	public Object getResult() {
		return streamProvider.getResult();
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see
	 * org.eclipse.nebula.widgets.nattable.export.ILayerExporter#exportCell(java
	 * .io.OutputStream, java.lang.Object,
	 * org.eclipse.nebula.widgets.nattable.layer.cell.ILayerCell,
	 * org.eclipse.nebula.widgets.nattable.config.IConfigRegistry)
	 */
	public void exportCell(OutputStream outputStream, Object cellContent, ILayerCell cell, IConfigRegistry configRegistry) throws IOException {
		// A null cell is exported as empty text, so its separator is still written and later
		// columns stay aligned.
		String copiedCellContent = cellContent != null ? cellContent.toString() : new String();
		// getBytes uses the platform default charset, so non-ASCII cell text can be encoded
		// differently on different systems.
		outputStream.write(copiedCellContent.getBytes());
		// The separator is looked up again for every cell, so a preference change during an export
		// applies from the next cell onward. This call needs a running workbench.
		outputStream.write(PlatformUI.getPreferenceStore().getString(preferenceKey).getBytes());
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see
	 * org.eclipse.nebula.widgets.nattable.export.ILayerExporter#exportBegin(
	 * java.io.OutputStream)
	 */
	public void exportBegin(OutputStream outputStream) throws IOException {
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see
	 * org.eclipse.nebula.widgets.nattable.export.ILayerExporter#exportEnd(java
	 * .io.OutputStream)
	 */
	public void exportEnd(OutputStream outputStream) throws IOException {
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see
	 * org.eclipse.nebula.widgets.nattable.export.ILayerExporter#exportLayerBegin
	 * (java.io.OutputStream, java.lang.String)
	 */
	public void exportLayerBegin(OutputStream outputStream, String layerID) throws IOException {
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see
	 * org.eclipse.nebula.widgets.nattable.export.ILayerExporter#exportLayerEnd
	 * (java.io.OutputStream, java.lang.String)
	 */
	public void exportLayerEnd(OutputStream outputStream, String layerID) throws IOException {
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see
	 * org.eclipse.nebula.widgets.nattable.export.ILayerExporter#exportRowBegin
	 * (java.io.OutputStream, int)
	 */
	public void exportRowBegin(OutputStream outputStream, int rowPosition) throws IOException {
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see
	 * org.eclipse.nebula.widgets.nattable.export.ILayerExporter#exportRowEnd
	 * (java.io.OutputStream, int)
	 */
	public void exportRowEnd(OutputStream outputStream, int rowPosition) throws IOException {
		// Only a line feed is written, on every platform. It follows the separator of the row's
		// last cell, so each row ends with separator then newline.
		outputStream.write("\n".getBytes());
	}
}
