// Stand-in for JFace (org.eclipse.jface.util.Assert), which JFace no longer has and GEF 3.2 still calls: the checks hand
// on to org.eclipse.core.runtime.Assert. A fragment of org.eclipse.jface, so that at run time it joins JFace's package.
package org.eclipse.jface.util;

public final class Assert {

	private Assert() {
	}

	public static void isNotNull(Object object) {
		org.eclipse.core.runtime.Assert.isNotNull(object);
	}

	public static void isNotNull(Object object, String message) {
		org.eclipse.core.runtime.Assert.isNotNull(object, message);
	}

	public static boolean isTrue(boolean expression) {
		return org.eclipse.core.runtime.Assert.isTrue(expression);
	}

	public static boolean isTrue(boolean expression, String message) {
		return org.eclipse.core.runtime.Assert.isTrue(expression, message);
	}
}
