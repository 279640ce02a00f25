/* Stand-in for Bukkit's Material: a short table of real item ids. */
package org.bukkit;

public enum Material {
	STONE(1), GRASS(2), DIRT(3), COBBLESTONE(4), WOOD(5), LOG(17), GLASS(20), DIAMOND(264), IRON_INGOT(265),
	GOLD_INGOT(266), DIAMOND_SWORD(276), BREAD(297), EMERALD(388);

	private final int id;

	Material(int id) {
		this.id = id;
	}

	public int getId() {
		return id;
	}

	public static Material getMaterial(int id) {
		for (Material material : values()) {
			if (material.id == id) {
				return material;
			}
		}
		return null;
	}
}
