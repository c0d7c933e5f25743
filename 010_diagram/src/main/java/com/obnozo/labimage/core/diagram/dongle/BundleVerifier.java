package com.obnozo.labimage.core.diagram.dongle;

import com.obnozo.labimage.core.diagram.external.Messages;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.math.BigInteger;
import java.security.MessageDigest;
import java.security.cert.Certificate;
import java.security.cert.CertificateException;
import java.security.cert.CertificateFactory;
import java.security.cert.X509Certificate;
import java.security.interfaces.RSAPublicKey;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Vector;
import java.util.jar.JarEntry;
import java.util.jar.JarFile;
import java.util.jar.Manifest;

import org.apache.commons.io.FileUtils;
import org.eclipse.core.runtime.Platform;
import org.eclipse.osgi.util.NLS;
import org.eclipse.swt.widgets.Display;
import org.eclipse.ui.internal.about.AboutBundleData;
import org.osgi.framework.Bundle;
import org.osgi.framework.BundleException;

public class BundleVerifier {
	/**
	 * Reverses the XOR masking applied to the stored strings.
	 */
	private static class StringMask {
		static String unmask(String masked, int... key) {
			char[] chars = masked.toCharArray();
			for (int i = 0; i < chars.length; i++)
				chars[i] = (char) (chars[i] ^ key[i % key.length]);
			return new String(chars).intern();
		}
	}
	
	class VerifiedJarFile extends JarFile {
		public VerifiedJarFile(File file, boolean verify) throws IOException {
			super(file, verify);
		}
	}
	
	public static class JarVerifier{
		
		public static void verifyJar(VerifiedJarFile jarFile, X509Certificate[] trustedCetrificates) throws IOException, CertificateException {
			Vector<JarEntry> entries = new Vector<JarEntry>();
			Manifest man = jarFile.getManifest();
			if (man == null)
				throw (new SecurityException(JarVerifier.strings[3]));
			
			byte[] buffer = new byte[8192];
			Enumeration<JarEntry> e = jarFile.entries();
			while (e.hasMoreElements()) {
				JarEntry entry = (JarEntry) e.nextElement();
				entries.addElement(entry);
				InputStream is = jarFile.getInputStream(entry);
				while( ( is.read( buffer, 0, buffer.length ) ) != -1 ) {
				}
				is.close();
			}
			jarFile.close();
			
			Enumeration<JarEntry> entriesVec = entries.elements();
			while (entriesVec.hasMoreElements()) {
				JarEntry je = (JarEntry) entriesVec.nextElement();
				if (!je.isDirectory()) {
					Certificate[] certs = je.getCertificates();
					if ((certs == null) || (certs.length == 0)) {
						if (!je.getName().startsWith(strings[0]))
							throw (new SecurityException(strings[2]));
					} else {
						/*
						 * The entry must be signed by one of the trusted
						 * certificates.
						 */
						boolean containsCert = false;
						for (int i = 0; i < certs.length; i++) {
							if (certs[i] instanceof X509Certificate) {
								X509Certificate cert = (X509Certificate) certs[i];
								if ( (containsCertificate(cert, trustedCetrificates)==true) ) {
									containsCert = true;
									break;
								}
							}
						}
						if (containsCert==false)
							throw (new SecurityException(strings[1]));
					}
				}
			}
		}

		public static boolean containsCertificate(X509Certificate cert, X509Certificate[] certs){
			for(int i=0; i<certs.length; i++)
				if(certs[i].getPublicKey().equals(cert.getPublicKey()))
					return(true);
			return(false);
		}
		
		/**
		 * Compares the hex-encoded bytes, passed through SecureDigest,
		 * with the expected value.
		 */
		private static boolean matchesExpectedHash(byte[] pkBytes) {
			boolean result = false;
			try {
				String toHashCompare = HexCodec.toHex (pkBytes);
				char[] pk = toHashCompare.toCharArray();
				pk = SecureDigest.digestChars( pk );
				char[] myPK = strings[4].toCharArray();
				toHashCompare = new String(pk);
				String toHashMyPK = new String(myPK);
				result = toHashCompare.equals (toHashMyPK);
			}
			catch (Exception e) {
				result = false;
			}
			return (result);
		}
		
