package com.galvafen.gamedata.model;

import com.alibaba.fastjson.JSON;
import com.galvafen.sdk.utils.LogUtil;
import com.galvafen.sdk.utils.StringUtil;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

/**
 * Base for models that are sent one at a time. Subclasses declare their report fields as instance
 * fields, and getPeportParam turns them into a map from field name to string by reflection.
 */
public abstract class ImmediateBaseModel extends BaseMethod {
    /**
     * 验证参数
     *
     * @return 参数是否有效
     */
    public abstract boolean checkParams();

    /**
     * 动态数组遍历添加
     *
     * @param fieldList
     * @param arrayFiled
     */
    private ArrayList<Field> arrayAddList(ArrayList<Field> fieldList, Field... arrayFiled) {
        // Skips serialVersionUID and $change, so those names never reach the report.
        for (Field field : arrayFiled) {
            if (!field.getName().equals("serialVersionUID") && !field.getName().equals("$change")) {
               fieldList.add(field);
            }
        }
        return fieldList;
    }

    /**
     * Reads the fields of the runtime class and its direct superclass only, so fields two levels
     * up are not sent. Each value becomes a string, with null turned into "", and getReValue then
     * replaces cip and ts with live values; empty results are left out. If a name repeats, a later
     * non-empty value overwrites the earlier one. An IllegalAccessException returns the map built
     * so far.
     */
    public Map<String, String> getPeportParam() {
        //获取部分基础字段数据
        Map<String, String> data = new HashMap<>();
        Class<? extends ImmediateBaseModel> clazz = this.getClass();
        try {
            ArrayList<Field> arrayList = new ArrayList<Field>();//存放属性的列表
            Field[] declaredFields = clazz.getDeclaredFields();//获取当前类声明的所有的属性
            arrayAddList(arrayList, declaredFields);
            arrayAddList(arrayList, clazz.getSuperclass().getDeclaredFields());//获取父类声明的所有属性
            LogUtil.d(clazz.getSimpleName() + "类，变量个数为：" + arrayList.size());
            Set set = new HashSet<>();

            for (int i = 0; i < arrayList.size(); i++) {
                Field field = arrayList.get(i);//获取当前属性对象
                field.setAccessible(true);//抑制java的访问控制(解决private属性拿不到值)
                Object o = field.get(this);//获取当前属性的值
                String ret = field.getName();
                String value = "";
                if (o == null) {
                    o = "";
                }
                value = o.toString();
                value = getReValue(ret, value);

                if (!StringUtil.isEmpty(value)) {
                    data.put(ret, value);
                } else {
                    System.out.println(field.getName() + ":" + value);
                    LogUtil.d("GameData param empty...." + "\n" + "ClassName:" + this.getClass().getSimpleName() + "  FiedName:" + field.getName());
                }

                //校验字段
                if (!set.add(ret)) {
                    LogUtil.d(clazz.getSimpleName() + "类有变量重复了：" + field.getName());
                }

            }

            //打印全部字段名
            LogUtil.d(JSON.toJSON(set).toString());
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        }
        return data;
    }

    /**
     * For cip and ts the stored value is ignored, so a model built earlier still sends the current
     * IP and time. For example, an InstallationModel whose ts was set at construction is sent with
     * baseGetTime() taken at report time.
     */
    private String getReValue(String key, String value) {

        if (key.equals("cip")) {
            value = baseGetIp();
        } else if (key.equals("ts")) {
            value = baseGetTime()+"";
        }
        return value;
    }

}
