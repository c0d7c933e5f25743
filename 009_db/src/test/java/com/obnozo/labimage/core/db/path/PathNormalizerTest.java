/*
 * Checks that normalizePath appends the database folder to a path, cuts a path below that folder
 * back to it, keeps a relative path relative, and turns null into an empty string.
 */
package com.obnozo.labimage.core.db.path;

import static org.junit.jupiter.api.Assertions.assertEquals;

import com.obnozo.labimage.core.db.internal.h2.DbFolderNames;

import java.io.File;

import org.junit.jupiter.api.Test;

class PathNormalizerTest {

	private static final String DB = DbFolderNames.FOLDER;

	@Test
	void pathEndsAtTheDatabaseFolder() {
		String root = File.separator + "data";
		assertEquals(root + File.separator + DB, PathNormalizer.normalizePath(root));
		assertEquals(root + File.separator + DB, PathNormalizer.normalizePath(root + File.separator + DB + File.separator + "project"));
		assertEquals("data" + File.separator + DB, PathNormalizer.normalizePath("data"));
		assertEquals("", PathNormalizer.normalizePath(null));
	}
}
