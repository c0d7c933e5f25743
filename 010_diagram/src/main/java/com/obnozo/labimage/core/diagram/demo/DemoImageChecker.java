/*
 * Decides whether an image may be opened in a demo project. It compares a digest stored in the
 * image's original file info with one recomputed from the pixels plus a salt from the license
 * manager. checkDemoImage drives the flow: verifyImageDigest re-encodes the image and digests it
 * with the salt from getDemoSalt. On a mismatch, a DemoImageDialog is shown. Four strings are
 * built once at class load: a folder name, an image format, a charset and a digest algorithm.
 */
package com.obnozo.labimage.core.diagram.demo;

import com.obnozo.labimage.core.diagram.external.Messages;
import com.obnozo.labimage.core.diagram.external.core.LIProjectType;
import com.obnozo.labimage.core.diagram.external.core.LIProjectTypeRegistry;
import com.obnozo.labimage.core.diagram.external.helper.LIHelperLabImage;
import com.obnozo.labimage.core.diagram.external.lm.LICMManager;
import com.obnozo.labimage.core.logging.external.LILog;
import com.obnozo.labimage.core.logging.external.LILogMessages;

import ij.ImagePlus;

import java.awt.Graphics;
import java.awt.Image;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.math.BigInteger;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

import javax.imageio.ImageIO;

import org.eclipse.core.runtime.Platform;
import org.eclipse.jface.dialogs.IDialogConstants;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.osgi.util.NLS;

/**
 * Checker to check, whether the images are suitable for a demo project or not.
 *
 */
public class DemoImageChecker {

	/** The Constant log. */
	private static LILog log = new LILog(DemoImageChecker.class);
	
	/** The Constant strings. */
	private static final String[] strings;

	/**
	 * The four slots are filled in order 0, 1, 2, 3. step starts at -1, which the default branch
	 * handles as the first string, and each later step writes the next slot. After the last slot
	 * is written, strings is assigned.
	 */
	static
	{
		String[] decodedStrings = new String[4];
		String[] target = decodedStrings;
		int slot = 0;
		String encoded = "";
		int step = -1;
		decode: while (true)
		{
			int currentStep = step;
			char[] chars = encoded.toCharArray();
			int length = chars.length;
			int index = 0;
			int limit = length;
			char[] buffer = chars;
			int state;
			if (length == 1)
			{
				state = 0;
			}
			else
			{
				state = 1;
			}
			// Each character is XORed with one of five values picked by its index modulo 5, and
			// the whole array is then interned.
			while (true)
			{
				if (state == 0)
				{
					char[] work = buffer;
					int position = index;
					while (true)
					{
						char current = work[position];
						int key;
						switch (index % 5)
						{
							case 0:
								key = 55;
								break;
							case 1:
								key = 27;
								break;
							case 2:
								key = 3;
								break;
							case 3:
								key = 9;
								break;
							default:
								key = 104;
								break;
						}
						work[position] = (char) (current ^ key);
						index++;
						if ((limit = limit) != 0)
						{
							break;
						}
						work = buffer;
						position = limit;
					}
					state = 1;
					continue;
				}
				if ((limit = limit) <= index)
				{
					String decoded = new String(buffer).intern();
					int decodedLength = limit;
					switch (currentStep)
					{
						case 0:
							target[slot] = decoded;
							target = decodedStrings;
							slot = 2;
							encoded = "";
							step = 1;
							continue decode;
						case 1:
							target[slot] = decoded;
							target = decodedStrings;
							slot = 3;
							encoded = "";
							step = 2;
							continue decode;
						case 2:
							target[slot] = decoded;
							strings = decodedStrings;
							break decode;
						default:
							target[slot] = decoded;
							target = decodedStrings;
							slot = 1;
							encoded = "";
							step = 0;
							continue decode;
					}
				}
				state = 0;
			}
		}
	}

