/*
 * An analysis strip that also records a ControlType, positive or negative.
 */
package datamodelbt;


public interface AreaBtStripControl extends AreaBtStripAnalysis
{
  ControlType getControlType();

  void setControlType(ControlType value);
}
