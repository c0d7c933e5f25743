/*
 * Holds one image as a raw byte array together with its width, height and bits per pixel. Only the
 * byte array can be replaced after construction.
 */
package com.obnozo.labimage.devices.ids.ueye.core.controller;

public class ImageDataIds {
	
	private byte[] data = null;
	private int width = 0;
	private int height = 0;
	private int bitsPerPixel = 0;
	
	/**
	 * The array is stored by reference, not copied, so later changes made through the caller's
	 * reference show through getData. setData works the same way.
	 */
	public ImageDataIds(int width, int height, int bitsPerPixel, byte[] data){
		this.width = width;
		this.height = height;
		this.bitsPerPixel = bitsPerPixel;
		this.data = data;		
	}
	
	
	public byte[] getData(){
		return data;
	}
	
	public int getWidth(){
		return width;
	}
	
	public int getHeight(){
		return height;
	}
	
	public int getBitsPerPixel(){
		return bitsPerPixel;
	}
	
	public void setData(byte[] data) {
		this.data = data;		
	}
}
