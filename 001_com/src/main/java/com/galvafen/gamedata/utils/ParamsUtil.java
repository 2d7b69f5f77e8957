/*
 * Turns an object's fields into a name=value string joined by & using reflection. It reads the
 * fields declared on the object's class and on its direct superclass only.
 */
package com.galvafen.gamedata.utils;

import java.lang.reflect.Field;
import java.util.ArrayList;

/**
 * 处理request请求参数，（多个Field父类和子类参数应该相同，注意）
 */
public class ParamsUtil {
	
	static private ArrayList<Field> arrayAddList(ArrayList<Field> list,Field...fields){
		for (Field field : fields) {
			list.add(field);
		}
		return list;
	}

	/**
	 * 获取请求参数
	 * @param object 传入参数的的Params实体类
	 * @return 返回把实体类组装成a=b&c=d剧形式
	 */
	public static String getPeportParam(Object object){
		
		Class<?> cls = object.getClass();
		ArrayList<Field> arrayList = new ArrayList<Field>();
		StringBuffer buffer = new StringBuffer();
		// The object's own fields come first, then its parent's. getDeclaredFields promises no
		// order and includes static fields. For example, own field a=1 and an unset parent String
		// b give "a=1&b=null"; values are not encoded.
		arrayList = arrayAddList(arrayList, cls.getDeclaredFields());
		arrayList = arrayAddList(arrayList, cls.getSuperclass().getDeclaredFields());
		
		for(int i = 0;i<arrayList.size();i++){
			Field field = arrayList.get(i);
			field.setAccessible(true);
			if(i != 0) buffer.append("&");
			try {
				buffer.append(field.getName());
				buffer.append("=");
				buffer.append(field.get(object));
			} catch (Exception e) {
				e.printStackTrace();
			}
			
		}
		return buffer.toString();
		
	}
}
