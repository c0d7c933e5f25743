/*
 * A strip subtype that links to one cutoff strip.
 */
package datamodelbt;


public interface AreaBtStripAnalysis extends AreaBtStrip
{
  AreaBtStripCutoff getCutoff();

  void setCutoff(AreaBtStripCutoff value);
}