	/**
	 * Checks demo image against recorded digest for this image type.
	 *
	 * @param imagePlus the image plus
	 * @param projectType the project type
	 * @return true, if successful
	 */
	public static boolean checkDemoImage(ImagePlus imagePlus, LIProjectType projectType)
	{
		// A null image is not checked, and the project stays openable.
		boolean isProjectOpenable = true;
		
		if(imagePlus !=null) {
			if(verifyImageDigest(imagePlus, projectType) == false){	
				String imageText = projectType.getDemoImageMessage();
				String demoProductUrl = new String();
				String demoFileUrl;
				
				LIProjectType getProjectType =
						LIProjectTypeRegistry.getInstance().getTypeByName(LIHelperLabImage.getCurrentProjectType());
				
				//open corresponding htm file location		
				
				if(getProjectType.getProjectString().contains(Messages.LabImage))
				{
					// The help page path is the install directory, then the folder in strings[0],
					// then the project string with each occurrence of Messages.LabImage plus a
					// space removed.
					File file = new File(Platform.getInstallLocation().getURL().getFile());
					String filePath = file.getAbsolutePath();
					String htmFile = getProjectType.getProjectString().replace(Messages.LabImage + " ", new String());
					demoFileUrl = filePath + File.separator + strings[0] + File.separator + htmFile;
					demoProductUrl = demoFileUrl;
				
				}	
				// If the project string does not contain Messages.LabImage, no page path is built
				// and the message is bound with demoProductUrl's initial value.
				demoProductUrl = NLS.bind(Messages.GeneralProjectWizardPage_demoDialogText,demoProductUrl);
				
				
				// A null parent shell gives a top-level dialog. open blocks until the user presses
				// OK, and then the project is refused.
				DemoImageDialog demoImageDialog = new DemoImageDialog(null,
						Messages.GeneralProjectWizardPage_demoDialogTitle,
						null, demoProductUrl, MessageDialog.NONE,
						new String[] { IDialogConstants.OK_LABEL }, 0, imageText);
				demoImageDialog.open();
		
				isProjectOpenable = false;
				
			} 
		}
		return isProjectOpenable;
	}
	
	/**
	 * Verify image digest.
	 * 
	 *
	 * @param imagePlus the image plus
	 * @param projectType the project type
	 * @return true, if successful
	 */
	private static boolean verifyImageDigest(ImagePlus imagePlus, LIProjectType projectType)
	{
		String oldDigest = new String();
		String newDigest = new String();
		
		if(imagePlus.getOriginalFileInfo() != null) {
			// The expected digest is the text in the info field of the original file info. Without
			// file info, oldDigest keeps its initial value.
			oldDigest = imagePlus.getOriginalFileInfo().info;
		}
		try {
			MessageDigest md = MessageDigest.getInstance(strings[3]);
			Image img = imagePlus.getImage();
			// Drawing into a TYPE_INT_RGB buffer turns any source image type into plain RGB pixels
			// without alpha. The digest therefore depends only on those pixels and on the format
			// written below.
			BufferedImage newImage = new BufferedImage(img.getWidth(null), img.getHeight(null), BufferedImage.TYPE_INT_RGB);
			
			Graphics gr = newImage.getGraphics();
			gr.drawImage(img, 0, 0, null);			
			
			try {
				ByteArrayOutputStream ous = new ByteArrayOutputStream();
				ImageIO.write(newImage, strings[1], ous);
				md.update(ous.toByteArray());
				ous.close();
			} catch (IOException e) {
				String msg = LILogMessages.ERROR_UNSPECIFIEDEXCEPTION;
				log.error(msg, e);
			}
	
		    // The salt is appended after the pixel bytes, so the same image gives a different
		    // digest for each firm and product code.
		    md.update(getDemoSalt(projectType).getBytes(strings[2]));
		    
		    byte byteData[] = md.digest();
	
			// BigInteger reads the bytes as a signed two's-complement number. A digest whose first
			// byte has its top bit set prints as negative; for example, bytes FF 01 give -255.
			// Stored digests must use the same decimal form.
			newDigest = new BigInteger(byteData).toString();
		} catch (NoSuchAlgorithmException e) {
			String msg = LILogMessages.ERROR_UNSPECIFIEDEXCEPTION;
			log.error(msg, e);
		} catch (UnsupportedEncodingException e) {
			String msg = LILogMessages.ERROR_UNSPECIFIEDEXCEPTION;
			log.error(msg, e);
		}
		
		if (newDigest.equals(oldDigest))
		{
			return true;
		}
		else
		{
			return false;
		}
	}
	
	/**
	 * Returns current demo salt for projectType.
	 * 
	 * @param projectType the project type
	 * @return String demoSalt
	 */
	private static String getDemoSalt(LIProjectType projectType)
	{
		String demoSalt = new String();
		
		// The salt comes from the license manager, keyed by the project type's firm code and
		// product code.
		demoSalt = LICMManager.getInstance().getDemoImageSalt(projectType.getFirmCode(), projectType.getProductCode());		
		
		return demoSalt; 
	}	
}
