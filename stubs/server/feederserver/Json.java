// Part of the stand-in server (see README): reads and writes the JSON that the app and the server
// exchange, with the JDK alone.
package feederserver;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

final class Json {
    private final String s;
    private int i;

    private Json(String s) {
        this.s = s;
    }

    /** A JSON array, given as text or as an already parsed value. */
    @SuppressWarnings("unchecked")
    static List<Object> array(Object value) {
        return (List<Object>) (value instanceof String ? new Json((String) value).value() : value);
    }

    @SuppressWarnings("unchecked")
    static Map<String, Object> object(Object value) {
        return (Map<String, Object>) value;
    }

    /** A string or number as text; numbers that are whole print without a fraction. */
    static String text(Object value) {
        if (value instanceof Double && (Double) value == Math.rint((Double) value)) {
            return String.valueOf(((Double) value).longValue());
        }
        return value == null ? "" : String.valueOf(value);
    }

    private Object value() {
        skip();
        char c = s.charAt(i);
        if (c == '{') {
            Map<String, Object> map = new LinkedHashMap<>();
            i++;
            while (next() != '}') {
                String key = (String) value();
                next();
                map.put(key, value());
                if (next() == ',') i++;
            }
            i++;
            return map;
        }
        if (c == '[') {
            List<Object> list = new ArrayList<>();
            i++;
            while (next() != ']') {
                list.add(value());
                if (next() == ',') i++;
            }
            i++;
            return list;
        }
        if (c == '"') {
            StringBuilder b = new StringBuilder();
            for (i++; s.charAt(i) != '"'; i++) {
                char ch = s.charAt(i);
                if (ch == '\\') {
                    ch = s.charAt(++i);
                    int k = "bfnrt".indexOf(ch);
                    if (ch == 'u') {
                        ch = (char) Integer.parseInt(s.substring(i + 1, i + 5), 16);
                        i += 4;
                    } else if (k >= 0) {
                        ch = "\b\f\n\r\t".charAt(k);
                    }
                }
                b.append(ch);
            }
            i++;
            return b.toString();
        }
        int start = i;
        while (i < s.length() && ",}] \n\r\t".indexOf(s.charAt(i)) < 0) i++;
        String word = s.substring(start, i);
        switch (word) {
            case "true": return true;
            case "false": return false;
            case "null": return null;
            default: return Double.parseDouble(word);
        }
    }

    /** Skips white space and the ':' between a key and its value, and returns the next char. */
    private char next() {
        skip();
        if (s.charAt(i) == ':') {
            i++;
            skip();
        }
        return s.charAt(i);
    }

    private void skip() {
        while (Character.isWhitespace(s.charAt(i))) i++;
    }

    static String write(Object value) {
        StringBuilder b = new StringBuilder();
        if (value instanceof Map) {
            b.append('{');
            for (Map.Entry<?, ?> e : ((Map<?, ?>) value).entrySet()) {
                if (b.length() > 1) b.append(',');
                b.append(write(e.getKey())).append(':').append(write(e.getValue()));
            }
            return b.append('}').toString();
        }
        if (value instanceof List) {
            b.append('[');
            for (Object o : (List<?>) value) {
                if (b.length() > 1) b.append(',');
                b.append(write(o));
            }
            return b.append(']').toString();
        }
        if (value instanceof Number || value instanceof Boolean) return String.valueOf(value);
        b.append('"');
        for (char c : String.valueOf(value).toCharArray()) {
            if (c == '"' || c == '\\') b.append('\\').append(c);
            else if (c < ' ') b.append(String.format("\\u%04x", (int) c));
            else b.append(c);
        }
        return b.append('"').toString();
    }
}
