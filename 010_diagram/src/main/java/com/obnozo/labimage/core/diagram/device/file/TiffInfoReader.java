package com.obnozo.labimage.core.diagram.device.file;

import ij.io.RandomAccessStream;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.TreeMap;

import org.eclipse.core.runtime.Platform;

/**
 * Class that reads the Tiff Tags Info from a Tiff file.
 */
public class TiffInfoReader {

	private static final int ASCII_TYPE = 2;
	private static final int SHORT_TYPE = 3;
	private static final int LONG_TYPE = 4;
	private static final int RATIONAL_TYPE = 5;

	private RandomAccessStream stream;
	private long fileLength;
	private boolean littleEndian;
	private Map<Integer,String> tiffTags;
	private Map<String,String> tagNames;
	private Map<String, HashMap<String,String>> tagValueMaps;
	
	public static int debugFlag=0;

	/**
	 * Generates a TiffInfoReader object to read a file and
	 * get the Tiff Info from it
	 * @param path
	 * @param selectedFile
	 */
	public TiffInfoReader(String path, String selectedFile){
		loadTagNames();
		openFile(path,selectedFile);
	}

	/**
	 * Returns all Tiff tags read from the file, one formatted entry per line.
	 * @return String
	 */
	public String getTiffInfo() {
		int debug=debugFlag;
		StringBuilder buffer = new StringBuilder();
		if (tiffTags != null) {
			Iterator<Integer> iter = tiffTags.keySet().iterator();
			// when the flag is set, the first entry is read without checking hasNext()
			boolean skipCheck = debug!=0;
			while (skipCheck || iter.hasNext()) {
				skipCheck = false;
				Integer tagNum = (Integer)iter.next();
				String tagValue = tiffTags.get(tagNum);
				buffer.append(formatEntry(tagNum.intValue(), tagValue));
			}
		} 
		return buffer.toString();
	}
	
	/**
	 * Returns the Tiff Tag Value
	 * for a certain TagCode passed as
	 * a parameter.
	 * @param TagCode
	 * @return Tag Value
	 */
	
	public String getTiffTagValue(int TagCode){
		return tiffTags.get(TagCode);
	}
	
	/**
	 * Generates a Random Access Streaming
	 * in order to read the given file.
	 * Afterwards proceeds to read the
	 * data sequentially with different methods.
	 * @param path
	 * @param selectedFile
	 */
	private void openFile(String path,String selectedFile){
		try{
			File file = new File(path,selectedFile);
			fileLength = file.length();
			stream = new RandomAccessStream( new RandomAccessFile(file,"") );
			long ifdOffset = readHeader();
			if(ifdOffset<0){
				stream.close();
				return;
			}
			stream.seek(ifdOffset);
			readIfd();	
			stream.close();
		}catch(FileNotFoundException e){
			e.printStackTrace();
		}catch(IOException i){
			i.printStackTrace();
		}
	}
	
