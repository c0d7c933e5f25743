/*
 * Model interface of one band on a strip: its Rf value, intensity, cutoff intensity and peak x
 * position, its current step, its original step, a list of steps, and a visibility flag. It
 * extends the project's Area; the step list has no setter and is changed in place.
 */
package datamodelbt;

import com.obnozo.labimage.bt.testeditor.datamodelbttest.Step;
import com.obnozo.labimage.core.model.datamodelProject.Area;
import org.eclipse.emf.common.util.EList;

public interface AreaBtBand extends Area
{
  double getRf();

  void setRf(double value);

  int getIntensity();

  void setIntensity(int value);

  double getCutoffIntensity();

  void setCutoffIntensity(double value);

  int getPeakX();

  void setPeakX(int value);

  Step getStep();

  void setStep(Step value);

  Step getOriginalStep();

  void setOriginalStep(Step value);

  EList<Step> getSteps();

  boolean isVisible();

  void setVisible(boolean value);
}
