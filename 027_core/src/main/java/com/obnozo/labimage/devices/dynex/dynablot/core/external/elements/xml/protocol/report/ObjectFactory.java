/*
 * Supplies the factory that JAXB looks up for this package to build each report class, from the
 * top-level report down to shutters; every method returns a new, empty instance.
 */
package com.obnozo.labimage.devices.dynex.dynablot.core.external.elements.xml.protocol.report;

import javax.xml.bind.annotation.XmlRegistry;

@XmlRegistry
public class ObjectFactory
{
    public ProtocolReport createProtocolReport()
    {
        return new ProtocolReport();
    }

    public Protocol createProtocol()
    {
        return new Protocol();
    }

    public Sample createSample()
    {
        return new Sample();
    }

    public Test createTest()
    {
        return new Test();
    }

    public Shutter createShutter()
    {
        return new Shutter();
    }

}
