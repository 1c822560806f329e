/*
 * Reads a raw resource as UTF-8 text and returns a Vector of three lists: a label for each line,
 * the indexes of bracketed lines, and the raw non-bracketed lines. Any read or decode failure
 * returns null.
 */
package com.garbevia.phone.util;

import android.content.Context;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;
import java.util.Vector;

public class ResourceReader {
	public static Vector readResourceLines(Context context, int resourceId){
		Vector res = null;
		List lines = new ArrayList();
		List idx = new ArrayList();
		List unFormedLines = new ArrayList();
		InputStream is = null;
		try{
			is = context.getResources().openRawResource(resourceId);
			InputStreamReader isReader = new InputStreamReader(is, "UTF-8");
			BufferedReader bufReader = new BufferedReader(isReader);
			String line;
			String[] fields;
			int cnt = 0;
			while((line = bufReader.readLine()) != null){
				fields = line.split(",");
				if(line.startsWith("[")){
					// A bracketed line such as "[Fruit]" keeps "Fruit" and records its index;
					// other lines keep only the text before the first comma, so "a,b" gives "a".
					lines.add(line.substring(1,line.length()-1));
					idx.add(Integer.valueOf(cnt));
				}else{
					lines.add(fields[0]);
					unFormedLines.add(line);
				}
				cnt += 1;
			}
			
			res = new Vector();
			res.add(lines);
			res.add(idx);
			res.add(unFormedLines);
		}catch(Exception e){
			return null;
		}finally{
			if(is != null){
				try{
					is.close();
				}catch(Exception e2){
				}
			}
		}
		return res;
	}
}
