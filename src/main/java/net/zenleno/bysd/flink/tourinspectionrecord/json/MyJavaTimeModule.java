/*
 * Registers a paired serializer and deserializer, so LocalDateTime values that Jackson handles are
 * written as numbers and read back from numbers.
 */
package net.zenleno.bysd.flink.tourinspectionrecord.json;

import java.time.LocalDateTime;

import org.apache.flink.shaded.jackson2.com.fasterxml.jackson.databind.module.SimpleModule;

/**
 * 自定义Module模块，方便统一处理
 *  因为flink内置的json序列化、反序列化工具使用的是Jackson, 因此依赖Jackson的相关行为可以利用这个类来添加关于LocalDateTime的样式转换
 *  com.fasterxml.jackson.datatype.jsr310.JavaTimeModule  这个Jackson自带的类就是给LocalDateTime增加专门的格式转换的
 */
public class MyJavaTimeModule extends SimpleModule {

    public MyJavaTimeModule() {
        //LocalDateTime类型 与 long类型 互转
        addSerializer(LocalDateTime.class, new LocalDateTimeToLongJsonSerializer());
        // The deserializer is the reverse of the serializer above, so the two must use the same
        // numeric form.
        addDeserializer(LocalDateTime.class, new LongToLocalDateTimeJsonDeserializer());
    }

}
