package com.obnozo.labimage.core.birt.report.oda.ecore.impl;

/**
 * The rows of the report data source over the model objects.
 */
public class ResultSet {

	/** A column value that is a model object; the report's event handlers format it. */
	public static class JavaObject {

		private final Object object;

		public JavaObject(Object object) {
			this.object = object;
		}

		public Object getObject() {
			return object;
		}
	}
}
