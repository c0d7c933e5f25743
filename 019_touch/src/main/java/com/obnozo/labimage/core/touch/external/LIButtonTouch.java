/*
 * Touch button with an optional image and text, a selection state and a size index, made available
 * to process code. Every constructor funnels into the five-argument one, filling absent values
 * with a null image or text, an unselected state and size index 0. Each override below only calls
 * ImageButton, so sizing ratios, colours, alpha, refresh and disabling all behave as the
 * superclass defines them.
 */
package com.obnozo.labimage.core.touch.external;

import com.obnozo.labimage.core.touch.composites.ImageButton;

import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.widgets.Composite;

/**
 * A button can be adjusted to:<br>
 * - a size index<br>
 * - have a image<br>
 * - have a text<br>
 * - can be selected / deselected<br>
 */
public class LIButtonTouch extends ImageButton {

	/**
	 * @param parent
	 * @param buttonImage
	 * @param buttonText
	 * @param isSelected
	 * @param buttonIndexSize
	 */
	public LIButtonTouch(Composite parent, Image buttonImage, String buttonText, boolean isSelected, int buttonIndexSize) {
		// The only constructor that reaches the superclass; the shorter forms route their defaults
		// through here, so argument handling lives in ImageButton.
		super(parent, buttonImage, buttonText, isSelected, buttonIndexSize);
	}

	public LIButtonTouch(Composite parent, Image buttonImage, int buttonIndexSize) {
		// Image-only button with an explicit size index; text is null and the button starts
		// unselected.
		this(parent, buttonImage, null, false, buttonIndexSize);
	}

	public LIButtonTouch(Composite parent, String buttonText, int buttonIndexSize) {
		this(parent, null, buttonText, false, buttonIndexSize);
	}

	public LIButtonTouch(Composite parent, String buttonText, boolean isSelected) {
		// Text button with a given selection state whose size index falls back to 0.
		this(parent, null, buttonText, isSelected, 0);
	}

	public LIButtonTouch(Composite parent, String buttonText) {
		this(parent, null, buttonText, false, 0);
	}

	/**
	 * Image-only button with neither text nor size index supplied, so the size index is 0.
	 */
	public LIButtonTouch(Composite parent, Image buttonImage) {
		this(parent, buttonImage, null, false, 0);
	}
	
	public LIButtonTouch(Composite parent, Image buttonImage, String text) {
		// Button showing both an image and a text, unselected, with size index 0.
		this(parent, buttonImage, text, false, 0);
	}
	
	@Override
	public void setImage(Image buttonImage) {
		super.setImage(buttonImage);
	}

	@Override
	public void setText(String buttonText) {
		super.setText(buttonText);
	}

	@Override
	public void setColorBackground(Color colorBackground) {
		super.setColorBackground(colorBackground);
	}

	@Override
	public void setColorForeground(Color colorForeground) {
		super.setColorForeground(colorForeground);
	}

	@Override
	public float getRatioButtonWidthToHeight() {
		return super.getRatioButtonWidthToHeight();
	}

	@Override
	public void setRatioButtonWidthToHeight(float ratioButtonWidthToHeight) {
		super.setRatioButtonWidthToHeight(ratioButtonWidthToHeight);
	}

	@Override
	public float getRatioButtonSizeToScreen() {
		return super.getRatioButtonSizeToScreen();
	}

	@Override
	public void setRatioButtonSizeToScreen(float ratioButtonSizeToScreen) {
		super.setRatioButtonSizeToScreen(ratioButtonSizeToScreen);
	}

	@Override
	public void setRatioImageFrame(float ratioImageToFrame) {
		super.setRatioImageFrame(ratioImageToFrame);
	}

	@Override
	public void setAlphaBackground(int alphaBackgound) {
		super.setAlphaBackground(alphaBackgound);
	}
	
	/**
	 * @return true if the button was selected
	 */
	@Override
	public boolean getSelection() {
		return super.getSelection();
	}
	
	@Override
	public void setSelection(boolean selection) {
		super.setSelection(selection);
	}
	
	@Override
	public void refresh() {
		super.refresh();
	}
	
	/**
	 * @param calculateSize
	 */
	@Override
	public void setCalculateSize(boolean calculateSize) {
		super.setCalculateSize(calculateSize);
	}
	
	@Override
	public void disableButtons() {
		super.disableButtons();
	}
}
