package xyz.zenrino.xiaole.base.utils;

import com.alibaba.fastjson.JSON;

/**
 * Static pass-throughs to fastjson for parsing a string into a class and serializing an object.
 */
public class JsonUtil {

    public static <T> T parse(String data, Class<T> clz) {
        return JSON.parseObject(data, clz);
    }

    public static String toJsonStr(Object object) {
        return JSON.toJSONString(object);
    }
}
