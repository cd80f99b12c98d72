package com.almelix.fengbase.util;

import java.util.ArrayList;
import java.util.List;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

/**
 * JSON 解析（Gson），JSON 的键对应实体类的公有字段
 */
public class JsonUtil {

    private static final Gson gson = new Gson();

    /** 解析数组，出错时返回空列表 */
    public static <T> List<T> deserializeList(String json, Class<T> cls) {
        try {
            List<T> list = gson.fromJson(json, TypeToken.getParameterized(ArrayList.class, cls).getType());
            if (list != null)
                return list;
        } catch (RuntimeException e) {
            e.printStackTrace();
        }
        return new ArrayList<T>();
    }

    /** 解析对象，出错时返回 null */
    public static <T> T deserialize(String json, Class<T> cls) {
        try {
            return gson.fromJson(json, cls);
        } catch (RuntimeException e) {
            e.printStackTrace();
            return null;
        }
    }
}
