/*
 * Exposes SetIdCommand under this package; the constructor forwards the id and patient unchanged
 * and adds no behaviour.
 */
package com.obnozo.labimage.bt.commands.emf.external;

import com.obnozo.labimage.bt.commands.emf.patient.SetIdCommand;

import datamodelbt.Patient;

public class LICommandBtPatientId extends SetIdCommand
{
    public LICommandBtPatientId( String id, Patient patient )
    {
        super( id, patient );
    }
}
