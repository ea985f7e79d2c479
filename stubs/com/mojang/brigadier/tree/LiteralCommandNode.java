// Stand-in for brigadier's LiteralCommandNode: one literal word of a command tree.
package com.mojang.brigadier.tree;

import com.mojang.brigadier.Command;

import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.function.Predicate;

public class LiteralCommandNode<S> {
	private final String literal;
	private Predicate<S> requirement;
	private Command<S> command;
	private final Map<String, LiteralCommandNode<S>> children = new LinkedHashMap<>();

	public LiteralCommandNode(String literal, Predicate<S> requirement, Command<S> command) {
		this.literal = literal;
		this.requirement = requirement;
		this.command = command;
	}

	public String getLiteral() {
		return literal;
	}

	public Command<S> getCommand() {
		return command;
	}

	public boolean canUse(S source) {
		return requirement.test(source);
	}

	public LiteralCommandNode<S> getChild(String name) {
		return children.get(name);
	}

	public Collection<LiteralCommandNode<S>> getChildren() {
		return children.values();
	}

	/** Adds a child, merging it into an existing one of the same name like brigadier does. */
	public void addChild(LiteralCommandNode<S> node) {
		LiteralCommandNode<S> existing = children.get(node.literal);
		if (existing == null) {
			children.put(node.literal, node);
			return;
		}
		if (node.command != null) existing.command = node.command;
		// Brigadier keeps the existing node's final requirement on a merge, but this stub replaces
		// it with the new node's.
		existing.requirement = node.requirement;
		for (LiteralCommandNode<S> child : node.children.values()) existing.addChild(child);
	}
}
