/*
 * Adds nothing to LogarithmicFunction; the constructor only calls the inherited one.
 */
package com.obnozo.labimage.core.math.external.functions;

import com.obnozo.labimage.core.math.function.LogarithmicFunction;

public class LIFunctionLogarithmic extends LogarithmicFunction {

  public LIFunctionLogarithmic() {
    super();
  }
}
