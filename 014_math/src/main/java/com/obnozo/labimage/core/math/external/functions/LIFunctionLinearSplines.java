/*
 * Wraps LinearSplinesFunction, and each override only forwards to the superclass. Evaluation,
 * formula text, coefficients, name, id and the ImageJ function id therefore match
 * LinearSplinesFunction. A static initializer computes the public ID constant once, while the
 * class is initialized.
 */
package com.obnozo.labimage.core.math.external.functions;

import com.obnozo.labimage.core.math.function.LinearSplinesFunction;

import java.text.DecimalFormat;

public class LIFunctionLinearSplines extends LinearSplinesFunction {

  public final static String ID;

  static {
    char[] chars = ""
        .toCharArray();
    // XOR-decodes the identifier with a repeating five-value key
    for (int i = 0; i < chars.length; i++) {
      int key;
      switch (i % 5) {
        case 0:
          key = 75;
          break;
        case 1:
          key = 123;
          break;
        case 2:
          key = 55;
          break;
        case 3:
          key = 61;
          break;
        default:
          key = 118;
          break;
      }
      // The cast back to char keeps 16 bits. Every key here is below 128, so each XOR can change
      // only the lowest seven bits of a character.
      chars[i] = (char) (chars[i] ^ key);
    }
    ID = new String(chars).intern();
  }
  
  public LIFunctionLinearSplines() {
    super();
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
  public int getImageJFunctionId() {
    return super.getImageJFunctionId();
  }
  
  @Override
  public String getFormula(DecimalFormat format) {
    return super.getFormula(format);
  }
  
  @Override
  public double getFunctionValue(double value) {
    return super.getFunctionValue(value);
  }
  
  @Override
  public double[] getCoefficients() {
    return super.getCoefficients();
  }
  
  @Override
  public void setCoefficients(double[] coeffs) {
    super.setCoefficients(coeffs);
  }
  
}