		public static X509Certificate[] pruneCertificateChain(Certificate[] certs) {
			Vector<X509Certificate> certVec = new Vector<X509Certificate>(3);
			for(int i=0; i<certs.length-1; i++)
				if(((X509Certificate)certs[i+1]).getSubjectDN().equals(((X509Certificate)certs[i]).getIssuerDN())==false)
					certVec.addElement((X509Certificate)certs[i]);

			// Always keep the last certificate of the chain
			certVec.addElement((X509Certificate)certs[certs.length-1]);
			X509Certificate[] certArray = new X509Certificate[certVec.size()];
			certVec.copyInto(certArray);
			return certArray;
		}
		
		private static class HexCodec {
			private static final String 			  hexChars;
			static {
				hexChars = StringMask.unmask("", 109, 15, 85, 79, 61);
			}
			
			/**
			 * Converts a byte array to a hexadecimal string.
			 *
			 * @param ba  the byte array to convert.
			 * @return a <code>String</code> containing hexadecimal digits.
			 */
			public static String toHex(byte[] ba) {

				if (ba == null)
					return null;

				StringBuilder sb = new StringBuilder(ba.length * 2);

				for (int i = 0; i < ba.length; ++i) {
					byte b = ba[i];

					sb.append (hexChars.charAt((b & 0xf0) >> 4))
						.append(hexChars.charAt((b & 0x0f)));
				}
				return sb.toString();
			}

			/**
			 * Converts a hexadecimal string to a byte array.
			 *
			 * @param s  A <code>String</code> containing hexadecimal
			 *           digits.
			 * @return a byte array of the character codes value of the hex.
			 */
			public static byte[] fromHex(String s) {
				String upper = s.toUpperCase();
				byte[] encodedVal = new byte[upper.length() / 2];
				for (int i = 0; i < encodedVal.length; ++i) {
					int idx = i*2;
					encodedVal[i] = (byte) Integer.parseInt(upper.substring(idx, idx+2), 16);
				}
				return encodedVal;
			}
		}
		
		/**
		 * <p>
		 * Static helpers for hex-encoding characters and clearing
		 * character and byte arrays.
		 * </p>
		 */
		public static class SecureDigest {
	
			private static final String algorithm;
			private static MessageDigest digest;
			static {
				algorithm = StringMask.unmask("", 25, 54, 40, 91, 50);
				digest = null;
			}

			private SecureDigest() {}

			static char[] toHexChars(byte[] b) {
				char[] chars = new char[b.length * 2];

				for (int i = 0; i < b.length; ++i) {
					String s = Integer.toHexString(b[i] & 0xff);
					if (s.length() < 2) {
						chars[2 * i] = '0';
						chars[2 * i + 1] = s.charAt(0);
					}
					else {
						chars[2 * i] = s.charAt(0);
						chars[2 * i + 1] = s.charAt(1);
					}
				}

				return chars;
			}

			/**
			 * Resets the characters in the array to zero. Note: Any strings constructed
			 * from this array will be in the String Pool and
			 * will not be affected.
			 */
			public static void clearChars(char[] digest) {
				if (digest != null) {
					for (int i = 0; i < digest.length; ++i)
						digest[i] = 0;
				}
			}

			/**
			 * Resets the bytes in the array to zero.
			 */
			public static void clearBytes(byte[] bytes) {
				if (bytes != null) {
					for (int i = 0; i < bytes.length; ++i)
						bytes[i] = 0;
				}
			}

