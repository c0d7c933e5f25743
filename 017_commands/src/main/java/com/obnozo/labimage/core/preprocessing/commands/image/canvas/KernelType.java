package com.obnozo.labimage.core.preprocessing.commands.image.canvas;

/**
 * The 3x3 sharpen kernels of the sharpen dialog: the larger the centre weight against its
 * eight neighbours, the finer the sharpening (ImageJ normalises a kernel by its sum).
 */
public class KernelType {

	public static boolean invertVerbose;

	public static final float[] SHARPEN_FINE = { -1, -1, -1, -1, 16, -1, -1, -1, -1 };

	public static final float[] SHARPEN_MEDIUM = { -1, -1, -1, -1, 12, -1, -1, -1, -1 };

	public static final float[] SHARPEN_COARSE = { -1, -1, -1, -1, 9, -1, -1, -1, -1 };
}
