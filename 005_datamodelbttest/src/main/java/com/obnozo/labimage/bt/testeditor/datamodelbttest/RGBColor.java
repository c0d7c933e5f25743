/*
 * Defines an EMF model object that holds a color as three int channels, red, green and blue, each
 * with its own getter and setter.
 */
package com.obnozo.labimage.bt.testeditor.datamodelbttest;

import org.eclipse.emf.ecore.EObject;

public interface RGBColor extends EObject {

	public abstract int getRed();

	public abstract void setRed(int value);

	public abstract int getGreen();

	public abstract void setGreen(int value);

	public abstract int getBlue();

	public abstract void setBlue(int value);

} // RGBColor
