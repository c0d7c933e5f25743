package com.obnozo.labimage.tlc.external;

import com.obnozo.labimage.core.model.datamodelBasics.Img;
import com.obnozo.labimage.core.model.datamodelProject.Project;
import com.obnozo.labimage.tlc.ProjectImageUtil;

import ij.ImagePlus;

public class LIHelperTlc extends ProjectImageUtil {

	/** returns bytearray of original first layer */
	public static byte[] getOriginalImage(Project project){
		return getFirstImageBytes(project);
	}
	
	/** returns bytearray of work (second) layer */
	public static byte[] getWorkImage(Project project){
		return getSecondImageBytes(project);
	}
	
	/** returns bytearray display of (third) layer */
	public static byte[] getDisplayImage(Project project){
		return getThirdImageBytes(project);
	}
	
	/** returns bytearray of thumbnail image (fourth) layer */
	public static byte[] getThumbnailImage(Project project){
		return getFourthImageBytes(project);
	}
	
	/** returns ImagePlus of original first layer */
	public static ImagePlus getOriginalImagePlus(Project project){
		return getFirstImagePlus(project);
	}
	
	/** returns ImagePlus of work (second) layer */
	public static ImagePlus getWorkImagePlus(Project project){
		return getSecondImagePlus(project);
	}
	
	/** returns ImagePlus of display(third) layer */
	public static ImagePlus getDisplayImagePlus(Project project){
		return getThirdImagePlus(project);
	}
	
	/** returns ImagePlus of thumbnail image(fourth) layer */
	public static ImagePlus getThumbnailImagePlus(Project project){
		return getFourthImagePlus(project);
	}
	
	/** returns ImagePlus of a copy of work image (second) layer */
	public static ImagePlus getWorkImagePlusCopy(Project project){
		return cloneSecondImagePlus(project);
	}
	
	/** returns ImagePlus of a copy of display image (third) layer*/
	public static ImagePlus getDisplayImagePlusCopy(Project project){
		return cloneThirdImagePlus(project);
	}
	
	/** sets work image (second) layer */
	public static void setWorkImage(Project project, byte[] workImage){
		setSecondImageBytes(project, workImage);
	}
	
	/** sets display image (third) layer*/
	public static void setDisplayImage(Project project, byte[] displayImage){
		setThirdImageBytes(project, displayImage);
	}
	
	/** sets thumbnail image (fourth) layer*/
	public static void setThumbnailImage(Project project, byte[] thumbnailImage){
		setFourthImageBytes(project, thumbnailImage);
	}
	
	public static Img getOriginalImg(Project project){
		return getFirstImg(project);
	}
	
	public static Img getWorkImg(Project project){
		return getSecondImg(project);
	}
	
	public static Img getDisplayImg(Project project){
		return getThirdImg(project);
	}
	
	public static Img getThumbnailImg(Project project){
		return getThumbnailImg(project);
	}
	
}
