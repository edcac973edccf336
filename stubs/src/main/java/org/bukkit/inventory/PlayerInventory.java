// Stand-in for the Bukkit API, written for running and testing RePlug here: not the real Bukkit.
package org.bukkit.inventory;

import java.util.ArrayList;
import java.util.List;

/** A player's items; the console is told of each one added. */
public class PlayerInventory {
    private final String owner;
    private final List<ItemStack> contents = new ArrayList<>();

    public PlayerInventory(String owner) {
        this.owner = owner;
    }

    public void addItem(ItemStack... items) {
        for (ItemStack item : items) {
            contents.add(item);
            System.out.println(owner + " received " + item.getAmount() + " " + item.getType());
        }
    }

    public ItemStack[] getContents() {
        return contents.toArray(new ItemStack[0]);
    }
}
