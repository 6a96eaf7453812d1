/*
 * Part of the stand-in for the SDK's sign-in, billing and log servers, NOT the real service:
 * the little JSON it writes (replies) and reads (the cashier's bill_info, a JSON reset request).
 */
package com.valtaren.stubserver;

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

	/** An ordered object from key, value, key, value... */
	static Map<String, Object> obj(Object... kv) {
		Map<String, Object> m = new LinkedHashMap<>();
		for (int k = 0; k < kv.length; k += 2) m.put((String) kv[k], kv[k + 1]);
		return m;
	}

	static String write(Object o) {
		StringBuilder b = new StringBuilder();
		if (o instanceof Map) {
			((Map<?, ?>) o).forEach((k, v) -> b.append(b.length() == 0 ? "{" : ",").append(write(k)).append(':').append(write(v)));
			return b.length() == 0 ? "{}" : b.append('}').toString();
		}
		if (o instanceof List) {
			((List<?>) o).forEach(v -> b.append(b.length() == 0 ? "[" : ",").append(write(v)));
			return b.length() == 0 ? "[]" : b.append(']').toString();
		}
		if (o == null || o instanceof Number || o instanceof Boolean) return String.valueOf(o);
		for (char c : o.toString().toCharArray()) {
			b.append(c == '"' || c == '\\' ? "\\" + c : c < 0x20 ? String.format("\\u%04x", (int) c) : String.valueOf(c));
		}
		return "\"" + b + "\"";
	}

	/** Parses a JSON object; throws a RuntimeException when the text is not one. */
	@SuppressWarnings("unchecked")
	static Map<String, Object> object(String text) {
		Json p = new Json(text);
		Object v = p.value();
		if (!(v instanceof Map) || p.more()) throw new IllegalArgumentException("not a JSON object");
		return (Map<String, Object>) v;
	}

	/** A parsed value as request text: "" for none, numbers without a needless ".0". */
	static String str(Object v) {
		if (v instanceof Double && (Double) v % 1 == 0) return String.valueOf(((Double) v).longValue());
		return v == null ? "" : v.toString();
	}

	private Object value() {
		if (!more()) throw new IllegalArgumentException("bad JSON at " + i);
		char c = s.charAt(i++);
		if (c == '{') {
			Map<String, Object> m = new LinkedHashMap<>();
			if (eat('}')) return m;
			do {
				Object k = value();
				if (!(k instanceof String) || !eat(':')) throw new IllegalArgumentException("bad JSON at " + i);
				m.put((String) k, value());
			} while (eat(','));
			return expect('}', m);
		}
		if (c == '[') {
			List<Object> l = new ArrayList<>();
			if (eat(']')) return l;
			do l.add(value()); while (eat(','));
			return expect(']', l);
		}
		if (c == '"') {
			StringBuilder b = new StringBuilder();
			for (char d; (d = s.charAt(i++)) != '"';) { // runs off the end (an exception) when unterminated
				if (d == '\\') {
					d = s.charAt(i++);
					int k = "nrtbf".indexOf(d);
					if (d == 'u') {
						d = (char) Integer.parseInt(s.substring(i, i + 4), 16);
						i += 4;
					} else if (k >= 0) d = "\n\r\t\b\f".charAt(k);
				}
				b.append(d);
			}
			return b.toString();
		}
		int start = --i;
		while (i < s.length() && ",:]} \t\r\n".indexOf(s.charAt(i)) < 0) i++;
		String t = s.substring(start, i);
		return t.equals("true") ? Boolean.TRUE : t.equals("false") ? Boolean.FALSE : t.equals("null") ? null : Double.valueOf(t);
	}

	private boolean more() {
		while (i < s.length() && Character.isWhitespace(s.charAt(i))) i++;
		return i < s.length();
	}

	private boolean eat(char c) {
		if (more() && s.charAt(i) == c) {
			i++;
			return true;
		}
		return false;
	}

	private Object expect(char c, Object v) {
		if (!eat(c)) throw new IllegalArgumentException("bad JSON at " + i);
		return v;
	}
}