			/**
			 * Resets the shared message digest and returns the hex encoding of the
			 * low bytes of the given characters; the intermediate bytes are cleared.
			 * @param characters The characters to encode
			 * @return The hex characters
			 * @throws Exception if the message digest cannot be created
			 */
			public static char[] digestChars(char[] characters) throws Exception {
				if (SecureDigest.digest == null)
					SecureDigest.digest = MessageDigest.getInstance(algorithm);
				SecureDigest.digest.reset();

				byte[] bytes = new byte[characters.length];

				for (int i = 0; i < characters.length; ++i)
					bytes[i] = (byte) characters[i];

				String hexDigest = HexCodec.toHex (bytes);
				clearBytes(bytes);
				return hexDigest.toCharArray();
			}
		}
		
		/**
		 * Masked constants used by the jar checks: the name prefix of entries
		 * that may be unsigned, the error messages and the expected hash.
		 */
		private static final String[] strings;
		static {
			strings= new String[] {StringMask.unmask("", 41, 16, 121, 93, 108),
								   StringMask.unmask("", 41, 16, 121, 93, 108),
								   StringMask.unmask("", 41, 16, 121, 93, 108),
								   StringMask.unmask("", 41, 16, 121, 93, 108),
								   StringMask.unmask("", 41, 16, 121, 93, 108)};
		}
	}
	
	/**
	 * Runs the check of the installed plugin jars.
	 */
	private class VerificationTask implements Runnable {
	
		@Override
		public void run() {
			verifyInstalledBundles();
		}
	}
	
	private class VerifierThread extends Thread {
		public VerifierThread () {
			super(new VerificationTask());
		}
		
		public void launch() {
			super.start();
		}
	}
	
	/**
	 * Singleton instance of the BundleVerifier.
	 */
	private static final BundleVerifier INSTANCE;
	
	/**
	 * Masked constants: the certificate type, the extension of the checked
	 * files, the folder below the install location and the resource path
	 * of the trusted certificate.
	 */
	private static final String[] strings;
	static {
		strings = new String[] {StringMask.unmask("", 107, 93, 20, 88, 45),
				StringMask.unmask("", 107, 93, 20, 88, 45),
				StringMask.unmask("", 107, 93, 20, 88, 45),
				StringMask.unmask("", 107, 93, 20, 88, 45)};
		INSTANCE = new BundleVerifier();
	}
	
	/**
	 * Starts a verification run in the background.
	 */
	private BundleVerifier() {
		VerifierThread v = new VerifierThread();
		v.launch();
	}
	
	/**
	 * Return a singleton instance of BundleVerifier.
	 * @return a singleton instance for this JVM.
	 */
	public static BundleVerifier getInstance() {
		return INSTANCE;
	}
	
	public void verifyBundles(Bundle[] bundles) {
		for(Bundle bundle : bundles) {
			if(!this.isTrustedBundle(bundle)) {
				this.showErrorDialog(Messages.LabimagingModelDiagramEditorPlugin_corruptBundleDialogTitle,
							NLS.bind(
									Messages.LabimagingModelDiagramEditorPlugin_corruptBundleDialogMessage,
									bundle.getSymbolicName()));
				try {
					bundle.uninstall();
				} catch (BundleException e) {
					showErrorDialog(Messages.LabimagingModelDiagramEditorPlugin_uninstallErrorDialogTitle,
										Messages.LabimagingModelDiagramEditorPlugin_uninstallErrorDialogMessage);
					System.exit(0);
				}
			}
		}
	}
	
	public void startVerification() {
		VerifierThread v = new VerifierThread();
		v.launch();
	}
	
