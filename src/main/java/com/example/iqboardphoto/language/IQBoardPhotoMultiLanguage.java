package com.example.iqboardphoto.language;

import android.util.Xml;

import com.example.iqboardcamera.IQBoardPhotoPublicFunction;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Locale;
import java.util.Map;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xmlpull.v1.XmlSerializer;

public class IQBoardPhotoMultiLanguage {

	/**
	 * volatile is needed for the double-checked locking in getInstance, so another thread never
	 * sees a partly built instance.
	 */
	static private volatile IQBoardPhotoMultiLanguage instance = null;
	/**  Encoding type  */
	private String			encode;
	/**  Local setting language, returns the value according to your custom value  */
	private int  			iLangID;
	private final String 	sLangName = "Language.xml";//Store Name

	
	/**
	 * Constructor
	 */
	public IQBoardPhotoMultiLanguage(){
		encode 	=  "utf-8";
		// The first getInstance call reads Language.xml from storage, or creates it from the
		// system locale.
		iLangID = getLangIDLocal();
	}
	

	//变成单例
	static public IQBoardPhotoMultiLanguage getInstance(){
		if (instance == null){
			//防止多线程同时访问
			synchronized (IQBoardPhotoMultiLanguage.class) {
				if (instance == null){
					instance = new IQBoardPhotoMultiLanguage();
				}
			}
		}
		return instance;
	}
	/**
	 * Get system local language   
	 * @return 
	 * Language ID:
	 * 0 English
	 * 1 simple Chinese
	 * 2 traditional Chinese
	 * 10 other
	 */
	public int getLocalSysLangID(){
		Locale temLocale = java.util.Locale.getDefault();
		// Builds "language-COUNTRY". For example "zh-CN" gives 1, "zh-TW" gives 2, "en-US" gives 0
		// and "fr-FR" gives 10.
		String lanStr = String.format("%s-%s", temLocale.getLanguage(),temLocale.getCountry());
		int result = 0;
		// Branch order matters: "zh-TW" must fail this test so it can reach the traditional
		// Chinese branch.
		if (lanStr.contains("zh") && !lanStr.contains("TW")){   //简体
			result = 1;
		}else if (lanStr.contains("tw") || lanStr.contains("zh-TW")){ //繁体
			result = 2;
		}else if(lanStr.contains("en")){  //英文
			result = 0;
		}else {
			result =10;
		}
		return result;
	}
	
	/**
	 * 1: If the local Language.xml file exists, read the contents of the file to get the current language settings.
	 * 2: If the local Language.xml file does not exist, use the system language and save it to Language.xml
	 * @return
	 */
	public int getLangIDLocal(){

		int result = 0;

		File file = new File(getLocalPath() + sLangName);
		// A stored value wins over the system locale. setLangID only changes the field and never
		// rewrites this file.
		if (file.exists()){
			result = readXMLFile(sLangName);
		}else{
			result = getLocalSysLangID();
			writeXMLFile(sLangName, String.valueOf(result));
		}

		return result;
	}
	

	/**
	 * Get the local default language storage path
	 * @return
	 */
	private String getLocalPath(){
		return IQBoardPhotoPublicFunction.getSDPath();
	}
	
	/**
	 * Recursion traversal node name/value
	 * @param node
	 * @param map
	 */
	private void nodeCall(Node node, Map<String, String> map) {
		// Only leaf nodes are stored, keyed by their parent element's name. A later leaf under a
		// same-named parent overwrites the earlier one.
		if (node.hasChildNodes()){
			NodeList nodeList = node.getChildNodes();
			for (int i = 0; i < nodeList.getLength(); i++) {
				Node node2 = nodeList.item(i);
				nodeCall(node2, map);
			}
			return;
		}

		String nodeName = node.getParentNode().getNodeName();
		String nodeValue = node.getNodeValue();

		map.put(nodeName, nodeValue);
	}
	
	/**
	 * Parsing XML File
	 */
	private int readXMLFile(String location){
		int result = 0;

		DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
		// Do not resolve DTDs or external entities from the file
		factory.setExpandEntityReferences(false);
		try {
			// Not every parser supports this feature, so parsing goes on without it.
			factory.setFeature("http://apache.org/xml/features/disallow-doctype-decl", true);
		} catch (ParserConfigurationException e) {
			// Parser does not support the feature
		}
		DocumentBuilder db = null;
		try {
			db = factory.newDocumentBuilder();
		} catch (ParserConfigurationException e) {
			e.printStackTrace();
			// Any setup or parse failure yields 0, the English ID.
			return result;
		}

		Document doc = null;
		try {
			File file = new File(getLocalPath() + location);
			doc = db.parse(file);          //Load xml file
		}  catch(Exception e){
			e.printStackTrace();
			return result;
		}
		
		
		
		// writeXMLFile writes no whitespace, so the first child of LanguageValue is the LanguageID
		// element. Its text is the ID.
		Element element = (Element) doc.getDocumentElement().getElementsByTagName("LanguageValue").item(0);

		//读取当前语言ID
		if (element.getFirstChild() != null){
			String tmpStr = element.getChildNodes().item(0).getTextContent();
			//转成int
			result = Integer.parseInt(tmpStr);
		}

		return result;
	}
	

	/**
	 * Generate XML File
	 * @param outFile
	 * @param iID
	 */
	private void writeXMLFile(String outFile, String iID){
		File file = new File(getLocalPath() + outFile);
		// Overwrites any existing file. try-with-resources closes the stream on every path.
		try (FileOutputStream fos = new FileOutputStream(file)) {
			
			XmlSerializer xmlSer = Xml.newSerializer();
			xmlSer.setOutput(fos, encode);
			// The declaration is written with standalone="yes".
			xmlSer.startDocument(encode, true);
			
			xmlSer.startTag(null, "LanguageConfig");

			xmlSer.startTag(null, "LanguageValue");
			
			xmlSer.startTag(null, "LanguageID");
			xmlSer.text(iID);
			xmlSer.endTag(null, "LanguageID");

			xmlSer.endTag(null, "LanguageValue");

			xmlSer.endTag(null, "LanguageConfig");
			xmlSer.endDocument();
			try {
				fos.flush();
			} catch (IOException e) {
				e.printStackTrace();
			}
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (IllegalArgumentException e) {
			e.printStackTrace();
		} catch (IllegalStateException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}        	
	}
	
	/**
	 * Get local language ID
	 * @return
	 */
	public int getLangID(){
		return this.iLangID;
	}

	/**
	 * Set the local language ID(return GetLangID() to see the actual effective value)
	 * @param iLID
	 */
	public void setLangID(int iLID){
		this.iLangID = iLID;
	}

}
