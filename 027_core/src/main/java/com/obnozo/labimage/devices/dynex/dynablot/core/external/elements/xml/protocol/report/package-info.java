/**
 * Puts all classes in this package in the get-protocol namespace, and QUALIFIED makes nested child
 * elements carry that namespace as well.
 */
@XmlSchema(namespace = "urn:cz:dynex:devices:schemas:BlotAutomatGetProtocol:v1", elementFormDefault = XmlNsForm.QUALIFIED)
package com.obnozo.labimage.devices.dynex.dynablot.core.external.elements.xml.protocol.report;

import javax.xml.bind.annotation.XmlNsForm;
import javax.xml.bind.annotation.XmlSchema;
