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
		for (int k = 0; k < kv.length; k += 2) {
			m.put((String) kv[k], kv[k + 1]);
		}
		return m;
	}

	static String write(Object o) {
		if (o == null) {
			return "null";
		}
		if (o instanceof Number || o instanceof Boolean) {
			return o.toString();
		}
		StringBuilder b = new StringBuilder();
		if (o instanceof Map) {
			for (Map.Entry<?, ?> e : ((Map<?, ?>) o).entrySet()) {
				b.append(b.length() == 0 ? "{" : ",").append(write(e.getKey().toString())).append(':').append(write(e.getValue()));
			}
			return b.length() == 0 ? "{}" : b.append('}').toString();
		}
		if (o instanceof List) {
			for (Object e : (List<?>) o) {
				b.append(b.length() == 0 ? "[" : ",").append(write(e));
			}
			return b.length() == 0 ? "[]" : b.append(']').toString();
		}
		b.append('"');
		for (char c : o.toString().toCharArray()) {
			if (c == '"' || c == '\\') {
				b.append('\\').append(c);
			} else if (c < 0x20) {
				b.append(String.format("\\u%04x", (int) c));
			} else {
				b.append(c);
			}
		}
		return b.append('"').toString();
	}

	/** Parses JSON text; throws IllegalArgumentException when it is not JSON. */
	static Object parse(String text) {
		Json p = new Json(text);
		Object v = p.value();
		p.ws();
		if (p.i != text.length()) {
			throw p.bad();
		}
		return v;
	}

	@SuppressWarnings("unchecked")
	static Map<String, Object> object(String text) {
		Object v = parse(text);
		if (!(v instanceof Map)) {
			throw new IllegalArgumentException("not a JSON object");
		}
		return (Map<String, Object>) v;
	}

	/** A parsed value as request text: numbers without a needless ".0". */
	static String str(Object v) {
		if (v instanceof Double && (Double) v == Math.rint((Double) v) && !((Double) v).isInfinite()) {
			return String.valueOf(((Double) v).longValue());
		}
		return v == null ? "" : v.toString();
	}

	private Object value() {
		ws();
		if (i >= s.length()) {
			throw bad();
		}
		char c = s.charAt(i);
		if (c == '{') {
			i++;
			Map<String, Object> m = new LinkedHashMap<>();
			if (!eat('}')) {
				do {
					ws();
					if (i >= s.length() || s.charAt(i) != '"') {
						throw bad();
					}
					String k = (String) value();
					expect(':');
					m.put(k, value());
				} while (eat(','));
				expect('}');
			}
			return m;
		}
		if (c == '[') {
			i++;
			List<Object> l = new ArrayList<>();
			if (!eat(']')) {
				do {
					l.add(value());
				} while (eat(','));
				expect(']');
			}
			return l;
		}
		if (c == '"') {
			StringBuilder b = new StringBuilder();
			for (i++; i < s.length() && s.charAt(i) != '"'; i++) {
				char d = s.charAt(i);
				if (d == '\\' && ++i < s.length()) {
					d = s.charAt(i);
					switch (d) {
					case 'n': d = '\n'; break;
					case 't': d = '\t'; break;
					case 'r': d = '\r'; break;
					case 'b': d = '\b'; break;
					case 'f': d = '\f'; break;
					case 'u': d = (char) Integer.parseInt(s.substring(i + 1, i + 5), 16); i += 4; break;
					default: break;
					}
				}
				b.append(d);
			}
			expect('"');
			return b.toString();
		}
		int start = i;
		while (i < s.length() && ",:]} \t\r\n".indexOf(s.charAt(i)) < 0) {
			i++;
		}
		String t = s.substring(start, i);
		switch (t) {
		case "true": return Boolean.TRUE;
		case "false": return Boolean.FALSE;
		case "null": return null;
		default:
			try {
				return Double.valueOf(t);
			} catch (NumberFormatException e) {
				throw bad();
			}
		}
	}

	private void ws() {
		while (i < s.length() && Character.isWhitespace(s.charAt(i))) {
			i++;
		}
	}

	private boolean eat(char c) {
		ws();
		if (i < s.length() && s.charAt(i) == c) {
			i++;
			return true;
		}
		return false;
	}

	private void expect(char c) {
		if (!eat(c)) {
			throw bad();
		}
	}

	private IllegalArgumentException bad() {
		return new IllegalArgumentException("bad JSON at " + i);
	}
}
