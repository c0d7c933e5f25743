/*
 * Builds a CustomCurveFitter from an ArrayList of points and adds nothing else, so every fitting
 * method and accessor comes unchanged from the superclass.
 */
package com.obnozo.labimage.core.math.external.fitting.fitters;

import com.obnozo.labimage.core.math.external.datastructures.LIDoublePrecisionPoint;
import com.obnozo.labimage.core.math.fitting.CustomCurveFitter;

import java.util.ArrayList;

public class LIFitterHyperbolicRegression extends CustomCurveFitter {
  
  public LIFitterHyperbolicRegression(ArrayList<LIDoublePrecisionPoint> points) {
    super(points);
  }
  
}
