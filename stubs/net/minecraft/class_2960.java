// Stand-in for Minecraft's Identifier (util.Identifier): a "namespace:path" pair compared by value.
package net.minecraft;

public final class class_2960 implements Comparable<class_2960> {
	private final String namespace;
	private final String path;

	public class_2960(String namespace, String path) {
		if (!valid(namespace, false) || !valid(path, true)) {
			// Throws IllegalArgumentException; Minecraft's Identifier throws its own
			// InvalidIdentifierException.
			throw new IllegalArgumentException("Non [a-z0-9/._-] character in identifier: " + namespace + ":" + path);
		}
		this.namespace = namespace;
		this.path = path;
	}

	/** "ns:path", or "path" in the minecraft namespace; throws on bad input. */
	public class_2960(String id) {
		this(id.indexOf(':') > 0 ? id.substring(0, id.indexOf(':')) : "minecraft", id.substring(id.indexOf(':') + 1));
	}

	public static class_2960 method_12829(String id) {
		if (id == null) return null;
		try {
			return new class_2960(id);
		} catch (IllegalArgumentException e) {
			return null;
		}
	}

	private static boolean valid(String part, boolean path) {
		// Rejects an empty path too; Minecraft's Identifier accepts one.
		if (part == null || part.isEmpty()) return false;
		for (int i = 0; i < part.length(); i++) {
			char c = part.charAt(i);
			boolean ok = c >= 'a' && c <= 'z' || c >= '0' && c <= '9' || c == '_' || c == '.' || c == '-' || path && c == '/';
			if (!ok) return false;
		}
		return true;
	}

	public String method_12836() {
		return namespace;
	}

	public String getPath() {
		return path;
	}

	@Override
	public boolean equals(Object o) {
		return o instanceof class_2960 id && namespace.equals(id.namespace) && path.equals(id.path);
	}

	@Override
	public int hashCode() {
		return 31 * namespace.hashCode() + path.hashCode();
	}

	@Override
	public String toString() {
		return namespace + ":" + path;
	}

	@Override
	public int compareTo(class_2960 o) {
		int c = path.compareTo(o.path);
		return c != 0 ? c : namespace.compareTo(o.namespace);
	}
}
