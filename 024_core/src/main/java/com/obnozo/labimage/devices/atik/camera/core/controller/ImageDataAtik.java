package com.obnozo.labimage.devices.atik.camera.core.controller;

public class ImageDataAtik {
	private byte[] pixels;
	private int width;
	private int height;
	private int depth;
	
	
	/**
	 * @return the depth
	 */
	public int getDepth() {
		return depth;
	}

	/**
	 * @param pixels the pixels
	 */
	public void setPixels(byte[] pixels) {
		this.pixels = pixels;
	}

	/**
	 * @return the width
	 */
	public int getWidth() {
		return width;
	}

	/**
	 * @return the height
	 */
	public int getHeight() {
		return height;
	}

	/**
	 * @return the pixels
	 */
	public byte[] getPixels() {
		return pixels;
	}

	public ImageDataAtik(int width, int height, int depth, byte[] buff) {
		this.width = width;
		this.height = height;
		this.depth = depth;
		this.pixels = buff;
	}
}
