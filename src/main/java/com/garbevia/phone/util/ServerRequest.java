/*
 * Posts form parameters to a service address through HttpFormClient and returns whatever postForm
 * returns, as a string. postMap turns a map into name-value pairs and passes them through post to
 * send. send appends the customer number, password, license key and saved device id under fixed
 * parameter names unless isPlain is true. sendPlain builds the same pairs but posts them without
 * those fields. On each path an empty address falls back to ZkbrApplication.getServiceAddress(),
 * and a caught exception is logged and its message returned in place of a response.
 */
package com.garbevia.phone.util;

import android.util.Log;

import com.garbevia.phone.application.ZkbrApplication;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

/**
 * 访问服务器的类
 */
public class ServerRequest {
	/**
	 * Created on the first getInstance call and then kept in this static field.
	 */
	private static ServerRequest instance = null;
	
	public static ServerRequest getInstance()
	{
		if (instance == null) {
			instance = new ServerRequest();
		}
		return instance;
	}
	
	/**
	 * Every key and value must be a String. A failed cast here throws out of postMap, because only
	 * send's body is inside a try.
	 */
	@SuppressWarnings("unchecked")
	public String postMap(Map hashMap, String serviceAddress)
	{
		List<NameValuePair> parameters = new ArrayList<NameValuePair>();  
		NameValuePair parameter = null;
		Set set = hashMap.keySet();
		Iterator it = set.iterator();
		while(it.hasNext()){
			String key = (String) it.next();
			String value = (String) hashMap.get(key);
			parameter = new BasicNameValuePair(key, value);
			parameters.add(parameter);
		}	
		return this.post(parameters, serviceAddress);
	}
	public String post(List parameters, String serviceAddress)
	{
		return this.send(parameters, serviceAddress, false);
	}
	/**
	 * When isPlain is false, the fields are appended to the caller's list in place. The list must
	 * therefore accept additions, and reusing it repeats the appended pairs.
	 */
	public String send(List parameters, String serviceAddress, boolean isPlain)
	{
		String result = "";
		try
		{
			HttpFormClient fw = new HttpFormClient();
			// Only an exactly empty string triggers the fallback. A null address is passed on
			// unchanged.
			if("".equals(serviceAddress))
			{
				serviceAddress = ZkbrApplication.getServiceAddress();
			}
			if(isPlain == false){
				parameters.add(new BasicNameValuePair("username", ZkbrApplication.getCustomerNo())); 
				parameters.add(new BasicNameValuePair("privatekey", ZkbrApplication.getPassword())); 
				parameters.add(new BasicNameValuePair("licenseKey",ZkbrApplication.getLicenseKey()));   
				parameters.add(new BasicNameValuePair("deviceid",ZkbrApplication.getSavedDeviceId()));
			}
			
			result = fw.postForm(serviceAddress, parameters);
		}
		catch (Exception e)
		{
			Log.e(AppConstants.errorLogName,e.getMessage());
			// Callers get a plain string either way, so an error looks like a response. The
			// returned text is the exception message, which can be null.
			result = e.getMessage();
		}	
		return result;
	}
	
	/**
	 * Unlike send, this adds no account fields and builds the pairs inside the try. A non-String
	 * key or value is therefore caught, and its message is returned.
	 */
	public String sendPlain(HashMap hashMap, String serviceAddress)
	{
		try
		{
			HttpFormClient fw = new HttpFormClient();
			List<NameValuePair> parameters = new ArrayList<NameValuePair>();  
			NameValuePair parameter = null;
			Set set = hashMap.keySet();
			Iterator it = set.iterator();
			while(it.hasNext()){
				String key = (String) it.next();
				String value = (String) hashMap.get(key);
				parameter = new BasicNameValuePair(key, value);
				parameters.add(parameter);
			}
			return fw.postForm("".equals(serviceAddress)?ZkbrApplication.getServiceAddress():serviceAddress, parameters);
		}
		catch(Exception e)
		{
			Log.e(AppConstants.errorLogName,e.getMessage());
			return e.getMessage();
		}
	}
}
