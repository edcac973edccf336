// Stand-in for the Bukkit API, written for running and testing RePlug here: not the real Bukkit.
package org.bukkit.plugin;

/** Never thrown here: the stand-in reads no dependencies. */
public class UnknownDependencyException extends RuntimeException {
}
