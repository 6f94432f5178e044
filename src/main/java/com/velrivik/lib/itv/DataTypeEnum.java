/*
 * Maps data-point value types between their numeric codes and names, and turns raw point values
 * into numbers or hex text for TBAttribute. The lookups fall back to INT for anything they do not
 * recognise. The converters fall back to 0 or to the plain string form instead of throwing.
 */
package com.velrivik.lib.itv;

import java.util.List;

/**
 * Data-point value types, as carried in the t field of {@link TBAttribute}.
 */
public enum DataTypeEnum {
    BOOL(1, "bool"),
    INT(2, "int"),
    ENUM(3, "enum"),
    STRING(4, "string"),
    BYTE_ARRAY(5, "byte"),
    FLOAT(6, "float");

    private final int value;
    private final String typeName;

    DataTypeEnum(int value, String typeName) {
        this.value = value;
        this.typeName = typeName;
    }

    public int getValue() {
        return value;
    }

    public String getTypeName() {
        return typeName;
    }

    /**
     * Type value for a type given by name ("int", "byte", ...) or by its number; unknown gives INT.
     */
    public static int getDataType(String type) {
        if (type != null) {
            String name = type.trim();
            for (DataTypeEnum e : values()) {
                // A match can come from the lower-case name, the constant name or the number as
                // text, so "byte", "BYTE_ARRAY" and "5" each give 5.
                if (e.typeName.equalsIgnoreCase(name) || e.name().equalsIgnoreCase(name)
                        || String.valueOf(e.value).equals(name)) {
                    return e.value;
                }
            }
            // This runs only after no exact match was found, so names that merely start with byte
            // or raw, such as "bytes" or "raw_data", still count as byte arrays.
            if (name.toLowerCase().startsWith("byte") || name.toLowerCase().startsWith("raw")) {
                return BYTE_ARRAY.value;
            }
        }
        return INT.value;
    }

    public static int getDataType(int type) {
        for (DataTypeEnum e : values()) {
            if (e.value == type) {
                return type;
            }
        }
        return INT.value;
    }

    /**
     * Whole-number text becomes a Long and decimal text a Double: "12" gives 12L, "1.5" gives 1.5,
     * and "0A" fails both parses and gives 0.
     */
    static Number toNumber(Object v) {
        if (v instanceof Number) {
            return (Number) v;
        }
        if (v instanceof Boolean) {
            return ((Boolean) v) ? 1 : 0;
        }
        if (v == null) {
            return 0;
        }
        String s = v.toString().trim();
        try {
            return Long.parseLong(s);
        } catch (NumberFormatException e) {
            try {
                return Double.parseDouble(s);
            } catch (NumberFormatException e2) {
                return 0;
            }
        }
    }

    static String toText(Object v) {
        if (v == null) {
            return "";
        }
        // Each byte becomes two upper-case hex digits with no separator. For example {10, -1}
        // gives "0AFF", because the mask turns -1 into 255.
        StringBuilder hex = new StringBuilder();
        if (v instanceof byte[]) {
            for (byte b : (byte[]) v) {
                hex.append(String.format("%02X", b & 0xFF));
            }
            return hex.toString();
        }
        if (v instanceof Byte[]) {
            for (Byte b : (Byte[]) v) {
                hex.append(String.format("%02X", b & 0xFF));
            }
            return hex.toString();
        }
        // List elements go through toNumber and keep only their low 8 bits, so 256 gives "00".
        if (v instanceof List) {
            for (Object o : (List<?>) v) {
                hex.append(String.format("%02X", toNumber(o).intValue() & 0xFF));
            }
            return hex.toString();
        }
        return String.valueOf(v);
    }
}
