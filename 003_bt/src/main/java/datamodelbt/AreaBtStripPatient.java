/*
 * An analysis strip that adds a patient, a sample text, and LIMS data and header texts.
 */
package datamodelbt;


public interface AreaBtStripPatient extends AreaBtStripAnalysis
{
  Patient getPatient();

  void setPatient(Patient value);

  String getSample();

  void setSample(String value);

  String getLimsData();

  void setLimsData(String value);

  String getLimsHeader();

  void setLimsHeader(String value);
}
