// Stand-in for Minecraft's registry: values under their ids, both ways.
package net.minecraft.core;

import java.util.HashMap;
import java.util.Map;

import net.minecraft.resources.Identifier;

/**
 * Duplicate registration overwrites silently here; Minecraft's registry throws instead.
 */
public final class Registry<T> {
	private final Map<Identifier, T> byId = new HashMap<>();
	private final Map<T, Identifier> ids = new HashMap<>();

	public T register(String path, T value) {
		Identifier id = Identifier.fromNamespaceAndPath("minecraft", path);
		this.byId.put(id, value);
		this.ids.put(value, id);
		return value;
	}

	public Identifier getKey(T value) {
		return this.ids.get(value);
	}

	public boolean containsKey(Identifier id) {
		return this.byId.containsKey(id);
	}

	public T getValue(Identifier id) {
		return this.byId.get(id);
	}
}
