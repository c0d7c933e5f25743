/*
 * A band subtype that adds one integer change value to AreaBtBand.
 */
package datamodelbt;


public interface AreaBtBandCutoff extends AreaBtBand
{
  int getChange();

  void setChange(int value);
}
