/* Stand-in for Vault's Permission service: the type only, as this server offers none. */
package net.milkbowl.vault.permission;

public abstract class Permission {
}
