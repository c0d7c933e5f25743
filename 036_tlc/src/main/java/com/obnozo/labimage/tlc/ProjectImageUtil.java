package com.obnozo.labimage.tlc;

import com.obnozo.labimage.core.model.datamodelBasics.Img;
import com.obnozo.labimage.core.model.datamodelDevices.ExtendedImage;
import com.obnozo.labimage.core.model.datamodelProject.Project;

import ij.ImagePlus;

/**
 * Utility class that provides helper methods for accessing the images contained
 * in a {@link Project}.
 * 
 */
public class ProjectImageUtil {

	public static int loadCounter = 0;
	
	public static final String keyString = decode("".toCharArray());
	

	/**
	 * Returns byte array of first image of given project.
	 * 
	 * @param project
	 *            The project.
	 * @return byte array of first image.
	 */
	public static byte[] getFirstImageBytes(Project project) {
		if (project == null || project.getImageStack() == null
				|| project.getImageStack().size() <= 0
				|| project.getImageStack().get(0) == null
				|| project.getImageStack().get(0).getImages() == null
				|| project.getImageStack().get(0).getImages().size() <= 0)
			return null;
		return project.getImageStack().get(0).getImages().get(0).getBytes();
	}

	/**
	 * Returns byte array of second image of given project.
	 * 
	 * @param project
	 *            The project.
	 * @return byte array of second image.
	 */
	public static byte[] getSecondImageBytes(Project project) {
		if (project == null || project.getImageStack() == null
				|| project.getImageStack().size() <= 0
				|| project.getImageStack().get(0) == null
				|| project.getImageStack().get(0).getImages() == null
				|| project.getImageStack().get(0).getImages().size() <= 1)
			return null;
		return project.getImageStack().get(0).getImages().get(1).getBytes();
	}

	/**
	 * Returns byte array of third image of given project.
	 * 
	 * @param project
	 *            The project.
	 * @return byte array of third image.
	 */
	public static byte[] getThirdImageBytes(Project project) {
		if (project == null || project.getImageStack() == null
				|| project.getImageStack().size() <= 0
				|| project.getImageStack().get(0) == null
				|| project.getImageStack().get(0).getImages() == null
				|| project.getImageStack().get(0).getImages().size() <= 2)
			return null;
		return project.getImageStack().get(0).getImages().get(2).getBytes();
	}

	/**
	 * Returns byte array of fourth image of given project.
	 * 
	 * @param project
	 *            The project.
	 * @return byte array of fourth image.
	 */
	public static byte[] getFourthImageBytes(Project project) {
		if (project == null || project.getImageStack() == null
				|| project.getImageStack().size() <= 0
				|| project.getImageStack().get(0) == null
				|| project.getImageStack().get(0).getImages() == null
				|| project.getImageStack().get(0).getImages().size() <= 3)
			return null;
		return project.getImageStack().get(0).getImages().get(3).getBytes();
	}

	/**
	 * Returns first image of given project.
	 * 
	 * @param project
	 *            The project.
	 * @return first image.
	 */
	public static ImagePlus getFirstImagePlus(Project project) {
		if (project != null)
			return project.getImagePlus(0, 0);
		return null;
	}

	/**
	 * Returns second image of given project.
	 * 
	 * @param project
	 *            The project.
	 * @return second image.
	 */
	public static ImagePlus getSecondImagePlus(Project project) {
		if (project != null)
			return project.getImagePlus(0, 1);
		return null;
	}

	/**
	 * Returns third image of given project.
	 * 
	 * @param project
	 *            The project.
	 * @return third image.
	 */
	public static ImagePlus getThirdImagePlus(Project project) {
		if (project != null)
			return project.getImagePlus(0, 2);
		return null;
	}

	/**
	 * Returns fourth image of given project.
	 * 
	 * @param project
	 *            The project.
	 * @return fourth image.
	 */
	public static ImagePlus getFourthImagePlus(Project project) {
		if (project != null)
			return project.getImagePlus(0, 3);
		return null;
	}

	/**
	 * Returns a new image holding a copy of the processor of the second image of given project.
	 * 
	 * @param project
	 *            The project.
	 * @return new image for the second image.
	 */
	public static ImagePlus cloneSecondImagePlus(Project project) {
		if (project != null) {
			return new ImagePlus(new String(), project.getImagePlus(0, 1).getProcessor().duplicate());
		}
		return null;
	}

	/**
	 * Returns a new image holding a copy of the processor of the third image of given project.
	 * 
	 * @param project
	 *            The project.
	 * @return new image for the third image.
	 */
	public static ImagePlus cloneThirdImagePlus(Project project) {
		if (project != null) {
			return new ImagePlus(new String(), project.getImagePlus(0, 2).getProcessor().duplicate());
		}
		return null;
	}

