/*
 * A band subtype with no features beyond AreaBtBand; the model tells it apart only by its class.
 */
package datamodelbt;


public interface AreaBtBandControl extends AreaBtBand
{
}
