package com.renrinor.logic;

/** Bridge from an entity to its runtime state. */
public interface EntityState {
    /**
     * Entities implementing this can be cast to it to reach their ManagedState.
     */
    ManagedState entitymanager$state();
}
