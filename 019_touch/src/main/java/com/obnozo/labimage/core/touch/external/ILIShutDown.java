/*
 * Contract for components that are told to shut down.
 */
package com.obnozo.labimage.core.touch.external;

public interface ILIShutDown {
	public abstract void shutdown();
}
