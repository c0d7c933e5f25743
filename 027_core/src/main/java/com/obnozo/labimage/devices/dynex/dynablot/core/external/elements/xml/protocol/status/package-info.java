/**
 * Places every JAXB element in this package, including ProtocolStatusReport's child elements such
 * as DeviceID, in this namespace, since local elements are qualified.
 */
@XmlSchema(namespace = "urn:cz:dynex:devices:schemas:BlotAutomatProtocolStatus:v1", elementFormDefault = XmlNsForm.QUALIFIED)
package com.obnozo.labimage.devices.dynex.dynablot.core.external.elements.xml.protocol.status;

import javax.xml.bind.annotation.XmlNsForm;
import javax.xml.bind.annotation.XmlSchema;
