// Stand-in for brigadier's CommandDispatcher: a tree of literal commands that parses and runs input lines.
package com.mojang.brigadier;

import com.mojang.brigadier.builder.LiteralArgumentBuilder;
import com.mojang.brigadier.context.CommandContext;
import com.mojang.brigadier.exceptions.CommandSyntaxException;
import com.mojang.brigadier.tree.LiteralCommandNode;

public class CommandDispatcher<S> {
	private final LiteralCommandNode<S> root = new LiteralCommandNode<>("", s -> true, null);

	public LiteralCommandNode<S> register(LiteralArgumentBuilder<S> command) {
		LiteralCommandNode<S> node = command.build();
		root.addChild(node);
		return root.getChild(node.getLiteral());
	}

	public LiteralCommandNode<S> getRoot() {
		return root;
	}

	/** Walks the literal words of input; nodes the source may not use count as unknown, like in brigadier. */
	public int execute(String input, S source) throws CommandSyntaxException {
		String line = input.strip();
		if (line.startsWith("/")) line = line.substring(1);
		LiteralCommandNode<S> node = root;
		String[] words = line.isEmpty() ? new String[0] : line.split("\\s+");
		for (String word : words) {
			LiteralCommandNode<S> child = node.getChild(word);
			if (child == null || !child.canUse(source)) {
				throw new CommandSyntaxException(new LiteralMessage(
						(node == root ? "Unknown command: " : "Incorrect argument for command: ") + line));
			}
			node = child;
		}
		if (node == root || node.getCommand() == null) {
			throw new CommandSyntaxException(new LiteralMessage("Unknown or incomplete command: " + line));
		}
		return node.getCommand().run(new CommandContext<>(source, line));
	}
}
