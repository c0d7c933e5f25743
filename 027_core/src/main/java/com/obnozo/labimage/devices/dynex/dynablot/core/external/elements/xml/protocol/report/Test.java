package com.obnozo.labimage.devices.dynex.dynablot.core.external.elements.xml.protocol.report;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;
import javax.xml.bind.annotation.adapters.CollapsedStringAdapter;
import javax.xml.bind.annotation.adapters.XmlJavaTypeAdapter;

@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "Test", propOrder = {
    "position",
    "name",
    "lotID",
    "assayName",
    "shutter"
})
public class Test {

    @XmlElement(name = "Position")
    protected short position;
    @XmlElement(name = "Name", required = true)
    protected String name;
    @XmlElement(name = "LotID")
    @XmlJavaTypeAdapter(CollapsedStringAdapter.class)
    protected String lotID;
    @XmlElement(name = "AssayName")
    protected String assayName;
    @XmlElement(name = "Shutter")
    protected Shutter shutter;

    /**
     * Gets the value of the position property.
     * 
     */
    public short getPosition() {
        return position;
    }

    /**
     * Sets the value of the position property.
     * 
     */
    public void setPosition(short value) {
        this.position = value;
    }

    /**
     * Gets the value of the name property.
     * 
     * @return
     *     possible object is
     *     {@link String }
     *     
     */
    public String getName() {
        return name;
    }

    /**
     * Sets the value of the name property.
     * 
     * @param value
     *     allowed object is
     *     {@link String }
     *     
     */
    public void setName(String value) {
        this.name = value;
    }

    /**
     * Gets the value of the lotID property.
     * 
     * @return
     *     possible object is
     *     {@link String }
     *     
     */
    public String getLotID() {
        return lotID;
    }

    /**
     * Sets the value of the lotID property.
     * 
     * @param value
     *     allowed object is
     *     {@link String }
     *     
     */
    public void setLotID(String value) {
        this.lotID = value;
    }

    /**
     * Gets the value of the assayName property.
     * 
     * @return
     *     possible object is
     *     {@link String }
     *     
     */
    public String getAssayName() {
        return assayName;
    }

    /**
     * Sets the value of the assayName property.
     * 
     * @param value
     *     allowed object is
     *     {@link String }
     *     
     */
    public void setAssayName(String value) {
        this.assayName = value;
    }

    /**
     * Gets the value of the shutter property.
     * 
     * @return
     *     possible object is
     *     {@link Shutter }
     *     
     */
    public Shutter getShutter() {
        return shutter;
    }

    /**
     * Sets the value of the shutter property.
     * 
     * @param value
     *     allowed object is
     *     {@link Shutter }
     *     
     */
    public void setShutter(Shutter value) {
        this.shutter = value;
    }

}
