/*
 * Exposes CreatePatientCommand under this package; the constructor passes the strip straight to it
 * and adds no behaviour.
 */
package com.obnozo.labimage.bt.commands.emf.external;

import com.obnozo.labimage.bt.commands.emf.patient.CreatePatientCommand;

import datamodelbt.AreaBtStripPatient;

public class LICommandBtPatientCreate extends CreatePatientCommand
{
    public LICommandBtPatientCreate( AreaBtStripPatient strip )
    {
        super( strip );
    }
}
