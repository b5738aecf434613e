/*
 * Loads the UI string table for the current language from a properties file on the classpath and
 * serves lookups by key. The one shared instance picks its file from the language ID held by
 * IQBoardPhotoMultiLanguage when it is first built. Later changes to that ID are not picked up
 * until localRegion runs again.
 */
package com.example.iqboardphoto.language;

import java.io.BufferedInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.util.Properties;

public class IQBoarePhotoInternational {
	
	public Properties properties;
	public String sLangName;
	private InputStream inputStream;
	public static IQBoarePhotoInternational instance = null;	

	//指定包名 
	private static final String packageName = "com/example/iqboardphoto/language/resource/";

	public IQBoarePhotoInternational(){
		localRegion();
	}
	
	//变成单例
	static public IQBoarePhotoInternational getInstance(){
		if (instance == null){
			//防止多线程同时访问
			synchronized (IQBoarePhotoInternational.class) {
				// The check is repeated under the lock so that two threads that both saw null
				// before locking build only one instance.
				if (instance == null){
					instance = new IQBoarePhotoInternational();
				}
			}
		}
		return instance;
	}
	
    public static String getLanStr(String sName){

		// Going through getInstance builds the instance on first use, and building it loads the
		// table; with no table the result is an empty string.
		if(getInstance().properties == null){
			return "";
		}

    	return getInstance().properties.getProperty(sName);  
    } 

	public void toCloseInputstream(){
		if (inputStream != null){
			try {
				inputStream.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	}

	public void localRegion(){

		// The ID is read on each call. ID 2, for example, selects the I18N_tw_CN file and the
		// display name stored under the key LanguageSelect2.
		int tmpLangID = IQBoardPhotoMultiLanguage.getInstance().getLangID();
		String localPath = packageName;

		switch (tmpLangID) {
			case 1:{//简中
				localPath = localPath + "I18N_zh_CN.properties";
				break;
			}
			case 2:{//繁中
				localPath = localPath + "I18N_tw_CN.properties";
				break;
			}
			// IDs 0 and 10, and any other value not listed, fall back to the English file.
			case 0:
			case 10:
			default:{//默认英文
				localPath = localPath + "I18N_en_US.properties";
				break;
			}
		}

		try {
			// The table is cleared first, so a failure before a new table is created leaves it
			// null, and getLanStr treats null as no table.
			properties = null;
			inputStream = new BufferedInputStream(IQBoarePhotoInternational.class.getClassLoader().getResourceAsStream(localPath));
			properties = new Properties();
			properties.load(inputStream);

			sLangName = properties.getProperty("LanguageSelect" + tmpLangID);
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (IOException ioex) {
			ioex.printStackTrace();
		} finally {
			if (inputStream != null){
				try {
					inputStream.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
	}
    
	/**
	 * Loads the table for any given ID into a fresh Properties object through its own stream,
	 * leaving the shared table and stream untouched. On a read error the returned object may be
	 * empty or only partly filled.
	 */
	public Properties localOldRegion(int iLangID){

		Properties result = new Properties();

		String localPath = packageName;

		switch (iLangID) {
			case 1:{//简中
				localPath = localPath + "I18N_zh_CN.properties";
				break;
			}
			case 2:{//繁中
				localPath = localPath + "I18N_tw_CN.properties";
				break;
			}
			case 0:
			case 10:
			default:{//默认英文
				localPath = localPath + "I18N_en_US.properties";
				break;
			}

		}

		InputStream tmpInputStream = null;
		try {
			tmpInputStream = new BufferedInputStream(IQBoarePhotoInternational.class.getClassLoader().getResourceAsStream(localPath));
			result = new Properties();
			result.load(tmpInputStream);
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (IOException ioex) {
			ioex.printStackTrace();
		} finally {
			try {
				if (tmpInputStream != null){
					tmpInputStream.close();
				}
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		return result;
	}
	
}
