// Stand-in for Minecraft's chat component: literal or translated text, with appended parts.
package net.minecraft.network.chat;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.function.Supplier;

/**
 * Text has no style, unlike Minecraft's components; translations are read from LANGUAGE at each
 * getString, falling back to the key.
 */
public final class Component implements FormattedText {
	public static final Map<String, String> LANGUAGE = new HashMap<>();
	private final Supplier<String> contents;
	private final List<Component> siblings = new ArrayList<>();

	private Component(Supplier<String> contents) {
		this.contents = contents;
	}

	public static Component literal(String text) {
		return new Component(() -> text);
	}

	public static Component translatable(String key, Object... args) {
		return new Component(() -> {
			Object[] texts = new Object[args.length];
			for (int index = 0; index < args.length; index++) {
				texts[index] = args[index] instanceof Component component ? component.getString() : String.valueOf(args[index]);
			}
			return String.format(Locale.ROOT, LANGUAGE.getOrDefault(key, key), texts);
		});
	}

	public Component append(Component sibling) {
		this.siblings.add(sibling);
		return this;
	}

	@Override
	public String getString() {
		StringBuilder text = new StringBuilder(this.contents.get());
		for (Component sibling : this.siblings) {
			text.append(sibling.getString());
		}
		return text.toString();
	}
}