	/**
	 * Sets bytes of second image of given project.
	 * 
	 * @param project
	 *            The project.
	 * @param imageBytes
	 *            The bytes of the second image.
	 */
	public static void setSecondImageBytes(Project project, byte[] imageBytes) {
		if (project == null || project.getImageStack() == null
				|| project.getImageStack().size() <= 0
				|| project.getImageStack().get(0) == null
				|| project.getImageStack().get(0).getImages() == null
				|| project.getImageStack().get(0).getImages().size() <= 1)
			return;
		project.getImageStack().get(0).getImages().get(1).setBytes(imageBytes);
		
		project.initializeImagePlusList();
	}

	/**
	 * Sets bytes of third image of given project.
	 * 
	 * @param project
	 *            The project.
	 * @param imageBytes
	 *            The bytes of the third image.
	 */
	public static void setThirdImageBytes(Project project, byte[] imageBytes) {
		if (project == null || project.getImageStack() == null
				|| project.getImageStack().size() <= 0
				|| project.getImageStack().get(0) == null
				|| project.getImageStack().get(0).getImages() == null
				|| project.getImageStack().get(0).getImages().size() <= 2)
			return;
		project.getImageStack().get(0).getImages().get(2).setBytes(imageBytes);
		
		project.initializeImagePlusList();
	}

	/**
	 * Sets bytes of fourth image of given project.
	 * 
	 * @param project
	 *            The project.
	 * @param imageBytes
	 *            The bytes of the fourth image.
	 */
	public static void setFourthImageBytes(Project project, byte[] imageBytes) {
		if (project == null || project.getImageStack() == null
				|| project.getImageStack().size() <= 0
				|| project.getImageStack().get(0) == null
				|| project.getImageStack().get(0).getImages() == null
				|| project.getImageStack().get(0).getImages().size() <= 3)
			return;
		project.getImageStack().get(0).getImages().get(3).setBytes(imageBytes);
		
		project.initializeImagePlusList();
	}

	/**
	 * Returns first image of given project.
	 * 
	 * @param project
	 *            The project.
	 * @return first image.
	 */
	public static Img getFirstImg(Project project) {
		if (project == null || project.getImageStack() == null
				|| project.getImageStack().size() <= 0
				|| project.getImageStack().get(0) == null
				|| project.getImageStack().get(0).getImages() == null
				|| project.getImageStack().get(0).getImages().size() <= 0)
			return null;
		return project.getImageStack().get(0).getImages().get(0);
	}

	/**
	 * Returns second image of given project.
	 * 
	 * @param project
	 *            The project.
	 * @return second image.
	 */
	public static Img getSecondImg(Project project) {
		if (project == null || project.getImageStack() == null
				|| project.getImageStack().size() <= 0
				|| project.getImageStack().get(0) == null
				|| project.getImageStack().get(0).getImages() == null
				|| project.getImageStack().get(0).getImages().size() <= 1)
			return null;
		return project.getImageStack().get(0).getImages().get(1);
	}

	/**
	 * Returns third image of given project.
	 * 
	 * @param project
	 *            The project.
	 * @return third image.
	 */
	public static Img getThirdImg(Project project) {
		if (project == null || project.getImageStack() == null
				|| project.getImageStack().size() <= 0
				|| project.getImageStack().get(0) == null
				|| project.getImageStack().get(0).getImages() == null
				|| project.getImageStack().get(0).getImages().size() <= 2)
			return null;
		return project.getImageStack().get(0).getImages().get(2);
	}

	/**
	 * Returns fourth image of given project.
	 * 
	 * @param project
	 *            The project.
	 * @return fourth image.
	 */
	public static Img getFourthImg(Project project) {
		if (project == null || project.getImageStack() == null
				|| project.getImageStack().size() <= 0
				|| project.getImageStack().get(0) == null
				|| project.getImageStack().get(0).getImages() == null
				|| project.getImageStack().get(0).getImages().size() <= 3)
			return null;
		return project.getImageStack().get(0).getImages().get(3);
	}

	/**
	 * XOR-decodes an obfuscated string.
	 */
	private static String decode(char[] chars) {
		for (int i = 0; i < chars.length; i++) {
			switch (i % 5) {
				case 0: chars[i] = (char) (chars[i] ^ 30); break;
				case 1: chars[i] = (char) (chars[i] ^ 21); break;
				case 2: chars[i] = (char) (chars[i] ^ 42); break;
				case 3: chars[i] = (char) (chars[i] ^ 19); break;
				default: chars[i] = (char) (chars[i] ^ 111); break;
			}
		}
		return new String(chars).intern();
	}

}