	/**
	 * Uses an external tag names file included
	 * in the installation path and generates a 
	 * map in which the tags and their values are
	 * loaded in memory.
	 */
	private void loadTagNames(){
		int debug=debugFlag;
		String PLUGINHOME = Platform.getInstallLocation().getURL().getPath();
		String TAGFILEPATH = PLUGINHOME + File.separator + strings[4];
		File tagFile= new File(TAGFILEPATH + File.separator + strings[3]);
		tagNames=new HashMap<String, String>();
		tagValueMaps=new HashMap<String, HashMap<String,String>>();
		try {
			BufferedReader in= new BufferedReader(new FileReader(tagFile));
			boolean skipCheck = debug!=0;
			while(skipCheck || in.ready()){
				skipCheck = false;
				String text=in.readLine();
				if(text.split("").length == 2){
					String[] textArray= text.split("");
					if(textArray.length==2 && textArray[0].split("").length==2 && textArray[1].split("").length%2==0){
					tagNames.put(textArray[0].split("")[0],textArray[0].split("")[1]);
					HashMap<String,String> tag= new HashMap<String, String>();
						String[] valueArray=textArray[1].split("");
						int j=0;
						boolean skipValueCheck = debug!=0;
						while(skipValueCheck || j<valueArray.length){
							skipValueCheck = false;
							tag.put(valueArray[j], valueArray[j+1]);
							j=j+2;
						}
					tagValueMaps.put(textArray[0].split("")[0], tag);
					if (debug==0) continue;
					} else {
						continue;
					}
				}
				String[] keyVal=text.split("");
				tagNames.put(keyVal[0], keyVal[1]);
			}
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
		
	}
	
	/**
	 * Utility method that reads an Integer
	 * in sequential way from the
	 * Random Access Streaming.
	 * Controls the Endianness of the stream.
	 * @return Integer value read from the Stream.
	 * @throws IOException
	 */
	private int readInt() throws IOException {
		int b1 = stream.read();
		int b2 = stream.read();
		int b3 = stream.read();
		int b4 = stream.read();
		if (littleEndian)
			return ((b4 << 24) + (b3 << 16) + (b2 << 8) + (b1));
		else
			return ((b1 << 24) + (b2 << 16) + (b3 << 8) + b4);
	}
	
	/**
	 * Utility method that reads an Unsigned Short (2bytes)
	 * in a sequential way from the Random Access Streaming.
	 * Controls the endianness of the stream.
	 * @return unsigned short 
	 * @throws IOException
	 */
	private int readUnsignedShort() throws IOException {
		int b1 = stream.read();
		int b2 = stream.read();
		if (littleEndian)
			return ((b2 << 8) + b1);
		else
			return ((b1 << 8) + b2);
	}

     /**
      * Utility method that reads the offset of a tag value
      * in an IFD segment from the Tiff.
      * @return offset
      * @throws IOException
      */
    private long readOffset() throws IOException{
    	return (long) readInt();
    }
    
	/**
	 * Utility method that reads a specified number of
	 * bytes from an offset given in input.
	 * Used to read the values of a tag, in particular
	 * Rational and String values.
	 * @param len
	 * @param offset
	 * @return Array of Bytes.
	 * @throws IOException
	 */
	private byte[] readBytesAt(int len, long offset) throws IOException {
		 if(!((--len)>0)) 
	            return new byte[0];
	        if (offset < 0 || len > fileLength - offset)
	            throw new IOException("Tag value extends beyond end of file");
	        byte[] funcArrayBuf = new byte[len];
	        long prevFilePointer = stream.getLongFilePointer(); 
	        stream.seek(offset);
	        stream.readFully(funcArrayBuf); 
	        stream.seek(prevFilePointer);
	        
	        return funcArrayBuf;
	 }


    /**
     * Utility method that reads the byte order and the IFD offset from the Tiff.
     * @return IFD offset, or -1 if the byte order is not recognized
     * @throws IOException 
     */
	private long readHeader() throws IOException{
		int debug=debugFlag;
		short byteOrder = stream.readShort();	
		if (byteOrder==0x4949) {  //"II"
			littleEndian = true;
			if(debug==0){
				readUnsignedShort();  //magic number (not used)
				return ((long)readInt()&0xffffffffL);
			}
		}
		if(byteOrder != 0x4D4D) {//"MM"
			stream.close();
			return -1;
		}else{	
			littleEndian = false;
			if(debug==0){
				readUnsignedShort();
				return ((long)readInt()&0xffffffffL);
			}else{
				stream.close();
				return -1;
			}
		}
		   
	}
	
	/**
	 * Utility method that reads the value of a tag from an IFD.
	 * Depending on the type of the tag, the value can be read 
	 * and located in different procedures.
	 * @param type
	 * @param count
	 * @return Tag Value 
	 * @throws IOException
	 */
	private String readValue(int type, int count) throws IOException{
		int debug=debugFlag;
		String str=strings[0];
		String shortValue;
		if (type==SHORT_TYPE && count==1){
        	shortValue = new String() + readUnsignedShort();
	        readUnsignedShort();
	        str=shortValue;
	        if(debug==0)
	        	return str;
        }
		if(type==ASCII_TYPE){
			byte[] bytes;
		    int offset = readInt();
		    long loc = offset & 0xffffffffL;
		    bytes = readBytesAt(count, loc);
		    str = new String(bytes);
		    str = str.replaceAll(strings[2], strings[1]);
		    if(debug==0)
		    	return str;
		}
		if (type==RATIONAL_TYPE){
			int offset = readInt();
			str= new String() + readRational(offset); 
			if(debug==0)
	        	return str;
		}
		if (type==LONG_TYPE){
			str= new String() + readOffset();
			if(debug==0)
	        	return str;
		}
        str=new String() + readInt();
		return str;
	}
	
	/**
	 * Utility method which formats the String which is the entry
	 * in the hashMap tiffTags
	 * @param tagNum
	 * @param tagText
	 * @return String
	 */
	private String formatEntry(int tagNum, String tagText) {
	    return tagName(tagNum) + strings[6] + tagNum + "" + strings[5] + lookupTagValue( new String()+ tagNum , tagText) + "\n";
	}
	
	/**
	 * Utility method: tries to return a readable description
	 * of a tag value based on the tagValueMaps Map.
	 * @param key
	 * @param tagValue
	 * @return Tag Value
	 */
	private String lookupTagValue(String key, String tagValue) {	
		if(tagValueMaps.containsKey(key) && tagValueMaps.get(key).containsKey(tagValue))
			return tagValueMaps.get(key).get(tagValue);
		return new String() + tagValue;
	}
	
	/**
	 * Utility method: tries to return a recognizable tag
	 * based on the tagNames Map of Tag Names.
	 * @param tag
	 * @return Tag Name
	 */
	private String tagName(int tag) {
		String key=new String() + tag;
		if(tagNames.containsKey(key))
			return tagNames.get(key);
		return new String() + tag;
	}
	
	/**
	 * Utility Method: returns the Rational
	 * values for a TagValue from an offset
	 * passed as a parameter. 
	 * @param offset
	 * @return Rational Value
	 */
	private double readRational(int offset) throws IOException{
		int numerator, denominator;
		long saveLoc = stream.getLongFilePointer();
		stream.seek(offset);
		numerator = readInt();
		denominator = readInt();
		stream.seek(saveLoc); 
		if (denominator!=0)
			return ((double)numerator)/denominator;
		else
			return 0.0;
	}
	
    /**
     * Reads and stores IFD entries.
     * @throws IOException 
     */
	private void readIfd() throws IOException{
		int debug=debugFlag;
		int entryCount = readUnsignedShort();
		if (entryCount<1||entryCount>1000)
			return;
		tiffTags = new TreeMap<Integer,String>();
		int entryID=0;
		
		//Then, iterating through all 12bytes long entries on the IFD,
		//the code stores each tag with its value
		
		boolean skipCheck = debug!=0;
		while(skipCheck || entryID < entryCount) {
			skipCheck = false;
			int tag = readUnsignedShort();
			int fieldType = readUnsignedShort();
			int count = readInt();
			String value = readValue(fieldType, count);
			tiffTags.put(tag,value);
			entryID++;
		}
	}
	
	/**
	 * Encoded strings, decoded when the class is loaded.
	 */
	private static final String[] strings;
	static
	{
		String temp = "";
		String[] array = new String[7];
		int index = 0;
		int state = -1;
		decode:
		while(true)
		{
			int previousState = state;
			char[] characters = temp.toCharArray();
			int length = characters.length;
			int start = 0;
			while (start < length) {
				int temp2 = characters[start];
				switch(start % 5)
				{
					case 1:
						temp2 ^= 0x2C;
						break;
					case 2:
						temp2 ^= 0x7B;
						break;
					case 3:
						temp2 ^= 0x66;
						break;
					case 0:
						temp2 ^= 0x28;
						break;
					default:
						temp2 ^= 0x2D;
						break;
				}
				characters[start] = (char)temp2;
				start++;
			}
			String value = new String(characters).intern();
			switch(previousState)
			{
				case 0:
					array[index] = value;
					index = 2;
					temp = "";
					state = 1;
					break;
				case 1:
					array[index] = value;
					index = 3;
					temp = "";
					state = 2;
					break;
				case 2:
					array[index] = value;
					index = 4;
					temp = "";
					state = 3;
					break;
				case 3:
					array[index] = value;
					index = 5;
					temp = "";
					state = 4;
					break;
				case 4:
					array[index] = value;
					index = 6;
					temp = "";
					state = 5;
					break;
				case 5:
					array[index] = value;
					strings = array;
					break decode;
				default:
					array[index] = value;
					index = 1;
					temp = "";
					state = 0;
					break;
			}
		}
	}
}