	/**
	 * Checks that the given bundle is signed with the key of the trusted certificate.
	 * @param bundle The Bundle to be checked
	 * @return true if a signer certificate of the bundle carries the key of the trusted
	 *     certificate, false otherwise
	 */
	private boolean isTrustedBundle(Bundle bundle) {
		AboutBundleData abundle = new AboutBundleData(bundle);
		// Open the bundle jar once with verification enabled; failures are only logged.
		File bundleFile = new File(bundle.getLocation());
		try {
			new JarFile(bundleFile, true).close();
		} catch (IOException e) {
			e.printStackTrace();
		}
		boolean isSigned = abundle.isSigned();
		/*
		 * If the file is unsigned it also cannot contain any invalid signers.
		 */
		if (!isSigned)
			return false;
		
		Certificate[] certs = null;
		try {
			CertificateFactory cf = CertificateFactory.getInstance(strings[0]);
			certs = new Certificate[] {cf.generateCertificate(this.getClass().getResourceAsStream(strings[3]))};
		} catch (CertificateException e) {
			e.printStackTrace();
			showErrorDialog(Messages.LabimagingModelDiagramEditorPlugin_CertificateMissingDialog_Title,
								Messages.LabimagingModelDiagramEditorPlugin_CertificateMissingDialog_Text);
			return(false);
		}
		
		Map<X509Certificate, List<X509Certificate>> signersData = bundle.getSignerCertificates(Bundle.SIGNERS_ALL);
		if (signersData != null) {
			Iterator<List<X509Certificate>> it = signersData.values().iterator();
			while (it.hasNext()) {
				ArrayList<?> signers = (ArrayList<?>) it.next();
				Iterator<?> it2 = signers.iterator();
				while (it2.hasNext()) {
					Object o = it2.next();
					if (o instanceof Certificate) {
						Certificate cert = (Certificate)o;
						try {
							if (certs[0].getPublicKey().equals(cert.getPublicKey()))
								return(true);
						} catch (Exception e) {
							return(false);
						}
					}
				}
			}
		}								
		else {
			showErrorDialog(Messages.LabimagingModelDiagramEditorPlugin_CertificateMissingDialog_Title,
							Messages.LabimagingModelDiagramEditorPlugin_CertificateMissingDialog_Text);
			return(false);
		}
		return(false);
	}
	
	private void verifyInstalledBundles() {
		try {
			/**
			 * Prepare the certficate factory and retrieve the trusted certificate.
			 */
			CertificateFactory cf = CertificateFactory.getInstance(strings[0]);
			X509Certificate[] certs =  new X509Certificate[]{(X509Certificate)cf.generateCertificate(this.getClass().getResourceAsStream(strings[3]))};
		
			/**
			 * Get all Jar file under specified directory and verify them according to the trusted certificate generated
			 */
			BigInteger publicKey = ((RSAPublicKey) certs[0].getPublicKey()).getModulus();
			String toolkitPlugins = Platform.getInstallLocation().getURL().getFile() + File.separator + strings[2];
			File inputDir = new File(toolkitPlugins);
			for (File fileEntry : FileUtils.listFiles(inputDir, new String[]{strings[1]}, true)) {
				File fullPathFileEntry = fileEntry;
				try {
					if (!JarVerifier.matchesExpectedHash(publicKey.toByteArray())) {
						showErrorDialog(Messages.LabimagingModelDiagramEditorPlugin_corruptBundleDialogTitle,
								NLS.bind(Messages.LabimagingModelDiagramEditorPlugin_corruptBundleDialogMessage,
									fullPathFileEntry.getName()));
					}
					JarVerifier.verifyJar(new VerifiedJarFile(fullPathFileEntry, true), certs);
				} catch (Exception ex) {
					showErrorDialog(Messages.LabimagingModelDiagramEditorPlugin_corruptBundleDialogTitle,
							NLS.bind(Messages.LabimagingModelDiagramEditorPlugin_corruptBundleDialogMessage,
								fullPathFileEntry.getName()));
				}
			}
		} catch (CertificateException e) {
			showErrorDialog(Messages.LabimagingModelDiagramEditorPlugin_CertificateMissingDialog_Title,
					Messages.LabimagingModelDiagramEditorPlugin_CertificateMissingDialog_Text);
		}
		
	}
	
	private void showErrorDialog(String title, String message) {
		Display display = Display.getDefault();
		display.syncExec(new ErrorDialogRunnable(this, title, message));
	}
	
}
