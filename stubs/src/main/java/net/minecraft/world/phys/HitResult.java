// Stand-in for Minecraft's result of what the player aims at.
package net.minecraft.world.phys;

public class HitResult {
}
