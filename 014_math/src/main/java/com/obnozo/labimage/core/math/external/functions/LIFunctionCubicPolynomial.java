/*
 * Wraps CubicSegment, and each override calls the superclass directly, including the getX_j and
 * setX_j pair. x_j, the coefficients, evaluation, formula text and the ids therefore all come from
 * CubicSegment. The public ID constant is computed once in a static initializer while the class is
 * initialized.
 */
package com.obnozo.labimage.core.math.external.functions;

import com.obnozo.labimage.core.math.function.CubicSegment;

import java.text.DecimalFormat;

public class LIFunctionCubicPolynomial extends CubicSegment {

  public final static String ID;

  static {
    char[] chars = ""
        .toCharArray();
    // XOR-decodes the identifier with a repeating five-value key
    for (int i = 0; i < chars.length; i++) {
      int key;
      switch (i % 5) {
        case 0:
          key = 108;
          break;
        case 1:
          key = 79;
          break;
        case 2:
          key = 104;
          break;
        case 3:
          key = 111;
          break;
        default:
          key = 83;
          break;
      }
      // Casting back to char keeps 16 bits. Every key here is below 128, so only the lowest seven
      // bits of each character can change.
      chars[i] = (char) (chars[i] ^ key);
    }
    ID = new String(chars).intern();
  }
  
  public LIFunctionCubicPolynomial() {
    super();
  }

  @Override
  public double getFunctionValue(double value) {
    return super.getFunctionValue(value);
  }

  @Override
  public double getX_j() {
    return super.getX_j();
  }

  @Override
  public void setX_j(double x_j) {
    super.setX_j(x_j);
  }

  @Override
  public String getFormula(DecimalFormat format) {
    return super.getFormula(format);
  }

  @Override
  public String getId() {
    return super.getId();
  }

  @Override
  public String getName() {
    return super.getName();
  }

  @Override
  public double[] getCoefficients() {
    return super.getCoefficients();
  }

  @Override
  public void setCoefficients(double[] coeffs) {
    super.setCoefficients(coeffs);
  }

  @Override
  public int getImageJFunctionId() {
    return super.getImageJFunctionId();
  }
  
}
