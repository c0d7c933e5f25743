package com.obnozo.labimage.core.diagram.external.core.util;

/**
 * Contributed through the extension registry: writes the audit-trail entries a part keeps
 * back before a report, an export or a table change is logged.
 */
public interface LIGlpCacheFlush {

	void flushGlpCache();
}
