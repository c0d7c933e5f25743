/*
 * A strip subtype with no features beyond AreaBtStrip.
 */
package datamodelbt;


public interface AreaBtStripCutoff extends AreaBtStrip
{
}
