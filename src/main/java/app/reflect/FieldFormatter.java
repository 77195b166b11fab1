/*
 * Subclasses mark fields with FieldOrder, and getFormatString reads them by reflection. Their
 * values are joined in ascending order, separated by CHAR_DELIMITER, and a null value or a value
 * equal to "null" is written as NULL. Only fields declared by the runtime class itself are seen,
 * not inherited ones.
 */
package app.reflect;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * 参数格式辅助类
 */

public class FieldFormatter {
    public static final String CHAR_DELIMITER = "\1";
    public static final String NULL = "null";

    /**
     * 按顺序拼接带 FieldOrder 注解的字段值，以 CHAR_DELIMITER 分隔
     * @return 拼接后的字符串
     */
    public String getFormatString() {
        StringBuilder content = new StringBuilder();
        // This stays null if reflection throws before the content is turned into a string.
        String result = null;
        try {
            List<Field> fields = getOrderedField(getClass().getDeclaredFields());
            for (Field field : fields) {
                // Needed so that private fields can be read.
                field.setAccessible(true);
                Object value = field.get(this);
                // A string field holding "null" comes out the same as a null field.
                if (value != null && !value.equals(NULL)) {
                    content.append(value);
                } else {
                    content.append(NULL);
                }
                content.append(CHAR_DELIMITER);
            }
            result = content.toString();
            // Drops the trailing delimiter, so "a", null gives "a\1null". With no annotated
            // fields, position is -1 and substring throws, so the empty content is returned.
            int position = content.lastIndexOf(CHAR_DELIMITER);
            result = result.substring(0, position);
        } catch (Exception ignored) {
        }
        return result;
    }

    /**
     * 返回带 FieldOrder 注解的字段，按 order 升序排列
     */
    private List<Field> getOrderedField(Field[] source) {
        // Fields without the annotation are dropped; Collections.sort is stable, so fields with
        // equal orders keep the order getDeclaredFields returned.
        List<Field> result = new ArrayList<Field>();
        for (Field field : source) {
            if (field.getAnnotation(FieldOrder.class) != null) {
                result.add(field);
            }
        }
        // Compares the order values so that a lower order comes first.
        Collections.sort(result, new Comparator<Field>() {
            @Override
            public int compare(Field field1, Field field2) {
                if (field1.getAnnotation(FieldOrder.class).order() >
                        field2.getAnnotation(FieldOrder.class).order()) {
                    return 1;
                } else if (field1.getAnnotation(FieldOrder.class).order() <
                        field2.getAnnotation(FieldOrder.class).order()) {
                    return -1;
                } else {
                    return 0;
                }
            }
        });
        return result;
    }
}
