/*
 * Holds the localized message strings used by the function classes. The static initializer has NLS
 * load the resource bundle named by BUNDLE_NAME and fill each public static String field whose
 * name matches a key.
 */
package com.obnozo.labimage.core.math.external;

import org.eclipse.osgi.util.NLS;

public class Messages extends NLS {

  private static final String BUNDLE_NAME = "";//$NON-NLS-1$

  public static String FunctionCubic_0;
  public static String FunctionExponential_0;
  public static String FunctionGaussian_0;
  public static String FunctionLagrange_0;
  public static String FunctionLinear_0;
  public static String FunctionLogarithmic_0;
  public static String FunctionLogLinear_0;
  public static String FunctionPolynomial_0;
  /**
   * The polynomial function has three message keys; the other functions have one each.
   */
  public static String FunctionPolynomial_1;
  public static String FunctionPolynomial_2;
  public static String FunctionPower_0;
  public static String FunctionQuadratic_0;
  public static String FunctionRodbard_0;
  
  static {
    // initialize resource bundle
    NLS.initializeMessages(BUNDLE_NAME, Messages.class);
  }

  /**
   * Private, so the class is never instantiated and its fields are only read statically.
   */
  private Messages() {
  }
}
