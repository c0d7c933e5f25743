// Stand-in for EMF Teneo (org.eclipse.emf.teneo.extension.ExtensionManager): replaces a store's default helper classes by others.
package org.eclipse.emf.teneo.extension;

public interface ExtensionManager {

	/** Uses the class named className wherever the store would use the class named point. */
	void registerExtension(String point, String className);

	/** Creates the helper registered for the given class, or the class itself when nothing replaces it. */
	<T> T getExtension(Class<T> clazz);
}
