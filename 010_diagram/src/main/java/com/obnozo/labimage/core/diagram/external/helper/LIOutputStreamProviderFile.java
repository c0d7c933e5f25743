/*
 * Subclasses FileOutputStreamProvider2 only to expose a constructor that takes the target File.
 */
package com.obnozo.labimage.core.diagram.external.helper;

import com.obnozo.labimage.core.diagram.demo.FileOutputStreamProvider2;

import java.io.File;

public class LIOutputStreamProviderFile extends FileOutputStreamProvider2 {
	public LIOutputStreamProviderFile(File file){
		super(file);
	}
}
