/*
 * Hands NatTable's export a stream into one fixed file: each getOutputStream call opens a new
 * PrintStream on it and ignores the shell.
 */
package com.obnozo.labimage.core.diagram.demo;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.OutputStream;
import java.io.PrintStream;

import org.eclipse.nebula.widgets.nattable.export.IOutputStreamProvider;
import org.eclipse.swt.widgets.Shell;

/**
 * {@link IOutputStreamProvider} that writes to a File
 */
public class FileOutputStreamProvider2 implements IOutputStreamProvider {

	private final File file;

	public FileOutputStreamProvider2(File file) {
		this.file = file;
	}

	@Override
	public OutputStream getOutputStream(Shell shell) {
		try {
			return new PrintStream(file);
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		}
		// Reached only when the file cannot be opened, so callers get null instead of an
		// exception.
		return null;
	}

	@Override
	public Object getResult() {
		return null;
	}

}
