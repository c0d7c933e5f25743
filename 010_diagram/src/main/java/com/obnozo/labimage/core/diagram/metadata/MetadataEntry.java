package com.obnozo.labimage.core.diagram.metadata;

/**
 * An entry holding a sequence number, a name and a description.
 * 
 */
class MetadataEntry
{

	/** The sequence number of the entry. */
	private int sequence = -1;

	/** Name of the entry. */
	private String name = null;

	/** Description of the entry. */
	private String description = null;

	/**
	 * Returns the description.
	 * 
	 * @return the description.
	 */
	public String getDescription()
	{
		return description;
	}

	/**
	 * Returns the sequence number.
	 * 
	 * @return the sequence number.
	 */
	public int getSequence()
	{
		return sequence;
	}

	/**
	 * Returns the name.
	 * 
	 * @return the name.
	 */
	public String getName()
	{
		return name;
	}

	/**
	 * Sets the sequence number.
	 * 
	 * @param sequence
	 *            the sequence number.
	 */
	public void setSequence(int sequence)
	{
		this.sequence = sequence;
	}

	/**
	 * Sets the name.
	 * 
	 * @param name
	 *            the name.
	 */
	public void setName(String name)
	{
		this.name = name;
	}

	/**
	 * Sets the description.
	 * 
	 * @param description
	 *            the description.
	 */
	public void setDescription(String description)
	{
		this.description = description;
	}

}
